package C;

/**
 * Paints an axis: whether it and its labels show, and the labels of its main level, one per
 * category.
 */
abstract class J_2 {
	boolean m_bVisible;

	boolean m_bLabelsVisible;

	final BB m_painter;

	private final G_2 mainLevel = new G_2();

	J_2(BB painter) {
		m_painter = painter;
	}

	abstract boolean isVisibleForInit();

	abstract boolean isLabelsVisibleForInit();

	/**
	 * The category axis of the primary axes group.
	 */
	D_2 getAxis() {
		return m_painter.chart.m_plot.getPrimaryAxes().getXAxisImpl();
	}

	MZ getLabels() {
		return getAxis().getLabels();
	}

	G_2 getMainAxisLabelLevelInfo() {
		return mainLevel;
	}

	/**
	 * Takes visibility from the axis and fills one label per category with the category text of
	 * the first series.
	 */
	void B() {
		m_bVisible = isVisibleForInit();
		m_bLabelsVisible = isLabelsVisibleForInit();
		II_2 chart = m_painter.chart;
		int count = chart.getMaxDataPointCount();
		mainLevel.setCount(count);
		for (int i = 0; i < count; i++) {
			Y.DS value = chart.getDataSource().getValue(0, i, 2);
			Y.NZ text = chart.formatValue(value, getLabels().m_valueFormat, chart.textBuffer());
			mainLevel.getAxisLabelInfo(i).text.init(text);
		}
	}
}
