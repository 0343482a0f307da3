package C;

/**
 * The marker part of a chart format: automatic, none or custom; style (0 none, 1 square ... 11),
 * foreground and background colours (palette indexes) and size in twips. An automatic marker
 * shows the automatic colour and style its series gives it (I(int, short)).
 */
public class UC extends TypedPart {
	static final FormatPart.EProperty eStyle = new FormatPart.EProperty(0);

	static final FormatPart.EProperty eForeColor = new FormatPart.EProperty(1);

	static final FormatPart.EProperty eBackColor = new FormatPart.EProperty(2);

	static final FormatPart.EProperty eSize = new FormatPart.EProperty(3);

	static final FormatPart.EProperty eType = new FormatPart.EProperty(4);

	private static final Y.LZ.EProperty[] PROPERTIES = { eStyle, eForeColor, eBackColor, eSize, eType };

	private short style, autoStyle;

	private int foreColor, backColor, autoForeColor, sizeTwips;

	UC(HZ format) {
		super(format, eType);
	}

	Y.LZ.EProperty[] properties() {
		return PROPERTIES;
	}

	public void init() {
		super.init();
		style = autoStyle = 0;
		foreColor = backColor = autoForeColor = 0;
		sizeTwips = LZ.getMarkerAutoSize();
	}

	/**
	 * The style shown: the automatic one while the marker is automatic.
	 */
	public short I() {
		return isAuto() ? autoStyle : style;
	}

	/**
	 * Style 0 is no marker; others make the marker custom.
	 */
	public void I(short style) throws Y.SF {
		if (style < 0 || style > 11)
			throw new Y.MC();
		this.style = style;
		set(eStyle);
		setType(style == 0 ? EType.eNone : EType.eCustom);
	}

	public int getForeColorIndex() {
		return isAuto() ? autoForeColor : foreColor;
	}

	public int getBackColorIndex() {
		return isAuto() ? autoForeColor : backColor;
	}

	public int getForeColor() {
		return format().getPalette().getRGB(getForeColorIndex());
	}

	public int getBackColor() {
		return format().getPalette().getRGB(getBackColorIndex());
	}

	public void setForeColorIndex(int index) {
		foreColor = index;
		set(eForeColor);
		setType(EType.eCustom);
	}

	public void setBackColorIndex(int index) {
		backColor = index;
		set(eBackColor);
		setType(EType.eCustom);
	}

	public void setForeColor(int rgb) {
		setForeColorIndex(format().getPalette().getNearestPaletteIndex(rgb, 8));
	}

	public void setBackColor(int rgb) {
		setBackColorIndex(format().getPalette().getNearestPaletteIndex(rgb, 8));
	}

	public int getSizeTwips() {
		return sizeTwips;
	}

	/**
	 * 2 to 72 points.
	 */
	public void setSizeTwips(int twips) throws Y.SF {
		if (twips < 40 || twips > 1440)
			throw new Y.MC();
		sizeTwips = twips;
		set(eSize);
		setType(EType.eCustom);
	}

	/**
	 * Takes a marker's values, leaving the type as it is.
	 */
	void Z(PC marker) {
		style = marker.m_sStyle;
		foreColor = marker.m_iForeground;
		backColor = marker.m_iBackground;
		sizeTwips = marker.m_iSize;
	}

	/**
	 * The automatic colour and style of the series the format describes.
	 */
	void I(int autoForeColor, short autoStyle) {
		this.autoForeColor = autoForeColor;
		this.autoStyle = autoStyle;
	}

	/**
	 * Takes a marker whole: values and type.
	 */
	void I(PC marker) {
		Z(marker);
		setType(marker.m_bAuto ? EType.eAuto : marker.isNone() ? EType.eNone : EType.eCustom);
		set(eStyle);
		set(eForeColor);
		set(eBackColor);
		set(eSize);
	}

	public void copy(Y.X_2 src, Y.SI copyInfo) {
		UC o = (UC) src;
		style = o.style;
		autoStyle = o.autoStyle;
		foreColor = o.foreColor;
		backColor = o.backColor;
		autoForeColor = o.autoForeColor;
		sizeTwips = o.sizeTwips;
		super.copy(src, copyInfo);
	}
}
