/*
 * Keeps the line settings of a chart format and which of them are defined. Each setter stores its
 * value and, through set, marks that property defined and the part used; most setters also move
 * the line type to custom or none.
 */
package C;

/**
 * The line part of a chart format: automatic, none or custom; pen style (0 to 9, 0xFF no line),
 * colour (palette index), weight in twips and a shadow.
 */
public class BC extends TypedPart {
	static final FormatPart.EProperty eStyle = new FormatPart.EProperty(0);

	static final FormatPart.EProperty eColor = new FormatPart.EProperty(1);

	static final FormatPart.EProperty eWeight = new FormatPart.EProperty(2);

	static final FormatPart.EProperty eType = new FormatPart.EProperty(3);

	static final FormatPart.EProperty eShadow = new FormatPart.EProperty(4);

	/**
	 * The order follows the positions 0 to 4 that isDefined and setAllDefined walk.
	 */
	private static final Y.LZ.EProperty[] PROPERTIES = { eStyle, eColor, eWeight, eType, eShadow };

	private short style;

	private int colorIndex, weight;

	private boolean shadow;

	BC(HZ format) {
		super(format, eType);
	}

	Y.LZ.EProperty[] properties() {
		return PROPERTIES;
	}

	public void init() {
		super.init();
		style = 1;
		colorIndex = 0;
		weight = 15;
		shadow = false;
	}

	public short Z() {
		return style;
	}

	/**
	 * 0xFF makes the line none, other styles custom.
	 */
	public void I(short style) {
		// Call this after the weight and colour setters, since those force custom and would undo a
		// none set here.
		this.style = style;
		set(eStyle);
		setType(style == 0xff ? EType.eNone : EType.eCustom);
	}

	public int I() {
		return weight;
	}

	public void I(int weight) {
		this.weight = weight;
		set(eWeight);
		setType(EType.eCustom);
	}

	public int getColorIndex() {
		return colorIndex;
	}

	public int getColor() {
		return format().getPalette().getRGB(colorIndex);
	}

	public void setColorIndex(int index) {
		colorIndex = index;
		set(eColor);
		setType(EType.eCustom);
	}

	public void setColor(int rgb) {
		// Stores the nearest palette entry, not the RGB value, so getColor may give back a
		// different colour than rgb.
		setColorIndex(format().getPalette().getNearestPaletteIndex(rgb, 8));
	}

	public boolean isShadow() {
		return shadow;
	}

	public void setShadow(boolean shadow) {
		this.shadow = shadow;
		set(eShadow);
	}

	public void copy(Y.X_2 src, Y.SI copyInfo) {
		BC o = (BC) src;
		style = o.style;
		colorIndex = o.colorIndex;
		weight = o.weight;
		shadow = o.shadow;
		super.copy(src, copyInfo);
	}
}
