package C;

/**
 * The number part of a chart format: whether the number format follows the data source's
 * cells, and the format itself, which the format record holds.
 */
public class IB extends FormatPart implements Y.BD {
	static final FormatPart.EProperty eLinked = new FormatPart.EProperty(0);

	private static final FormatPart.EProperty eFormat = new FormatPart.EProperty(1);

	private static final Y.LZ.EProperty[] PROPERTIES = { eLinked, eFormat };

	private boolean linked;

	IB(HZ format) {
		super(format);
	}

	Y.LZ.EProperty[] properties() {
		return PROPERTIES;
	}

	public void init() {
		super.init();
		linked = true;
	}

	public boolean isLinkedToDataSource() {
		return linked;
	}

	public void setLinkedToDataSource(boolean linked) {
		this.linked = linked;
		set(eLinked);
	}

	/**
	 * Puts a number format in the format record.
	 */
	public void setValueFormatObject(Y.JS format) {
		format().setValueFormat(format);
	}

	void I(Y.JS format) {
		setValueFormatObject(format);
		set(eFormat);
	}

	public void copy(Y.X_2 src, Y.SI copyInfo) {
		linked = ((IB) src).linked;
		super.copy(src, copyInfo);
	}
}
