package com.selnotia.ss;

/**
 * The position of a cell: row and column, counted from 0.
 */
public class BK {
	private final int m_nRow;
	private final int m_nCol;

	public BK(int row, int col) {
		m_nRow = row;
		m_nCol = col;
	}

	public int getRow() {
		return m_nRow;
	}

	public int getCol() {
		return m_nCol;
	}
}
