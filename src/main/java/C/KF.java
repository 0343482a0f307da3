package C;

/**
 * An undoable change of a chart: it keeps a copy of the chart as it was when the edit was made,
 * and undo and redo each swap the chart's state with the kept one.
 */
class KF implements L.PI {
	private final II_2 chart;

	private final String name;

	private II_2 other;

	KF(II_2 chart, String name) {
		this.chart = chart;
		this.name = name;
		other = snapshot();
	}

	private II_2 snapshot() {
		II_2 copy = new II_2(chart.getModelSource());
		copy.copy(chart);
		return copy;
	}
}
