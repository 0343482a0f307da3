package com.selnotia;

import com.selnotia.ss.GZ;
import com.selnotia.ss.HC;

/**
 * The format of a range of cells, as WorkBook reads and applies it: it wraps the range cell
 * format HC. Fill colours are palette indexes (8 black, 9 white, 10 red, 12 blue...); border
 * sides are GZ.eBorderTop, eBorderBottom, eBorderLeft and eBorderRight.
 */
public class RangeStyle {
	private HC format;

	RangeStyle(HC format) {
		this.format = format;
	}

	HC I() {
		return format;
	}

	public boolean isFontBold() {
		return format.isFontBold();
	}

	public void setFontBold(boolean bold) {
		format.setFontBold(bold);
	}

	public boolean isFontItalic() {
		return format.isFontItalic();
	}

	public void setFontItalic(boolean italic) {
		format.setFontItalic(italic);
	}

	public boolean isFontUnderline() {
		return format.isFontUnderline();
	}

	public void setFontUnderline(boolean underline) {
		format.setFontUnderline(underline);
	}

	public boolean isFontStrikeout() {
		return format.isFontStrikeout();
	}

	public void setFontStrikeout(boolean strikeout) {
		format.setFontStrikeout(strikeout);
	}

	public int getFontColorIndex() {
		return format.getFontColorIndex();
	}

	/** Sets the font colour as RGB. */
	public void setFontColor(int rgb) {
		format.setFontColor(rgb);
	}

	/** Sets the font size in twips (a point is 20). */
	public void setSizeTwips(int twips) {
		format.getFontFormat().setSizeTwips(twips);
	}

	/** The fill pattern: 0 none, 1 solid... */
	public short getPattern() {
		return format.getPattern();
	}

	public void setPattern(short pattern) {
		format.setPattern(pattern);
	}

	public int getFG() {
		return format.getFG().getIndex();
	}

	public void setFG(int paletteIndex) {
		format.setFG(new N.SZ(paletteIndex));
	}

	public int getBG() {
		return format.getBG().getIndex();
	}

	public void setBG(int paletteIndex) {
		format.setBG(new N.SZ(paletteIndex));
	}

	/**
	 * Sets the horizontal alignment: 0 general, 1 left, 2 center, 3 right, 4 fill, 5 justify.
	 */
	public void setHorizontalAlignment(short align) {
		format.getAlignFormat().setHorizontalAlignment(align);
	}

	/**
	 * Sets the vertical alignment: 0 top, 1 center, 2 bottom (3 justify, 4 distributed).
	 */
	public void setVerticalAlignment(short align) {
		format.getAlignFormat().setVerticalAlignment(align);
	}

	public void setWordWrap(boolean wrap) {
		format.getAlignFormat().setWordWrap(wrap);
	}

	/** The style of a side: 0 none, 1 thin, 2 medium, 3 dashed... */
	public short getBorderStyle(GZ.EProperty side) {
		return format.getBorderFormat().getStyle(side).getValue();
	}

	public void setBorderStyle(GZ.EProperty side, short style) {
		format.getBorderFormat().setStyle(side, style);
	}

	public int getBorderColorIndex(GZ.EProperty side) {
		return format.getBorderFormat().getColorIndex(side);
	}

	/** Sets the colour of a side as RGB. */
	public void setBorderColor(GZ.EProperty side, int rgb) {
		format.getBorderFormat().setColor(side, rgb);
	}

	/**
	 * Sets the value format from its code, written as in a file (such as "0.00%").
	 */
	public void setValueFormat(String code) {
		format.setValueFormat(C.II_2.createNumberFormat(code, new Y.IC()));
	}
}
