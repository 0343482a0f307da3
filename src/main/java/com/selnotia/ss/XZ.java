package com.selnotia.ss;

import java.util.ArrayList;

/**
 * The result of evaluating a formula (PZ.evaluate): a value and, when the formula is a reference,
 * the range it refers to (a sheet and a rectangle); for an array of constants, or for points put in
 * by putDataPoint, a list of values. The data points of a result are the cells of its range, taken
 * row by row or column by column, else the values of its list, else its value.
 */
public class XZ extends Y.DS {
	private OH m_sheet;
	private int m_nRow1 = -1, m_nCol1 = -1, m_nRow2 = -1, m_nCol2 = -1;
	private ArrayList<Y.DS> m_points;

	/** makes the result a reference to the rectangle of sheet */
	void setRange(OH sheet, int row1, int col1, int row2, int col2) {
		m_sheet = sheet;
		m_nRow1 = row1;
		m_nCol1 = col1;
		m_nRow2 = row2;
		m_nCol2 = col2;
	}

	/** makes the result a list of values */
	void setPoints(ArrayList<Y.DS> points) {
		m_points = points;
	}

	public void copy(XZ src) {
		super.copy(src);
		setRange(src.m_sheet, src.m_nRow1, src.m_nCol1, src.m_nRow2, src.m_nCol2);
		m_points = src.m_points == null ? null : new ArrayList<Y.DS>(src.m_points);
	}

	/** empties the value, and the result refers to nothing */
	public void setEmpty() {
		super.setEmpty();
		setRange(null, -1, -1, -1, -1);
		m_points = null;
	}

	/** the range the result refers to, or null */
	public UE getRangeRef() {
		return m_sheet == null ? null : new UE(m_nRow1, m_nCol1, m_nRow2, m_nCol2, m_sheet);
	}

	public int getRow1() {
		return m_nRow1;
	}

	public int getCol1() {
		return m_nCol1;
	}

	private boolean isHidden(int row, int col) {
		return m_sheet.isRowHidden(row) || m_sheet.isColHidden(col);
	}

	/** the last row the range reaches within the rows the sheet uses */
	private int lastRow() {
		return Math.min(m_nRow2, m_sheet.getRow2());
	}

	/**
	 * The number of data points; with visibleOnly cells in hidden rows or columns do not count.
	 */
	public int getDataPointCount(boolean visibleOnly, boolean byRows) {
		if (m_sheet == null)
			return m_points != null ? m_points.size() : isEmpty() ? 0 : 1;
		int count = 0;
		for (int r = m_nRow1; r <= lastRow(); r++)
			for (int c = m_nCol1; c <= m_nCol2; c++)
				if (!visibleOnly || !isHidden(r, c))
					count++;
		return count;
	}

	/**
	 * The value of data point index (counted row by row with byRows, else column by column; with
	 * visibleOnly hidden cells are passed over); empty past the last point.
	 */
	public Y.DS getDataPoint(int index, boolean visibleOnly, boolean byRows) {
		Y.DS point = new Y.DS();
		if (m_sheet == null) {
			if (m_points != null && index < m_points.size())
				point.copy(m_points.get(index));
			else if (m_points == null && index == 0)
				point.copy(this);
			return point;
		}
		int rows = lastRow() - m_nRow1 + 1, cols = m_nCol2 - m_nCol1 + 1;
		for (int i = 0; i < rows * cols; i++) {
			int r = m_nRow1 + (byRows ? i / cols : i % rows), c = m_nCol1 + (byRows ? i % cols : i / rows);
			if (visibleOnly && isHidden(r, c))
				continue;
			if (index-- == 0) {
				BC cell = m_sheet.getCell(r, c);
				if (cell != null)
					point.copy(cell);
				return point;
			}
		}
		return point;
	}

	/**
	 * Adds a number as the next data point of the result's list.
	 */
	public void putDataPoint(double value) {
		if (m_points == null)
			m_points = new ArrayList<Y.DS>();
		Y.DS point = new Y.DS();
		point.setValue(value);
		m_points.add(point);
	}
}
