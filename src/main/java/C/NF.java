package C;

/**
 * A value scale: logarithmic or not, minimum, maximum and units (each automatic or set), and
 * the display unit (0 none, 1 hundreds ... 9 trillions, -1 the custom displayUnitValue).
 */
public class NF extends BoundedScale {
	public boolean m_bLogarithmic;

	public int displayUnit;

	public double displayUnitValue;

	boolean autoMinorUnit = true;

	double majorUnit, minorUnit;

	NF() {
		super((short) 1);
	}

	public boolean isLogarithmic() {
		return m_bLogarithmic;
	}

	public boolean isAutoMinorUnit() {
		return autoMinorUnit;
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
		autoMinorUnit = o.autoMinorUnit;
		majorUnit = o.majorUnit;
		minorUnit = o.minorUnit;
		super.copy(src, context);
	}
}
