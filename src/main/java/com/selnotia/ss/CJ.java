package com.selnotia.ss;

import java.util.ArrayList;

/**
 * Range data of a chart: series whose name, values, x values and bubble sizes are formulas on
 * the book's cells (parts 0 to 3 of a Series), categories shared by all series, and the link
 * range the series were made from. Value types as in C.UI: 1 values, 2 categories (a series'
 * own x values, else the shared categories), 3 sizes; 0 is the series name.
 */
public class CJ extends VF {
	ArrayList<Series> m_series = new ArrayList<Series>();
	Formula m_categories;
	Formula m_link;
	boolean m_bSeriesInRows;

	public CJ(XF chart) {
		super(chart);
		m_categories = new Formula(chart);
		m_link = new Formula(chart);
	}

	protected CJ(CJ src, Y.SI copyInfo) {
		super(src, copyInfo);
	}

	public Y.KB newInstance(Y.SI copyInfo) {
		return new CJ(this, copyInfo);
	}

	public void copy(Y.X_2 src, Y.SI copyInfo) {
		CJ data = (CJ) src;
		m_categories = (Formula) Y.JC.getDstCopy(data.m_categories, copyInfo);
		m_link = (Formula) Y.JC.getDstCopy(data.m_link, copyInfo);
		m_bSeriesInRows = data.m_bSeriesInRows;
		m_series = new ArrayList<Series>();
		for (int i = 0; i < data.m_series.size(); i++)
			m_series.add(new Series(data.m_series.get(i), copyInfo));
		super.copy(src, copyInfo);
	}

	public short getType() {
		return 0;
	}

	void addFormulas(ArrayList<Formula> list) {
		super.addFormulas(list);
		list.add(m_link);
		list.add(m_categories);
		for (int i = 0; i < m_series.size(); i++)
			for (int type = 0; type < 4; type++)
				list.add(m_series.get(i).m_parts[type]);
	}

	/**
	 * Back to the state of new data: no series, categories or link range, series in columns.
	 */
	public void setDefaults() {
		m_series.clear();
		m_categories.setFormula(null);
		m_link.setFormula(null);
		m_bSeriesInRows = false;
		super.setDefaults();
	}

	public Series B(int index) {
		return m_series.get(index);
	}

	public int getSeriesCount() {
		return m_series.size();
	}

	/**
	 * The number of values of the series.
	 */
	public int getDataPointCount(int series) {
		return B(series).m_parts[1].count();
	}

	/**
	 * A series shows when it has values to plot (with only visible values plotted, when not all
	 * its cells are hidden).
	 */
	public boolean isDataSeriesVisible(int series) {
		return getDataPointCount(series) > 0;
	}

	public Y.DS getValue(int series, int point, int type) {
		return B(series).I(type).value(point);
	}

	/**
	 * "text" when a value of the part of the series is text, else "numeric".
	 */
	public String I(int series, int type) {
		Formula part = B(series).I(type);
		for (int i = part.count(); i-- > 0;) {
			Y.DS value = part.value(i);
			if (value != null && value.isText())
				return "text";
		}
		return "numeric";
	}

	/**
	 * Whether the part refers to a range of more than one row and column: categories of several
	 * levels.
	 */
	public boolean isMultiLevelFormula(int series, int type) {
		UE range = B(series).I(type).getRange();
		return range != null && !range.isSingleRow() && !range.isSingleCol();
	}

	/**
	 * The values a part holds without a formula, as one row; null when it has a formula or none.
	 */
	public Y.FS getValueArray(int series, int type) {
		Formula part = B(series).I(type);
		int count = part.isFormula() ? 0 : part.count();
		if (count == 0)
			return null;
		Y.FS values = new Y.FS();
		values.m_rows = new Y.DS[1][count];
		for (int i = 0; i < count; i++) {
			Y.DS value = part.value(i);
			values.m_rows[0][i] = value != null ? value : new Y.DS();
		}
		return values;
	}

	public void addSeries() {
		m_series.add(new Series());
		m_chart.chart.invalidateData();
	}

	public void removeSeries(int index) {
		m_series.remove(index);
		m_chart.chart.invalidateData();
	}

	/**
	 * A name given as reference or formula starts with '='.
	 */
	public String getSeriesName(int index) {
		Series series = B(index);
		return series.m_parts[0].isFormula() ? "=" + series.m_parts[0].I(false) : series.m_text;
	}

	/**
	 * Text that starts with '=', or reads as a reference with a sheet name (as a chart part of a
	 * file gives it), is a formula; other text is the name itself. null or "" removes the name.
	 */
	public void setSeriesName(int index, String name) {
		Series series = B(index);
		QZ formula = null;
		if (name != null && name.startsWith("="))
			formula = parse(name);
		else if (name != null && name.indexOf('!') >= 0) {
			try {
				formula = parse(name);
			} catch (TS notAReference) {
				formula = null;
			}
		}
		series.m_parts[0].setFormula(formula);
		series.m_text = formula != null || name == null || name.length() == 0 ? null : name;
		m_chart.chart.invalidateData();
	}

	public String getSeriesYValueFormula(int index) {
		return B(index).m_parts[1].I(false);
	}

	public String getSeriesXValueFormula(int index) {
		return B(index).m_parts[2].I(false);
	}

