/*
 * Keeps the font settings of a chart format and which of them are defined; each setter stores its
 * value and marks the property defined and the part used. A colour given as RGB is held with a
 * flag until values2Indexes swaps it for a palette index.
 */
package C;

/**
 * The font part of a chart format: bold, italic, size, colour, and whether the font scales with
 * the chart. A colour set as RGB becomes a palette index in values2Indexes.
 */
public class EZ extends FormatPart implements N.Y_2 {
	static final FormatPart.EProperty eAutoScale = new FormatPart.EProperty(0);

	private static final FormatPart.EProperty eBold = new FormatPart.EProperty(1);

	private static final FormatPart.EProperty eItalic = new FormatPart.EProperty(2);

	private static final FormatPart.EProperty eSize = new FormatPart.EProperty(3);

	private static final FormatPart.EProperty eColor = new FormatPart.EProperty(4);

	private static final Y.LZ.EProperty[] PROPERTIES = { eAutoScale, eBold, eItalic, eSize, eColor };

	private boolean autoScale, bold, italic, colorIsRGB;

	private int sizeTwips, color;

	EZ(HZ owner) {
		super(owner);
	}

	Y.LZ.EProperty[] properties() {
		return PROPERTIES;
	}

	public void init() {
		super.init();
		autoScale = true;
		bold = italic = colorIsRGB = false;
		// 200 twips is a 10 point font, at 20 twips to the point.
		sizeTwips = 200;
		color = 0;
	}

	public boolean isAutoScale() {
		return autoScale;
	}

	public void setAutoScale(boolean autoScale) {
		this.autoScale = autoScale;
		set(eAutoScale);
	}

	public void setBold(boolean bold) {
		this.bold = bold;
		set(eBold);
	}

	public void setItalic(boolean italic) {
		this.italic = italic;
		set(eItalic);
	}

	public void setSizeTwips(int twips) {
		sizeTwips = twips;
		set(eSize);
	}

	public void setColor(int color) {
		this.color = color;
		colorIsRGB = true;
		set(eColor);
	}

	/**
	 * Converts once: clearing colorIsRGB makes a second call leave the index alone.
	 */
	public void values2Indexes(N.UI palette) {
		if (colorIsRGB) {
			color = palette.getNearestPaletteIndex(color, 8);
			colorIsRGB = false;
		}
	}

	public void copy(Y.X_2 src, Y.SI copyInfo) {
		EZ o = (EZ) src;
		autoScale = o.autoScale;
		bold = o.bold;
		italic = o.italic;
		// Copying the flag lets a copied RGB colour still be converted later.
		colorIsRGB = o.colorIsRGB;
		sizeTwips = o.sizeTwips;
		color = o.color;
		super.copy(src, copyInfo);
	}
}
