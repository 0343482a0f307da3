package C;

/**
 * A spoke of a radar chart: its segment from the centre in device pixels and its angle (I,
 * degrees).
 */
class ED {
	final N.UZ m_segment = new N.UZ();

	double I;

	int getLength2D() {
		return (int) Math.round(Math.hypot(m_segment.x2 - m_segment.x1, m_segment.y2 - m_segment.y1));
	}
}
