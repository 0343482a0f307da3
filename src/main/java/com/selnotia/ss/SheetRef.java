package com.selnotia.ss;

/**
 * A reference to one sheet of a book, as the sheet calls of a book take it.
 */
public class SheetRef {
	private final Sheet m_sheet;

	public SheetRef(Sheet sheet) {
		m_sheet = sheet;
	}

	public Sheet getSheet() {
		return m_sheet;
	}
}
