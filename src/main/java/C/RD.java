package C;

/**
 * Paints the points of one series: the point values and label layouts it takes at init, the
 * plot info, and selection of points.
 */
class RD {
	final BB m_painter;

	QD m_series;

	private RI[] points = new RI[0];

	private NI[] labels = new NI[0];

	private final EB plotInfo = new EB();

	RD(BB painter) {
		m_painter = painter;
	}

	/**
	 * Reads the point values of series; absolute takes their absolute values, as pies plot.
	 */
	void init(QD series, boolean absolute) {
		m_series = series;
		UI data = series.chart.getDataSource();
		int count = series.getDataPointCount();
		points = new RI[count];
		labels = new NI[count];
		for (int i = 0; i < count; i++) {
			Y.DS value = data.getValue(series.getIndex(), i, 1);
			double y = value != null && value.isNumber() ? value.getNumber() : 0;
			points[i] = new RI(series.getDataPoint(i), absolute ? Math.abs(y) : y);
			labels[i] = createDataPointLabelInfo(points[i]);
		}
	}

	NI createDataPointLabelInfo(RI pointInfo) {
		return new NI(m_painter, pointInfo);
	}

	int getSize() {
		return points.length;
	}

	QI getDataPoint(int i) {
		return points[i].point;
	}

	RI getPointInfo(int i) {
		return points[i];
	}

	NI getPointLabelInfo(int i) {
		return labels[i];
	}

	YB getPlotValues(boolean values) {
		return new YB(points);
	}

	II_2 getChart() {
		return m_series.chart;
	}

	TB getPlot() {
		return getChart().m_plot;
	}

	RB getPlotGroup() {
		return getPlot().getAxesImpl(m_series.axes).makePlotGroup(m_series.getType());
	}

	EB getPlotInfo() {
		return plotInfo;
	}

	/**
	 * The first slice starts at 12 o'clock, turned clockwise by the group's start angle.
	 */
	double getStartAngleForLayout() {
		return 90.0 - getPlotGroup().getStartAngle();
	}

	/**
	 * Number of points whose label shows.
	 */
	int B() {
		int shown = 0;
		for (int i = points.length; i-- > 0;)
			if (!points[i].point.m_dataLabel.F())
				shown++;
		return shown;
	}

	void add2PlotPaintRect(N.RZ rect) {
		for (int i = labels.length; i-- > 0;)
			if (labels[i].rect.width > 0)
				rect.add(labels[i].rect);
	}

	/**
	 * Fills with the point's colour: its own foreground colour, else the series' automatic one.
	 */
	void I(N.L_2 g, QI point) {
		P_2 backDrop = point.getBackDrop();
		g.setFill(backDrop.m_fill.isAuto() ? LZ.getSeriesAutoColor(getPlotGroup().isVaryColors() ? point.index
				: m_series.getIndex()) : backDrop.m_fill.getForeColor());
	}

	void compareGUISelection(ND selection, Object item) {
		selection.m_item = item;
	}

	/**
	 * Series index, then the selected point or -1.
	 */
	void getAPISelectionParams(int[] params) {
		params[0] = m_series.getIndex();
		params[1] = -1;
	}
}
