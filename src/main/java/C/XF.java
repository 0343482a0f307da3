package C;

/**
 * The y (value) axis of an axes group, with its length in the combined layout of several groups
 * and whether it stands next to the previous group's axis.
 */
public class XF extends D_2 {
	public boolean m_bShowAdjacent = true;

	public int m_iLengthRatio = 1;

	XF(C_2 axes) {
		super(axes, (short) 1);
	}

	void init() {
		super.init();
		m_bShowAdjacent = true;
		m_iLengthRatio = 1;
	}

	public void copy(Y.X_2 src, Y.SI context) {
		XF o = (XF) src;
		m_bShowAdjacent = o.m_bShowAdjacent;
		m_iLengthRatio = o.m_iLengthRatio;
		super.copy(src, context);
	}
}
