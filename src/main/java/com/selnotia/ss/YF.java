package com.selnotia.ss;

/**
 * Pivot data of a chart (type 1): the chart plots a pivot range (T.TF) of its sheet. Each column
 * of the range's area after the first is a series, named by its first cell; each row after the
 * first is a point, whose category is in the first column. The buttons of the pivot fields show on
 * the chart unless they are hidden.
 */
public class YF extends VF {
	private T.TF m_pivot;
	private boolean m_bHideFieldButtons;

	public YF(XF chart) {
		super(chart);
	}

	protected YF(YF src, Y.SI copyInfo) {
		super(src, copyInfo);
	}

	public Y.KB newInstance(Y.SI copyInfo) {
		return new YF(this, copyInfo);
	}

	public void copy(Y.X_2 src, Y.SI copyInfo) {
		YF data = (YF) src;
		m_pivot = data.m_pivot;
		m_bHideFieldButtons = data.m_bHideFieldButtons;
		super.copy(src, copyInfo);
	}

	public short getType() {
		return 1;
	}

	public boolean isHideFieldButtons() {
		return m_bHideFieldButtons;
	}

	/**
	 * The pivot range of the chart's sheet that holds the first cell of the selection becomes the
	 * data.
	 */
	public void I(KG selection) {
		ZK area = selection.getArea(0);
		OH sheet = m_chart.getSheet();
		for (int i = 0; i < sheet.getPivotRangeCount(); i++)
			if (sheet.getPivotRange(i).getBounds().contains(area.getRow1(), area.getCol1()))
				m_pivot = sheet.getPivotRange(i);
		m_chart.chart.invalidateData();
	}

	public int getSeriesCount() {
		return m_pivot == null ? 0 : m_pivot.getBounds().getCol2() - m_pivot.getBounds().getCol1();
	}

	public int getDataPointCount(int series) {
		return m_pivot == null ? 0 : m_pivot.getBounds().getRow2() - m_pivot.getBounds().getRow1();
	}

	public boolean isDataSeriesVisible(int series) {
		return getDataPointCount(series) > 0;
	}

	/**
	 * Value types as in C.UI: 0 the series name, 2 the category, else the value; null for an
	 * empty cell.
	 */
	public Y.DS getValue(int series, int point, int type) {
		ZK bounds = m_pivot.getBounds();
		BC cell = m_chart.getSheet().getCell(type == 0 ? bounds.getRow1() : bounds.getRow1() + 1 + point,
			type == 2 ? bounds.getCol1() : bounds.getCol1() + 1 + series);
		if (cell == null || cell.isEmpty())
			return null;
		Y.DS value = new Y.DS();
		value.copy(cell);
		return value;
	}
}
