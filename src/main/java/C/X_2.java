package C;

/**
 * A category scale: whether the value axis crosses between categories, extra category slots
 * beyond the data, and whether labels have several levels.
 */
public class X_2 extends KD {
	public boolean m_bCrossBetween = true;

	int extendedValueCount;

	boolean multipleLevels;

	X_2() {
		super((short) 0);
	}

	public boolean isCrossBetween() {
		return m_bCrossBetween;
	}

	public int getExtendedValueCount() {
		return extendedValueCount;
	}

	public boolean isMultipleLevels() {
		return multipleLevels;
	}

	public void copy(Y.X_2 src, Y.SI context) {
		X_2 o = (X_2) src;
		m_bCrossBetween = o.m_bCrossBetween;
		extendedValueCount = o.extendedValueCount;
		multipleLevels = o.multipleLevels;
		super.copy(src, context);
	}
}
