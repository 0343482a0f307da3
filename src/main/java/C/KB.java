package C;

/**
 * Lays out the labels of a pie (HB): sizes them, keeps neighbours from overlapping, and for
 * stacked labels lines them up beside the pie.
 */
class KB {
	final HB pie;

	final boolean bestFit;

	final N.RZ m_rect = new N.RZ();

	int m_centerX, m_centerY, m_majorAxis, m_minorAxis;

	double m_dAbsoluteSeriesYValueTotal;

	KB(HB pie, boolean bestFit) {
		this.pie = pie;
		this.bestFit = bestFit;
	}

	/**
	 * Sums the absolute values of the slices.
	 */
	void init(boolean values) {
		YB plotValues = pie.getPlotValues(values);
		double total = 0;
		for (int i = pie.getSize(); i-- > 0;)
			total += Math.abs(plotValues.getValue(i).getYValue());
		m_dAbsoluteSeriesYValueTotal = total;
	}

	boolean isPaintable() {
		return m_dAbsoluteSeriesYValueTotal > 0;
	}

	boolean hasLabels() {
		return pie.B() > 0;
	}

	void sizeLabels(N.L_2 g) {
		for (int i = pie.getSize(); i-- > 0;)
			pie.getLabelInfo(i).size(g);
	}

	void checkPrevAndNextLabels(SB label, int index, boolean outside) {
		checkPrevAndNextLabels(label, index, outside, true);
	}

	/**
	 * Moves the label off the previous one: outward along its angle for labels outside the pie,
	 * else straight down.
	 */
	void checkPrevAndNextLabels(SB label, int index, boolean outside, boolean radial) {
		if (index == 0)
			return;
		N.RZ prev = pie.getLabelInfo(index - 1).rect;
		N.RZ r = label.rect;
		if (r.x >= prev.x + prev.width || prev.x >= r.x + r.width || r.y >= prev.y + prev.height
				|| prev.y >= r.y + r.height)
			return;
		int overlap = Math.min(r.y + r.height - prev.y, prev.y + prev.height - r.y);
		if (outside && radial)
			r.translate((int) Math.round(ID.getAdjacent(overlap, label.getAngle())),
					(int) Math.round(ID.getOpposite(overlap, label.getAngle())));
		else
			r.translate(0, prev.y + prev.height - r.y);
	}

	/**
	 * Keeps every label inside the pie's tile widened by the labels' room.
	 */
	void adjustLabels4BestFit() {
		N.RZ area = pie.getPieLayout().getOriginalPlotRectangle();
		for (int i = pie.getSize(); i-- > 0;) {
			N.RZ r = pie.getLabelInfo(i).rect;
			int x = Math.max(area.x, Math.min(r.x, area.x + area.width - r.width));
			int y = Math.max(area.y, Math.min(r.y, area.y + area.height - r.height));
			r.setLocation(x, y);
		}
	}

	/**
	 * Stacks the labels top down in the room right of the pie.
	 */
	void adjustLabels4Stacked(N.RZ original, N.L_2 g) {
		int x = m_rect.x + m_rect.width + pie.m_painter.m_iX18;
		int y = original.y;
		for (int i = 0; i < pie.getSize(); i++) {
			N.RZ r = pie.getLabelInfo(i).rect;
			r.setLocation(Math.min(x, original.x + original.width - r.width), y);
			y += r.height;
		}
	}
}
