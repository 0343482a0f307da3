package com.selnotia.ss;

/**
 * Fills ranges of a book from the series in their first cells (see Book.getAutoFiller); a book has
 * one.
 */
public class AutoFiller {
	private final TI m_book;

	public AutoFiller(TI book) {
		m_book = book;
	}
}
