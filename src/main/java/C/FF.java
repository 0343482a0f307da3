package C;

/**
 * A time (date) scale: minimum and maximum dates and the major unit, a count of days (types 0 to
 * 4), months (5, 6) or years (7); each automatic or set.
 */
public class FF extends KD {
	boolean autoMinimum = true, autoMaximum = true, autoMajorUnit = true;

	double minimum, maximum;

	int majorUnitInterval = 1;

	short majorUnitType;

	FF() {
		super((short) 2);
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

	public int getMajorUnitInterval() {
		return majorUnitInterval;
	}

	public short getMajorUnitType() {
		return majorUnitType;
	}

	public void copy(Y.X_2 src, Y.SI context) {
		FF o = (FF) src;
		autoMinimum = o.autoMinimum;
		autoMaximum = o.autoMaximum;
		autoMajorUnit = o.autoMajorUnit;
		minimum = o.minimum;
		maximum = o.maximum;
		majorUnitInterval = o.majorUnitInterval;
		majorUnitType = o.majorUnitType;
		super.copy(src, context);
	}
}
