package C;

/**
 * A value scale: logarithmic or not, minimum, maximum and units (each automatic or set), and
 * the display unit (0 none, 1 hundreds ... 9 trillions, -1 the custom displayUnitValue).
 */
public class NF extends KD {
	public boolean m_bLogarithmic;

	public int displayUnit;

	public double displayUnitValue;

	boolean autoMinimum = true, autoMaximum = true, autoMajorUnit = true, autoMinorUnit = true;

	double minimum, maximum, majorUnit, minorUnit;

	NF() {
		super((short) 1);
	}

	public boolean isLogarithmic() {
		return m_bLogarithmic;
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

	public boolean isAutoMinorUnit() {
		return autoMinorUnit;
	}

	public double getMinimum() {
		return minimum;
	}

	public double getMaximum() {
		return maximum;
	}

	public double getMajorUnit() {
		return majorUnit;
	}

	public double getMinorUnit() {
		return minorUnit;
	}

	public void copy(Y.X_2 src, Y.SI context) {
		NF o = (NF) src;
		m_bLogarithmic = o.m_bLogarithmic;
		displayUnit = o.displayUnit;
		displayUnitValue = o.displayUnitValue;
		autoMinimum = o.autoMinimum;
		autoMaximum = o.autoMaximum;
		autoMajorUnit = o.autoMajorUnit;
		autoMinorUnit = o.autoMinorUnit;
		minimum = o.minimum;
		maximum = o.maximum;
		majorUnit = o.majorUnit;
		minorUnit = o.minorUnit;
		super.copy(src, context);
	}
}
