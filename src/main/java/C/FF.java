package C;

/**
 * A time (date) scale: minimum and maximum dates and the major unit, a count of days (types 0 to
 * 4), months (5, 6) or years (7); each automatic or set.
 */
public class FF extends BoundedScale {
	int majorUnitInterval = 1;

	short majorUnitType;

	FF() {
		super((short) 2);
	}

	public int getMajorUnitInterval() {
		return majorUnitInterval;
	}

	public short getMajorUnitType() {
		return majorUnitType;
	}

	public void copy(Y.X_2 src, Y.SI context) {
		FF o = (FF) src;
		majorUnitInterval = o.majorUnitInterval;
		majorUnitType = o.majorUnitType;
		super.copy(src, context);
	}
}
