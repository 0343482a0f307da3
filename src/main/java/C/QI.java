package C;

/**
 * One data point of a series. Everything it does not set itself (fill, explosion, invert,
 * marker, label) comes from its series.
 */
public class QI extends Y.FD {
	public MI m_dataLabel;

	final QD series;

	final int index;

	private P_2 backDrop;

	private PC marker;

	private boolean explosionSet;

	private int explosion;

	private boolean invertSet;

	private boolean invertNegative;

	QI(QD series, int index) {
		this.series = series;
		this.index = index;
		m_dataLabel = new MI(series, this);
	}

	public boolean hasBackDrop() {
		return backDrop != null;
	}

	public P_2 getBackDropImpl() {
		return backDrop;
	}

	/**
	 * The point's own fill and line, else the series'.
	 */
	public P_2 getBackDrop() {
		return backDrop != null ? backDrop : series.getBackDrop();
	}

	public boolean hasExplosion() {
		return explosionSet;
	}

	public int getExplosion() {
		return explosionSet ? explosion : series.getExplosion();
	}

	/**
	 * -1 when the point has no explosion of its own.
	 */
	public int getExplosionForLayout() {
		return explosionSet ? explosion : -1;
	}

	public boolean hasInvertNegative() {
		return invertSet;
	}

	public boolean isInvertNegative() {
		return invertSet ? invertNegative : series.isInvertNegative();
	}

	public boolean hasMarker() {
		return marker != null;
	}

	public PC getMarker() {
		return marker != null ? marker : series.m_marker;
	}

	void copy(QI o, Y.SI context) {
		if (o.backDrop == null)
			backDrop = null;
		else {
			backDrop = new P_2(series.chart);
			backDrop.copy(o.backDrop, context);
		}
		if (o.marker == null)
			marker = null;
		else {
			marker = new PC(series);
			marker.copy(o.marker, context);
		}
		explosionSet = o.explosionSet;
		explosion = o.explosion;
		invertSet = o.invertSet;
		invertNegative = o.invertNegative;
		if (context != null)
			context.setDstCopy(o.m_dataLabel, m_dataLabel);
		m_dataLabel.copy(o.m_dataLabel, context);
	}
}
