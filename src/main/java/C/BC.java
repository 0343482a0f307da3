package C;

/**
 * The line part of a chart format: automatic, none or custom; pen style (0 to 9, 0xFF no line),
 * colour (palette index), weight in twips and a shadow.
 */
public class BC extends FormatPart {
	static final FormatPart.EProperty eStyle = new FormatPart.EProperty(0);

	static final FormatPart.EProperty eColor = new FormatPart.EProperty(1);

	static final FormatPart.EProperty eWeight = new FormatPart.EProperty(2);

	static final FormatPart.EProperty eType = new FormatPart.EProperty(3);

	static final FormatPart.EProperty eShadow = new FormatPart.EProperty(4);

	private static final Y.LZ.EProperty[] PROPERTIES = { eStyle, eColor, eWeight, eType, eShadow };

	private EType type;

	private short style;

	private int colorIndex, weight;

	private boolean shadow;

	BC(HZ format) {
		super(format);
	}

	Y.LZ.EProperty[] properties() {
		return PROPERTIES;
	}

	public void init() {
		super.init();
		type = EType.eAuto;
		style = 1;
		colorIndex = 0;
		weight = 15;
		shadow = false;
	}

	public EType getType() {
		return type;
	}

	public void setType(EType type) {
		this.type = type;
		set(eType);
	}

	public boolean isAuto() {
		return type == EType.eAuto;
	}

	public boolean isNone() {
		return type == EType.eNone;
	}

	public void setAuto() {
		setType(EType.eAuto);
	}

	public void setCustom() {
		setType(EType.eCustom);
	}

	public short Z() {
		return style;
	}

	/**
	 * 0xFF makes the line none, other styles custom.
	 */
	public void I(short style) {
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
		type = o.type;
		style = o.style;
		colorIndex = o.colorIndex;
		weight = o.weight;
		shadow = o.shadow;
		super.copy(src, copyInfo);
	}

	/**
	 * How the line is given: automatic, none, or custom.
	 */
	public static final class EType extends Y.FF {
		public static final EType eAuto = new EType(0), eNone = new EType(1), eCustom = new EType(2);

		private EType(int value) {
			super((short) value);
		}
	}
}