	public String getSeriesSizeValueFormula(int index) {
		return B(index).m_parts[3].I(false);
	}

	/**
	 * null or "" removes the formula.
	 */
	public void setSeriesYValueFormula(int index, String formula) {
		setFormula(B(index).m_parts[1], formula);
	}

	public void setSeriesXValueFormula(int index, String formula) {
		setFormula(B(index).m_parts[2], formula);
	}

	public void setSeriesSizeValueFormula(int index, String formula) {
		setFormula(B(index).m_parts[3], formula);
	}

	public String getCategoryFormula() {
		return m_categories.I(false);
	}

	public void setCategoryFormula(String formula) {
		setFormula(m_categories, formula);
	}

	private void setFormula(Formula part, String formula) {
		part.setFormula(parse(formula));
		m_chart.chart.invalidateData();
	}

	/**
	 * The text of the link range; qualified as for Formula.I.
	 */
	public String I(boolean qualified) {
		return m_link.I(qualified);
	}

	public boolean isSeriesInRows() {
		return m_bSeriesInRows;
	}

	/**
	 * Makes the series from the cells of a range: one series for each row (seriesInRows) or
	 * column. A first column (row) of text gives the series names and a first row (column) of
	 * text the categories. A text that is no range throws TS.
	 */
	public void setLinkRange(String range, boolean seriesInRows) {
		m_link.setFormula(parse(range));
		UE area = m_link.getRange();
		if (area == null) {
			m_link.setFormula(null);
			throw new TS(TS.eGeneric);
		}
		m_bSeriesInRows = seriesInRows;
		OH sheet = (OH) area.getSheet1();
		boolean r = seriesInRows;
		// lines are the rows (columns) of the series, positions the cells along a series
		int line1 = r ? area.getRow1() : area.getCol1(), line2 = r ? area.getRow2() : area.getCol2();
		int pos1 = r ? area.getCol1() : area.getRow1(), pos2 = r ? area.getCol2() : area.getRow2();
		boolean names = pos2 > pos1 && isText(sheet, r, line2 > line1 ? line1 + 1 : line1, line2, pos1, pos1);
		boolean categories = line2 > line1 && isText(sheet, r, line1, line1, pos2 > pos1 ? pos1 + 1 : pos1, pos2);
		int first = names ? pos1 + 1 : pos1;
		m_series.clear();
		m_categories.setFormula(categories ? parse(area(sheet, r, line1, first, pos2)) : null);
		for (int line = categories ? line1 + 1 : line1; line <= line2; line++) {
			Series series = new Series();
			if (names)
				series.m_parts[0].setFormula(parse(area(sheet, r, line, pos1, pos1)));
			series.m_parts[1].setFormula(parse(area(sheet, r, line, first, pos2)));
			m_series.add(series);
		}
		m_chart.chart.invalidateData();
	}

	/**
	 * The first area of the selection, on the chart's sheet, becomes the link range; series run
	 * along its longer side.
	 */
	public void I(KG selection) {
		ZK area = selection.getArea(0);
		setLinkRange(rangeText(m_chart.getSheet(), area), area.getCol2() - area.getCol1() > area.getRow2() - area.getRow1());
	}

	/**
	 * Whether the cells of lines line1..line2 at positions pos1..pos2 hold text or nothing, and
	 * some hold text.
	 */
	private static boolean isText(OH sheet, boolean inRows, int line1, int line2, int pos1, int pos2) {
		boolean text = false;
		for (int line = line1; line <= line2; line++)
			for (int pos = pos1; pos <= pos2; pos++) {
				BC cell = inRows ? sheet.getCell(line, pos) : sheet.getCell(pos, line);
				if (cell != null && cell.isText())
					text = true;
				else if (cell != null && !cell.isEmpty())
					return false;
			}
		return text;
	}

	/**
	 * The absolute reference text of positions pos1..pos2 of one line, with the sheet's name.
	 */
	private static String area(OH sheet, boolean inRows, int line, int pos1, int pos2) {
		return inRows ? rangeText(sheet, new ZK(line, pos1, line, pos2)) : rangeText(sheet, new ZK(pos1, line, pos2, line));
	}

	private static String rangeText(OH sheet, ZK area) {
		Y.R_2 text = new Y.R_2();
		OS.formatArea(sheet, area.getRow1(), area.getCol1(), area.getRow2(), area.getCol2(), true, true, true, true,
			false, text);
		return text.toString();
	}

	/**
	 * One series: its formulas by part (0 name, 1 values, 2 x values, 3 bubble sizes) and its
	 * name as text when the name is no formula.
	 */
	public class Series {
		final Formula[] m_parts = new Formula[4];
		String m_text;

		Series() {
			for (int type = 0; type < 4; type++)
				m_parts[type] = new Formula(m_chart);
		}

		Series(Series src, Y.SI copyInfo) {
			for (int type = 0; type < 4; type++)
				m_parts[type] = (Formula) Y.JC.getDstCopy(src.m_parts[type], copyInfo);
			m_text = src.m_text;
		}

		/**
		 * The formula of a part; for categories (2) the series' x values when it has them, else
		 * the categories of all series.
		 */
		public Formula I(int type) {
			return type == 2 && !m_parts[2].isFormula() ? m_categories : m_parts[type];
		}

		/**
		 * The name as text, or null.
		 */
		public String B() {
			return m_text;
		}
	}
}
