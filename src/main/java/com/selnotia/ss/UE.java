package com.selnotia.ss;

/**
 * A range reference: a rectangle of cells on a sheet.
 */
public class UE extends ZK {
	private final Sheet m_sheet1;

	public UE(int row1, int col1, int row2, int col2, Sheet sheet) {
		super(row1, col1, row2, col2);
		m_sheet1 = sheet;
	}

	public UE(int row, int col, Sheet sheet) {
		this(row, col, row, col, sheet);
	}

	public UE(ZK area, Sheet sheet) {
		this(area.getRow1(), area.getCol1(), area.getRow2(), area.getCol2(), sheet);
	}

	public Sheet getSheet1() {
		return m_sheet1;
	}
}
