package com.selnotia.ss;

import J.DB;

import java.io.StringWriter;

/**
 * Writes a text box (J.C_2 of kind 3) made in the book into a drawing part: an xdr:sp with txBox
 * 1 in a two-cell anchor, its fill and line colours, and its text as DrawingML paragraphs and runs,
 * which SL and AK read back (a line break of the text starts a paragraph).
 */
public class SK extends GF {
	public void Serialize(StringWriter writer, DB shape, SL ctx) {
		N.UI palette = OH.fromDrawingClient(shape.m_dg.getClient()).getBook().getPalette();
		writer.write("<xdr:twoCellAnchor editAs=\"" + editAs(shape) + "\">");
		I(shape, writer, ctx);
		writer.write("<xdr:sp macro=\"\" textlink=\"\"><xdr:nvSpPr>");
		I(writer, shape, ctx);
		writer.write("<xdr:cNvSpPr txBox=\"1\"/></xdr:nvSpPr>");
		// the colours the shape is painted with: the window colour when no fill is set, the
		// window text colour when no line colour is set
		writer.write("<xdr:spPr><a:prstGeom prst=\"rect\"><a:avLst/></a:prstGeom>"
				+ fill(J.HZ.getRGB(palette, shape.getInt((short) 385), 65)));
		int width = shape.getLineWidth();
		writer.write("<a:ln" + (width > 0 ? " w=\"" + width + "\"" : "") + ">"
				+ fill(J.HZ.getRGB(palette, shape.getInt((short) 448), 64)) + "</a:ln></xdr:spPr>");
		writer.write("<xdr:txBody><a:bodyPr vertOverflow=\"clip\" wrap=\"square\" rtlCol=\"0\" anchor=\"t\"/><a:lstStyle/>");
		writeParagraphs(writer, shape, palette);
		writer.write("</xdr:txBody></xdr:sp><xdr:clientData/></xdr:twoCellAnchor>");
	}

	private static String fill(int rgb) {
		return "<a:solidFill><a:srgbClr val=\"" + String.format("%06X", rgb & 0xFFFFFF) + "\"/></a:solidFill>";
	}

	/**
	 * Each run covers the text from its start to the next run's start, the last one to the end, and
	 * text before the first run has no run properties. Empty text gives one empty paragraph.
	 */
	private void writeParagraphs(StringWriter writer, DB shape, N.UI palette) {
		writer.write("<a:p>");
		if (shape.hasClientTextbox()) {
			N.OI textModel = shape.m_ct.getMFText();
			String text = textModel.getText();
			N.PI runs = textModel.getRuns();
			int count = runs.getNumFonts();
			for (int i = -1; i < count; i++) {
				int from = i < 0 ? 0 : runs.getFontPos(i);
				int to = i + 1 < count ? runs.getFontPos(i + 1) : text.length();
				String[] lines = text.substring(from, to).split("\r?\n", -1);
				for (int j = 0; j < lines.length; j++) {
					if (j > 0)
						writer.write("</a:p><a:p>");
					if (lines[j].length() > 0) {
						writer.write("<a:r>");
						if (i >= 0)
							writeRunProperties(writer, runs.getFont(i), palette);
						writer.write("<a:t>" + QL.encodeXML(lines[j]) + "</a:t></a:r>");
					}
				}
			}
		}
		writer.write("</a:p>");
	}

	/**
	 * The reverse of AK: sz in hundredths of a point from the height in twentieths (220 gives 1100),
	 * the colour as RGB (a palette index through the palette; automatic colours are left out).
	 */
	private void writeRunProperties(StringWriter writer, N.T_2 font, N.UI palette) {
		writer.write("<a:rPr sz=\"" + font.m_nHeight * 5 + "\" b=\"" + (font.m_bBold ? 1 : 0) + "\" i=\""
				+ (font.m_bItalic ? 1 : 0) + "\" u=\"" + (font.m_bUnderline ? "sng" : "none") + "\" strike=\""
				+ (font.m_bStrikeout ? "sngStrike" : "noStrike") + "\">");
		N.SZ color = font.getColor();
		if (!color.isIndexOnly() || color.getIndex() < 64)
			writer.write(fill(color.isIndexOnly() ? palette.getRGB(color.getIndex()) : color.getRGB()));
		if (font.m_name != null)
			writer.write("<a:latin typeface=\"" + QL.encodeXML(font.m_name) + "\"/>");
		writer.write("</a:rPr>");
	}
}
