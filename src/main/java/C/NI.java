package C;

/**
 * The data label of one point as a painter lays it out: its text and rectangle in device
 * pixels.
 */
class NI {
	final BB painter;

	final RI point;

	final Y.R_2 text = new Y.R_2();

	final N.RZ rect = new N.RZ();

	NI(BB painter, RI point) {
		this.painter = painter;
		this.point = point;
	}

	/**
	 * Measures the label's text with the label's font.
	 */
	void size(N.L_2 g) {
		MI label = point.point.m_dataLabel;
		if (label.F())
			text.clear();
		else
			text.init(label.valueToBuffer(painter.chart.altTextBuffer()));
		painter.selectFontForLayout(g, label.hasLabel() ? label.getLabelImpl() : painter.chart.m_label);
		rect.setSize(g.getTextExtentX(text), text.getLength() > 0 ? g.getTextHeight() : 0);
	}
}
