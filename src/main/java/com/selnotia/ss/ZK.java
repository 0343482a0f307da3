package com.selnotia.ss;

/**
 * A rectangle of cells: rows m_nRow1..m_nRow2 and columns m_nCol1..m_nCol2, both ends inclusive.
 */
public class ZK extends Y.KB {
	int m_nRow1;
	int m_nCol1;
	int m_nRow2;
	int m_nCol2;

	public ZK() {
	}

	public ZK(int row1, int col1, int row2, int col2) {
		set(row1, col1, row2, col2);
	}

	public ZK(ZK src) {
		copy(src);
	}

	public int getRow1() {
		return m_nRow1;
	}

	public int getCol1() {
		return m_nCol1;
	}

	public int getRow2() {
		return m_nRow2;
	}

	public int getCol2() {
		return m_nCol2;
	}

	public void setRow1(int row1) {
		m_nRow1 = row1;
	}

	public void setCol1(int col1) {
		m_nCol1 = col1;
	}

	public void setRow2(int row2) {
		m_nRow2 = row2;
	}

	public void setCol2(int col2) {
		m_nCol2 = col2;
	}

	public void set(int row1, int col1, int row2, int col2) {
		m_nRow1 = row1;
		m_nCol1 = col1;
		m_nRow2 = row2;
		m_nCol2 = col2;
	}

	public void copy(ZK src) {
		set(src.m_nRow1, src.m_nCol1, src.m_nRow2, src.m_nCol2);
	}

	public void copy(ZK src, Y.SI copyInfo) {
		copy(src);
	}

	public void copy(Y.X_2 src, Y.SI copyInfo) {
		copy((ZK) src);
		super.copy(src, copyInfo);
	}

	/**
	 * 0 for the same rectangle, else 1 (or the class order of KB).
	 */
	public int compare(Y.X_2 other, Y.SI copyInfo) {
		int c = super.compare(other, copyInfo);
		if (c != 0)
			return c;
		ZK r = (ZK) other;
		return r.m_nRow1 == m_nRow1 && r.m_nCol1 == m_nCol1 && r.m_nRow2 == m_nRow2 && r.m_nCol2 == m_nCol2 ? 0 : 1;
	}

	public int getNrRows() {
		return m_nRow2 - m_nRow1 + 1;
	}

	public boolean isSingleRow() {
		return m_nRow1 == m_nRow2;
	}

	public boolean isSingleCol() {
		return m_nCol1 == m_nCol2;
	}

	/**
	 * Moves the rectangle by the given number of rows and columns.
	 */
	public void add(int rows, int cols) {
		m_nRow1 += rows;
		m_nRow2 += rows;
		m_nCol1 += cols;
		m_nCol2 += cols;
	}

	public boolean contains(int row, int col) {
		return row >= m_nRow1 && row <= m_nRow2 && col >= m_nCol1 && col <= m_nCol2;
	}

	public boolean contains(BK pos) {
		return contains(pos.getRow(), pos.getCol());
	}

	public boolean contains(ZK r) {
		return r.m_nRow1 >= m_nRow1 && r.m_nRow2 <= m_nRow2 && r.m_nCol1 >= m_nCol1 && r.m_nCol2 <= m_nCol2;
	}

	public boolean intersects(int row1, int col1, int row2, int col2) {
		return row1 <= m_nRow2 && row2 >= m_nRow1 && col1 <= m_nCol2 && col2 >= m_nCol1;
	}

	public boolean isContainedBy(int row1, int col1, int row2, int col2) {
		return m_nRow1 >= row1 && m_nRow2 <= row2 && m_nCol1 >= col1 && m_nCol2 <= col2;
	}

	/**
	 * Swaps rows and columns, so a row span 1..5 becomes a column span 1..5.
	 */
	public void transpose() {
		set(m_nCol1, m_nRow1, m_nCol2, m_nRow2);
	}

	/**
	 * Sets this rectangle to the smallest one holding a and b; a null b leaves a copy of a.
	 */
	public void union(ZK a, ZK b) {
		if (b == null) {
			copy(a);
			return;
		}
		set(Math.min(a.m_nRow1, b.m_nRow1), Math.min(a.m_nCol1, b.m_nCol1),
			Math.max(a.m_nRow2, b.m_nRow2), Math.max(a.m_nCol2, b.m_nCol2));
	}

	/**
	 * A growable list of rectangles; the backing array may be longer than getSize().
	 */
	public static class Array {
		private ZK[] objects;
		private int size;

		public Array(ZK[] objects) {
			this.objects = objects;
		}

		public ZK[] getObjects() {
			return objects;
		}

		public int getSize() {
			return size;
		}

		public ZK get(int i) {
			return objects[i];
		}

		public void add(ZK r) {
			if (size == objects.length)
				objects = java.util.Arrays.copyOf(objects, size * 2 + 4);
			objects[size++] = r;
		}

		public void remove(int i) {
			System.arraycopy(objects, i + 1, objects, i, size - i - 1);
			objects[--size] = null;
		}

		public void clear() {
			java.util.Arrays.fill(objects, 0, size, null);
			size = 0;
		}
	}
}
