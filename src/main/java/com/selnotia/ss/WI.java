/*
 * Visits every cell of a rectangular range, row by row, creating missing rows and cells so that
 * each position yields a BC. first works on a copy of the range and calls sheet.Z with its last
 * row; next moves across the columns and then loads the next row.
 */
package com.selnotia.ss;

class WI extends Y.FD {

	OH sheet;

	/**
	 * When no bounds are given, the range is the whole grid.
	 */
	private ZK range = new ZK(0, 0, 1073741823, 32767);
	private ZK copy = new ZK();

	int row;
	int col;
	FG currentRow;
	BC cell;

	WI() {
	}

	WI(OH sheet) {
		this();
		this.sheet = sheet;
	}

	WI(OH sheet, int row1, int col1, int row2, int col2) {
		this(sheet);
		range.set(row1, col1, row2, col2);
	}

	WI(OH sheet, ZK rge) {
		this(sheet, rge.getRow1(), rge.getCol1(), rge.getRow2(), rge.getCol2());
	}
    
	boolean first() {

		copy.copy(range);
		sheet.Z(copy.getRow2());
		row = copy.getRow1();

		return load();
	}

	boolean load() {

		currentRow = sheet.initRow(row);
		col = copy.getCol1();
		currentRow.growCells(copy.getCol2());
		// New cells get a fresh change count from the related books.
		if ((cell = currentRow.m_cells[col]) == null) {
			currentRow.m_cells[col] = cell = new BC(sheet, sheet.I(row, col));
			cell.setLastChangeCount(sheet.m_book.m_relatedBooks.getNewChangeCount());
		}
		return true;
	}

	boolean next() {

		if (col == copy.getCol2()) {

			if (row == copy.getRow2())
				return false;
			row++;
			load();

		} else if ((cell = currentRow.m_cells[++col]) == null) {
			currentRow.m_cells[col] = cell = new BC(sheet, sheet.I(row, col));
			cell.setLastChangeCount(sheet.m_book.m_relatedBooks
					.getNewChangeCount());
		}
		return true;
	}
}
