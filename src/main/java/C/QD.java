package C;

import java.util.Vector;

/**
 * One series of a chart: the data series at index in the data source, its chart type and axes
 * group, fill and line, marker, data label, data points, error bars (0 x plus, 1 x minus, 2 y
 * plus, 3 y minus) and trend lines.
 */
public class QD extends Y.FD {
	public PC m_marker;

	public MI m_dataLabel;

	final II_2 chart;

	private final int index;

	private int displayOrder;

	private short type;

	int axes;

	private final P_2 backDrop;

	private final Vector points = new Vector();

	private final CZ[] errorBars = new CZ[4];

	private final Vector trendLines = new Vector();

	private int explosion;

	private boolean invertNegative, cylinder, pyramid;

	QD(II_2 chart, int index, short type) {
		this.chart = chart;
		this.index = index;
		this.type = type;
		displayOrder = index;
		backDrop = new P_2(chart);
		m_marker = new PC(this);
		m_marker.applyAutoFormat(index);
		m_dataLabel = new MI(this, null);
		for (int i = 0; i < errorBars.length; i++)
			errorBars[i] = new CZ();
	}

	public int getIndex() {
		return index;
	}

	public int getDisplayOrder() {
		return displayOrder;
	}

	public short getType() {
		return type;
	}

	/**
	 * Moves the series to another chart type; notify tells the listeners.
	 */
	void I(short type, boolean notify) {
		this.type = type;
		if (notify)
			chart.notifySeriesChanged(1536, index);
	}

	/**
	 * Moves the series to axes group axes (0 primary).
	 */
	void I(int axes, boolean notify) {
		this.axes = axes;
		if (notify)
			chart.notifySeriesChanged(1536, index);
	}

	public P_2 getBackDrop() {
		return backDrop;
	}

	public MI getDataLabel() {
		return m_dataLabel;
	}

	public int getDataPointCount() {
		return chart.getDataSource().getDataPointCount(index);
	}

	/**
	 * Points are made on first use.
	 */
	public QI getDataPoint(int slot) {
		if (slot >= points.size())
			points.setSize(slot + 1);
		QI point = (QI) points.elementAt(slot);
		if (point == null) {
			point = new QI(this, slot);
			points.setElementAt(point, slot);
		}
		return point;
	}

	public QI getDataPointImpl(int slot) {
		return getDataPoint(slot);
	}

	public CZ getErrorBarsImpl(int which) {
		return errorBars[which];
	}

	public int getExplosion() {
		return explosion;
	}

	public boolean isDefaultExplosion() {
		return explosion == 0;
	}

	void setExplosion(int explosion) {
		this.explosion = explosion;
	}

	public int getTrendLineCount() {
		return trendLines.size();
	}

	public AF getTrendLineImpl(int i) {
		return (AF) trendLines.elementAt(i);
	}

	public boolean isInvertNegative() {
		return invertNegative;
	}

	public boolean isCylinder() {
		return cylinder;
	}

	public boolean isPyramid() {
		return pyramid;
	}

	public boolean isDefaultMarker() {
		return m_marker.isDefaultFormat(index);
	}

	/**
	 * Takes the used parts of a format: fill and line, marker and data label.
	 */
	void Z(HZ format) {
		backDrop.set(format);
		C(format);
		if (format.dataLabel().isUsed())
			m_dataLabel.setFormat(format);
	}

	/**
	 * Takes the marker part of a format: automatic, or its style, size and colours.
	 */
	void C(HZ format) {
		if (!format.marker().isUsed())
			return;
		if (format.isMarkerAuto())
			m_marker.applyAutoFormat(index);
		else
			m_marker.set(format.marker().getForeColorIndex(), format.marker().getBackColorIndex(),
					format.getMarkerSize(), format.getMarkerStyle(), false);
	}

	void copy(QD o, Y.SI context) {
		displayOrder = o.displayOrder;
		type = o.type;
		axes = o.axes;
		backDrop.copy(o.backDrop, context);
		m_marker.copy(o.m_marker, context);
		if (context != null)
			context.setDstCopy(o.m_dataLabel, m_dataLabel);
		m_dataLabel.copy(o.m_dataLabel, context);
		points.setSize(o.points.size());
		for (int i = 0; i < points.size(); i++) {
			QI source = (QI) o.points.elementAt(i);
			QI point = null;
			if (source != null) {
				point = new QI(this, i);
				point.copy(source, context);
			}
			points.setElementAt(point, i);
		}
		for (int i = 0; i < errorBars.length; i++)
			errorBars[i].copy(o.errorBars[i], context);
		trendLines.setSize(0);
		for (int i = 0; i < o.trendLines.size(); i++)
			trendLines.addElement(LZ.clone(o.trendLines.elementAt(i), context));
		explosion = o.explosion;
		invertNegative = o.invertNegative;
		cylinder = o.cylinder;
		pyramid = o.pyramid;
	}
}
