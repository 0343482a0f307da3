package C;

/**
 * Paints a chart on a graphics context: device sizes of the usual twip distances, the plot
 * rectangle, label text and pie slices.
 */
class BB {
	final II_2 chart;

	/**
	 * 18 and 72 twips in device pixels across and down.
	 */
	int m_iX18, m_iX72, m_iY72;

	/**
	 * Where the plot is drawn, in device pixels.
	 */
	final N.RZ m_plotRect = new N.RZ();

	BB(II_2 chart, int dpiX, int dpiY) {
		this.chart = chart;
		m_iX18 = Math.max(1, (18 * dpiX + 720) / 1440);
		m_iX72 = (72 * dpiX + 720) / 1440;
		m_iY72 = (72 * dpiY + 720) / 1440;
	}

	String getRscString(int id) {
		return chart.getRscString(id);
	}

	void selectFontForLayout(N.L_2 g, MZ label) {
		g.setFont(label.getFont());
	}

	/**
	 * Draws a label's text in its rectangle; align holds the text flags, color is a palette
	 * index or -1 for the font's colour, clip keeps the text inside the rectangle.
	 */
	void I(N.L_2 g, MZ label, E_2 info, double angle, int hAlign, int vAlign, int color, boolean clip,
			boolean select) {
		if (select)
			selectFontForLayout(g, label);
		if (color != -1)
			g.setTextColor(color);
		N.QZ box = info.box();
		if (clip)
			g.saveClip(box);
		g.drawText(info.text, box, hAlign | vAlign);
		if (clip)
			g.restoreClip();
	}

	/**
	 * When an exploded slice's bounds leave the plot rectangle, moves rect back along the line
	 * of the explosion (slope dy/dx) so the slice fits, and tells the caller to rebuild it.
	 */
	boolean checkWedgeBounds(double slope, N.RZ bounds, N.RZ rect) {
		int dx = 0, dy = 0;
		if (bounds.x < m_plotRect.x)
			dx = m_plotRect.x - bounds.x;
		else if (bounds.x + bounds.width > m_plotRect.x + m_plotRect.width)
			dx = m_plotRect.x + m_plotRect.width - bounds.x - bounds.width;
		if (bounds.y < m_plotRect.y)
			dy = m_plotRect.y - bounds.y;
		else if (bounds.y + bounds.height > m_plotRect.y + m_plotRect.height)
			dy = m_plotRect.y + m_plotRect.height - bounds.y - bounds.height;
		if (dx == 0 && dy == 0)
			return false;
		if (Double.isInfinite(slope) || Double.isNaN(slope))
			dx = 0;
		else if (slope != 0 && (dx == 0 || Math.abs(dy / slope) > Math.abs(dx)))
			dx = (int) (dy / slope);
		else
			dy = (int) (dx * slope);
		rect.translate(dx, dy);
		return true;
	}

	/**
	 * Fills and frames a pie slice.
	 */
	static void I(N.L_2 g, LB slice) {
		g.fillPolygon(slice.xs, slice.ys, slice.count);
		g.polygon(slice.xs, slice.ys, slice.count);
	}

	/**
	 * Draws a slice of the bar of a bar of pie: its bounding box.
	 */
	static void I(N.L_2 g, N.CZ shape) {
		g.rectangle(((LB) shape).getBounds());
	}
}
