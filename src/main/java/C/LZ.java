package C;

/**
 * Checks and automatic values shared by the chart classes, and the two copy helpers they use.
 */
final class LZ {
	/**
	 * Automatic marker styles, one per series in turn: diamond, square, triangle, x, star, circle,
	 * plus, dot, dash.
	 */
	private static final short[] MARKER_STYLES = { 2, 1, 3, 4, 5, 8, 9, 6, 7 };

	/**
	 * Automatic series colours are the 8 chart colours of the palette from index 24.
	 */
	private static final int AUTO_COLOR_BASE = 24;

	private LZ() {
	}

	/**
	 * Types 0 to 13: column, line, area, step, bar, combination, pie, doughnut, scatter, bubble,
	 * bar of pie, radar, filled radar, surface.
	 */
	static boolean checkChartType(int type) {
		return type >= 0 && type <= 13;
	}

	/**
	 * The low byte is the type and bits 8 to 26 are option flags; higher bits are not defined.
	 */
	static boolean checkChartWizard(int type) {
		return (type & ~0x7FFFFFF) == 0;
	}

	/**
	 * Weights are twips, from none up to 1584 points.
	 */
	static boolean checkLineWeight(int weight) {
		return weight >= 0 && weight <= 31680;
	}

	/**
	 * 100 twips, a 5 point marker.
	 */
	static int getMarkerAutoSize() {
		return 100;
	}

	static short getMarkerAutoStyle(int seriesIndex) {
		return MARKER_STYLES[seriesIndex % MARKER_STYLES.length];
	}

	static int getMarkerAutoForeground(int seriesIndex) {
		return getSeriesAutoColor(seriesIndex);
	}

	static int getMarkerAutoBackground(int seriesIndex) {
		return getSeriesAutoColor(seriesIndex);
	}

	static int getSeriesAutoColor(int seriesIndex) {
		return AUTO_COLOR_BASE + seriesIndex % 8;
	}

	/**
	 * A new copy of value in the session; null stays null.
	 */
	static Object clone(Object value, Y.SI context) {
		return Y.JC.clone((Y.X_2) value, context);
	}

	/**
	 * The object that stands for value in the session: the copy already made, else a new one.
	 * Objects that cannot be copied are shared.
	 */
	static Object getDstCopy(Object value, Y.SI context) {
		return Y.JC.getDstCopy(value, context);
	}
}
