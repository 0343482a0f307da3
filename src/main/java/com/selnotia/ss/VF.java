package com.selnotia.ss;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * The data of a chart shape (XF): range data (CJ, type 0) or pivot data (YF). It is the chart's
 * data source and holds the chart title and the axis titles. Its formulas (Formula) are the
 * shape's formula containers, numbered from 0 over those that hold a formula.
 */
public abstract class VF extends Y.KB implements C.UI {
	XF m_chart;
	/** the title as a reference or formula */
	Formula m_title;
	/** the title as text, when it is no formula */
	String m_titleText;
	/** axis titles by axis (high 16 bits) and axis index */
	HashMap<Integer, String> m_axisTitles = new HashMap<Integer, String>();

	protected VF(XF chart) {
		m_chart = chart;
		m_title = new Formula(chart);
	}

	/**
	 * The copy belongs to the copy of the chart; the fields are filled by copy.
	 */
	protected VF(VF src, Y.SI copyInfo) {
		super(src, copyInfo);
		m_chart = (XF) Y.JC.getDstCopy(src.m_chart, copyInfo);
	}

	public void copy(Y.X_2 src, Y.SI copyInfo) {
		VF data = (VF) src;
		m_title = (Formula) Y.JC.getDstCopy(data.m_title, copyInfo);
		m_titleText = data.m_titleText;
		m_axisTitles = new HashMap<Integer, String>(data.m_axisTitles);
		super.copy(src, copyInfo);
	}

	/**
	 * 0 for range data, anything else for pivot data.
	 */
	public abstract short getType();

	/**
	 * Takes the cells of a selection as the data.
	 */
	public abstract void I(KG selection);

	/**
	 * The data source the chart reads.
	 */
	public C.UI B() {
		return this;
	}

	/**
	 * Adds the formula holders of the data; the title is the first.
	 */
	void addFormulas(ArrayList<Formula> list) {
		list.add(m_title);
	}

	/**
	 * The holders that hold a formula, in the order of addFormulas.
	 */
	private ArrayList<Formula> formulas() {
		ArrayList<Formula> all = new ArrayList<Formula>();
		addFormulas(all);
		ArrayList<Formula> list = new ArrayList<Formula>();
		for (int i = 0; i < all.size(); i++)
			if (all.get(i).isFormula())
				list.add(all.get(i));
		return list;
	}

	public QZ Z(int index) {
		return formulas().get(index).getFormula();
	}

	public RZ C(int index) {
		return formulas().get(index);
	}

	public int F() {
		return formulas().size();
	}

	/**
	 * After a recalculation every formula is evaluated again when next read, and the chart reads
	 * its data again.
	 */
	public void E() {
		ArrayList<Formula> all = new ArrayList<Formula>();
		addFormulas(all);
		for (int i = 0; i < all.size(); i++)
			all.get(i).invalidate();
		m_chart.chart.invalidateData();
	}

	/**
	 * A refresh reads every value again, as after a recalculation.
	 */
	public void S() {
		E();
	}

	/**
	 * Evaluates the formulas whose values are out of date, so the chart reads current values.
	 */
	public void validateData() {
		ArrayList<Formula> all = new ArrayList<Formula>();
		addFormulas(all);
		for (int i = 0; i < all.size(); i++)
			all.get(i).refreshIfDirty();
	}

	/**
	 * Back to the state of new data: no title and no axis titles.
	 */
	public void setDefaults() {
		m_title.setFormula(null);
		m_titleText = null;
		m_axisTitles.clear();
		m_chart.chart.invalidateData();
	}

	/**
	 * A title given as formula starts with '='.
	 */
	public String getTitle() {
		return m_title.isFormula() ? "=" + m_title.I(false) : m_titleText;
	}

	/**
	 * Text that starts with '=' is a formula (usually a reference to the cell that holds the
	 * title), other text is the title itself; null or "" removes the title.
	 */
	public void setTitle(String title) {
		boolean formula = title != null && title.startsWith("=");
		m_title.setFormula(formula ? parse(title) : null);
		m_titleText = formula || title == null || title.length() == 0 ? null : title;
		m_chart.chart.invalidateData();
	}

	/**
	 * The title's value: the first value of its formula, or its text.
	 */
	public Y.DS getTitleValue() {
		if (m_title.isFormula())
			return m_title.value(0);
		if (m_titleText == null)
			return null;
		Y.DS value = new Y.DS();
		value.setText(m_titleText);
		return value;
	}

	public String getAxisTitle(short axis, int index) {
		return m_axisTitles.get((axis << 16) | index);
	}

	/**
	 * null or "" removes the axis title.
	 */
	public void setAxisTitle(short axis, int index, String title) {
		if (title == null || title.length() == 0)
			m_axisTitles.remove((axis << 16) | index);
		else
			m_axisTitles.put((axis << 16) | index, title);
		m_chart.chart.invalidate(false);
	}

	public Y.IC getGroup() {
		return m_chart.getGroup();
	}

	/**
	 * Parses a formula of the chart (a leading '=' is dropped) in the syntax of files and the
	 * API, relative to the chart's sheet; null or "" gives null.
	 */
	QZ parse(String text) {
		if (text != null && text.startsWith("="))
			text = text.substring(1);
		if (text == null || text.length() == 0)
			return null;
		TI book = m_chart.getSheet().m_book;
		return book.getCalcEngine().parse(text, book, m_chart.getSheet(), 0, 0, 0x3000, null,
			book.getGroup().getBasicLocaleInfo(0x20000000));
	}

	/**
	 * A formula of the chart's data (a series part, categories, title, link range) with its last
	 * value, evaluated on the chart's sheet; see AE.
	 */
	public static class Formula extends AE {
		Formula(XJ chart) {
			super(chart);
		}

		protected Formula(Formula src, Y.SI copyInfo) {
			super(src, copyInfo);
		}

		public Y.KB newInstance(Y.SI copyInfo) {
			return new Formula(this, copyInfo);
		}

		/**
		 * The text of the formula without '=', or null when there is none: qualified as read from
		 * no sheet in particular (as a chart part of a file keeps it), else as read from the
		 * chart's sheet.
		 */
		public String I(boolean qualified) {
			if (!isFormula())
				return null;
			return calcEngine().unparse(m_formula, getSheet().m_book, qualified ? null : getSheet(), 0, 0,
				getSheet().m_book.getGroup().getBasicLocaleInfo(0x20000000)).toString();
		}

		/**
		 * The range the formula refers to, or null when its value is no range.
		 */
		UE getRange() {
			if (!isFormula())
				return null;
			XZ value = calcEngine().evaluate(m_formula, getSheet(), 0, 0, false);
			return value == null ? null : value.getRangeRef();
		}

		/**
		 * The number of values: none when the holder has neither a formula nor a value.
		 */
		int count() {
			if (!isFormula()) {
				Y.DS value = dataPoint(0);
				if (value == null || value.isEmpty())
					return 0;
			}
			return getDataPointCountInRows();
		}

		/**
		 * Value index, or null for an empty cell or past the last value.
		 */
		Y.DS value(int index) {
			Y.DS value = dataPoint(index);
			return value == null || value.isEmpty() ? null : value;
		}
	}
}
