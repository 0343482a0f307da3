package com.selnotia.ss;

/**
 * Walks the cells a sheet holds in a rectangle, row by row; m_cell is the current one.
 */
public class UI
{
	public BC m_cell;
	private final OH sheet;
	private final int row1, col1, row2, col2;
	private int row, col;

	public UI(OH sheet, int row1, int col1, int row2, int col2) {
		this.sheet = sheet;
		this.row1 = row1;
		this.col1 = col1;
		this.row2 = row2;
		this.col2 = col2;
	}

	public boolean getFirst() {
		row = row1;
		col = col1 - 1;
		return getNext();
	}

	/**
	 * Moves to the next cell of the rectangle the sheet holds; false when there is none.
	 */
	public boolean getNext() {
		int last = Math.min(row2, sheet.getRow2());
		for (; row <= last; row++, col = col1 - 1) {
			FG cells = sheet.getRow(row);
			if (cells == null)
				continue;
			int end = Math.min(col2, cells.getColCount() - 1);
			while (++col <= end) {
				m_cell = cells.getCell(col);
				if (m_cell != null)
					return true;
			}
		}
		m_cell = null;
		return false;
	}
}
