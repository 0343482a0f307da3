package C;

/**
 * The spokes of a radar chart, one per category from the centre of the plot; I is the painter.
 */
class FD {
	final BB I;

	private final C_2 axes;

	private final java.util.Vector spokes = new java.util.Vector();

	FD(BB painter, C_2 axes) {
		I = painter;
		this.axes = axes;
	}

	/**
	 * The axes group the spokes belong to.
	 */
	C_2 I() {
		return axes;
	}

	ED I(int i) {
		return (ED) spokes.elementAt(i);
	}

	/**
	 * True when the chart is a radar chart, whose category axis is the spokes.
	 */
	boolean Z() {
		return axes.plot.chart.usesAxesPolar();
	}
}
