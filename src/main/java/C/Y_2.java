package C;

/**
 * The event sent to chart listeners. The chart keeps one and refills it for each notification: the
 * mask of what changed, and the series and point it concerns (-1 when none).
 */
public class Y_2 extends java.util.EventObject {
	private int mask;

	private int seriesIndex = -1;

	private int pointIndex = -1;

	Y_2(II_2 chart) {
		super(chart);
	}

	/**
	 * A new mask clears the series and point of the previous notification.
	 */
	void I(int mask) {
		this.mask = mask;
		seriesIndex = -1;
		pointIndex = -1;
	}

	void I(int seriesIndex, int pointIndex) {
		this.seriesIndex = seriesIndex;
		this.pointIndex = pointIndex;
	}

	void Z(int seriesIndex) {
		this.seriesIndex = seriesIndex;
		pointIndex = -1;
	}
}
