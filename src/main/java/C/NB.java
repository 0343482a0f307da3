package C;

/**
 * The pivot graph part of a chart fed by a pivot table: the chart it belongs to and the field
 * buttons it shows, while the pivot table is the data source.
 */
public class NB {
	private II_2 chart;

	private final java.util.Vector fieldButtons = new java.util.Vector();

	NB(II_2 chart) {
		this.chart = chart;
	}

	/**
	 * Drops the buttons and the chart link; the chart calls this when it stops being a pivot
	 * graph.
	 */
	void clear() {
		fieldButtons.removeAllElements();
		chart = null;
	}
}
