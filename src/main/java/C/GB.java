package C;

/**
 * Places pies in the plot rectangle: one square tile as large as the rectangle allows.
 */
class GB {
	private final N.RZ original = new N.RZ();

	private int tiles = 1;

	N.RZ getOriginalPlotRectangle() {
		return original;
	}

	boolean isSingleTile() {
		return tiles == 1;
	}

	/**
	 * Gives the pie the largest square centred in the plot rectangle, less room for its labels
	 * (the pie's text height on each side).
	 */
	void getTile(KB pie, N.L_2 g) {
		int margin = pie.hasLabels() ? g.getTextHeight() : 0;
		int side = Math.max(0, Math.min(original.width, original.height) - 2 * margin);
		pie.m_rect.setBounds(original.x + (original.width - side) / 2,
				original.y + (original.height - side) / 2, side, side);
	}
}
