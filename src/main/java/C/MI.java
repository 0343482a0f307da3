package C;

/**
 * The data label of a series (point null) or of one point. The series label always has a
 * style; a point uses the series' style and leader lines until it has its own, and gets a text
 * format of its own (label) only when one is set.
 */
public class MI extends Y.FD {
	final QD series;

	final QI point;

	private MZ label;

	private PI style;

	private FC leaderLines;

	MI(QD series, QI point) {
		this.series = series;
		this.point = point;
		if (point == null) {
			style = new PI(this);
			leaderLines = new FC();
		}
	}

	public II_2 getChart() {
		return series.chart;
	}

	public QD getSeries() {
		return series;
	}

	public short getSeriesType() {
		return series.getType();
	}

	public boolean hasLabel() {
		return label != null;
	}

	public boolean hasStyle() {
		return style != null;
	}

	public PI getStyleImpl() {
		return style != null ? style : series.m_dataLabel.getStyleImpl();
	}

	/**
	 * Created on first use, from the series label's format for a point.
	 */
	public MZ getLabelImpl() {
		if (label == null) {
			label = new MZ(getChart());
			label.init(true, true);
			if (point != null && series.m_dataLabel.label != null)
				label.copy(series.m_dataLabel.label, null);
		}
		return label;
	}

	public FC getLeaderLines() {
		return leaderLines != null ? leaderLines : series.m_dataLabel.getLeaderLines();
	}

	/**
	 * The axes group of the series, which tells whether it stacks.
	 */
	C_2 B() {
		return getChart().m_plot.getAxesImpl(series.axes);
	}

	/**
	 * True when the label shows nothing.
	 */
	boolean F() {
		return getStyleImpl().m_sType == 0;
	}

	/**
	 * Tells the chart that the label changed.
	 */
	void D() {
		getChart().notifyDataPointChanged(1536, series.getIndex(), point != null ? point.index : -1);
	}

	/**
	 * A point drops its own style; the series' style is reset.
	 */
	void clearStyle() {
		if (point != null)
			style = null;
		else
			style.init();
	}

	/**
	 * Hides the label: a point gets a style of its own that shows nothing.
	 */
	public void delete() {
		if (style == null)
			style = new PI(this);
		style.init();
		label = null;
		D();
	}

	public HZ getFormat() {
		HZ format = new HZ(getChart());
		PI s = getStyleImpl();
		LI dataLabel = format.dataLabel();
		dataLabel.setType(s.m_sType);
		dataLabel.setPosition(s.m_sPosition);
		dataLabel.setSeparator(s.m_separator);
		if (label != null)
			label.Z(format);
		return format;
	}

	/**
	 * Takes the used label settings of a format into a style of this label's own, and its text
	 * parts into the label format.
	 */
	public void setFormat(HZ format) {
		if (format.dataLabel().isUsed()) {
			if (style == null) {
				style = new PI(this);
				style.init(series.m_dataLabel.getStyleImpl());
			}
			style.m_sType = (short) format.getDataLabelTypes();
			style.m_sPosition = format.getDataLabelPosition();
			style.m_separator = format.getDataLabelSeparator();
		}
		if (format.number().isUsed() || format.font().isUsed() || format.fill().isUsed())
			getLabelImpl().B(format);
		D();
	}

	/**
	 * The label's text: its own text, else the point's value in the label's number format. A
	 * series label has no value of its own and gives an empty buffer.
	 */
	public Y.NZ valueToBuffer(Y.NZ buffer) {
		PI s = getStyleImpl();
		if (!s.isAutoText()) {
			buffer.init(s.m_strText);
			return buffer;
		}
		if (point == null) {
			buffer.clear();
			return buffer;
		}
		Y.DS value = getChart().getDataSource().getValue(series.getIndex(), point.index, 1);
		return getChart().formatValue(value, label != null ? label.m_valueFormat : null, buffer);
	}

	void copy(MI o, Y.SI context) {
		if (o.style == null)
			style = null;
		else {
			if (style == null)
				style = new PI(this);
			style.copy(o.style, context);
		}
		if (o.label == null)
			label = null;
		else
			getLabelImpl().copy(o.label, context);
		if (o.leaderLines != null)
			leaderLines.copy(o.leaderLines, context);
	}
}
