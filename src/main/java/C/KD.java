package C;

/**
 * The scale of an axis (type 0 category, 1 value, 2 time, 3 series): its order and where the
 * other axis crosses it.
 */
public class KD extends Y.FD {
	public boolean m_bAutoIntersection = true;

	public boolean m_bCrossMin;

	boolean m_bCrossMax;

	boolean m_bReverseOrder;

	double intersection;

	private final short type;

	KD(short type) {
		this.type = type;
	}

	public short getType() {
		return type;
	}

	public boolean isReverseOrder() {
		return m_bReverseOrder;
	}

	public boolean isCrossMax() {
		return m_bCrossMax;
	}

	public double getIntersection() {
		return intersection;
	}

	public void copy(Y.X_2 src, Y.SI context) {
		KD o = (KD) src;
		m_bAutoIntersection = o.m_bAutoIntersection;
		m_bCrossMin = o.m_bCrossMin;
		m_bCrossMax = o.m_bCrossMax;
		m_bReverseOrder = o.m_bReverseOrder;
		intersection = o.intersection;
		super.copy(src, context);
	}
}
