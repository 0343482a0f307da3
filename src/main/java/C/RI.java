package C;

/**
 * A data point as a painter sees it: the point and its plotted value.
 */
class RI {
	final QI point;

	final double yValue;

	RI(QI point, double yValue) {
		this.point = point;
		this.yValue = yValue;
	}

	double getYValue() {
		return yValue;
	}
}
