package C;

/**
 * The fill and border of a chart area such as a series, a data point, the walls or the floor.
 */
public class P_2 extends Y.FD {
	JZ m_fill;

	FC.Line m_line = new FC.Line();

	P_2(II_2 chart) {
		m_fill = new JZ(chart);
		init();
	}

	/**
	 * Automatic fill and line.
	 */
	void init() {
		m_fill.setAuto();
		m_line.setAuto();
	}

	public N.OZ getFill() {
		return m_fill.getRWFill();
	}

	public N.PZ getLineStyle() {
		return m_line;
	}

	/**
	 * Fill and line settings only; the chart stays this object's own.
	 */
	public void copy(Y.X_2 src, Y.SI context) {
		P_2 o = (P_2) src;
		m_fill.init(o.m_fill);
		m_fill.setGradientString(o.m_fill.getGradientString());
		m_line.init(o.m_line);
		super.copy(src, context);
	}

	/**
	 * Takes the used fill and line settings of a format: an automatic fill, no fill (pattern 0),
	 * or a solid fill in the colours the fill has.
	 */
	void set(HZ format) {
		set(m_fill, m_line, format);
	}

	/**
	 * The same for the fill and line of any framed chart element (MZ too).
	 */
	static void set(JZ fill, FC.Line line, HZ format) {
		line.set(format);
		if (format.fill().isUsed()) {
			if (format.isPatternAuto())
				fill.setAuto();
			else if (format.getPattern() == 0)
				fill.setNone();
			else
				fill.setSolid(fill.getForeColor(), fill.getBackColor());
		}
	}
}
