package com.selnotia.ss;

/**
 * A row of a sheet: its cells indexed by column. A slot is null where the row has no cell.
 */
public class FG {
	public BC[] m_cells;

	FG(int size) {
		m_cells = new BC[size];
	}

	/**
	 * The cell in col, or null.
	 */
	public BC getCell(int col) {
		return col < m_cells.length ? m_cells[col] : null;
	}

	/**
	 * The number of column slots of the row; the cells all lie below it.
	 */
	public int getColCount() {
		return m_cells.length;
	}

	/**
	 * Makes the row hold slots up to col, keeping the cells.
	 */
	public void growCells(int col) {
		if (col >= m_cells.length) {
			BC[] cells = new BC[Math.max(col + 1, m_cells.length * 3 / 2)];
			System.arraycopy(m_cells, 0, cells, 0, m_cells.length);
			m_cells = cells;
		}
	}

	/** puts cell into slot col */
	public void I(int col, BC cell) {
		m_cells[col] = cell;
	}

	/**
	 * Gives the row size slots; with keep the cells below size stay, otherwise the row is emptied.
	 */
	public void setSize(int size, boolean keep) {
		BC[] cells = new BC[size];
		if (keep)
			System.arraycopy(m_cells, 0, cells, 0, Math.min(size, m_cells.length));
		m_cells = cells;
	}

	/**
	 * The last column with a cell that holds a value or a formula, or -1.
	 */
	int getLastCol() {
		for (int c = m_cells.length; c-- > 0; )
			if (m_cells[c] != null && (!m_cells[c].isEmpty() || m_cells[c].isFormula()))
				return c;
		return -1;
	}
}
