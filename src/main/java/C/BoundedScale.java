package C;

/**
 * A scale with a minimum, a maximum and a major unit, each automatic or set: the value scale
 * (NF) and the time scale (FF).
 */
abstract class BoundedScale extends KD {
	boolean autoMinimum = true, autoMaximum = true, autoMajorUnit = true;

	double minimum, maximum;

	BoundedScale(short type) {
		super(type);
	}

	public boolean isAutoMinimum() {
		return autoMinimum;
	}

	public boolean isAutoMaximum() {
		return autoMaximum;
	}

	public boolean isAutoMajorUnit() {
		return autoMajorUnit;
	}

	public double getMinimum() {
		return minimum;
	}

	public double getMaximum() {
		return maximum;
	}

	public void copy(Y.X_2 src, Y.SI context) {
		BoundedScale o = (BoundedScale) src;
		autoMinimum = o.autoMinimum;
		autoMaximum = o.autoMaximum;
		autoMajorUnit = o.autoMajorUnit;
		minimum = o.minimum;
		maximum = o.maximum;
		super.copy(src, context);
	}
}
