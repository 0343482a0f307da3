package C;

/**
 * A part of a chart format (HZ): a property set that also knows whether it is used, that is,
 * takes part when the format is applied. Setting a property defines it and makes the part used.
 */
abstract class FormatPart extends Y.MZ {
	private boolean used;

	FormatPart(HZ owner) {
		super(owner);
	}

	/**
	 * The properties of the part.
	 */
	abstract Y.LZ.EProperty[] properties();

	HZ format() {
		return (HZ) A;
	}

	public void init() {
		super.init();
		used = false;
	}

	public boolean isUsed() {
		return used;
	}

	public void setAllUsed(boolean used) {
		this.used = used;
	}

	public boolean isDefined() {
		Y.LZ.EProperty[] properties = properties();
		for (int i = 0; i < properties.length; i++)
			if (isDefineProp(properties[i]))
				return true;
		return false;
	}

	public void setAllDefined(boolean defined) {
		Y.LZ.EProperty[] properties = properties();
		for (int i = 0; i < properties.length; i++)
			setDefineProp(properties[i], defined);
	}

	void set(Y.LZ.EProperty property) {
		setDefineProp(property, true);
		used = true;
	}

	public void copy(Y.X_2 src, Y.SI copyInfo) {
		used = ((FormatPart) src).used;
		super.copy(src, copyInfo);
	}

	/**
	 * A property of one kind of part; each kind numbers its own from 0, and the number is the
	 * property's position among the defined flags.
	 */
	static class EProperty extends Y.LZ.EProperty {
		EProperty(int position) {
			super((short) position);
		}

		public int getNextPosition() {
			return m_value;
		}
	}
}
