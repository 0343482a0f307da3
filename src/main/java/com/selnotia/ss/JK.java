package com.selnotia.ss;

import java.io.StringWriter;

/**
 * Writes the text body of a chart element for a c:rich or c:txPr of a chart part (see MC): the
 * element's font as the default run properties of each paragraph and, for a title (C.JF), its
 * text, one paragraph a line; an element without text gets one empty paragraph.
 */
class JK {
	private final TI m_book;
	private final MC m_chartWriter;

	JK(TI book, MC chartWriter) {
		m_book = book;
		m_chartWriter = chartWriter;
	}

	void writeTextContainer(C.MZ element, StringWriter writer) {
		String lang = m_book.getGroup().getBasicLocaleInfo().m_javaLocale.toLanguageTag();
		String text = element instanceof C.JF ? ((C.JF) element).getText() : null;
		String[] lines = text == null ? new String[] { null } : text.split("\r\n|\r|\n", -1);
		writer.write("<a:bodyPr/><a:lstStyle/>");
		for (int i = 0; i < lines.length; i++) {
			writer.write("<a:p><a:pPr>");
			writeDefaultRun(element.getFont(), writer);
			writer.write("</a:pPr>");
			if (lines[i] != null)
				writer.write("<a:r><a:rPr lang=\"" + lang + "\"/><a:t>" + QL.encodeXML(lines[i]) + "</a:t></a:r>");
			else
				writer.write("<a:endParaRPr lang=\"" + lang + "\"/>");
			writer.write("</a:p>");
		}
	}

	/**
	 * a:defRPr of the font: size in hundredths of a point (the height is in twips), bold, italic,
	 * underline, strikeout, a colour other than the automatic one (index 0), and the typeface.
	 */
	private void writeDefaultRun(N.T_2 font, StringWriter writer) {
		writer.write("<a:defRPr sz=\"" + font.m_nHeight * 5 + "\" b=\"" + (font.m_bBold ? 1 : 0) + "\" i=\""
			+ (font.m_bItalic ? 1 : 0) + "\"");
		if (font.m_bUnderline)
			writer.write(" u=\"sng\"");
		if (font.m_bStrikeout)
			writer.write(" strike=\"sngStrike\"");
		writer.write(">");
		N.SZ color = font.getColor();
		if (color != null && !color.isIndexOnly())
			writer.write("<a:solidFill><a:srgbClr val=\"" + new Y.R_2().appendHex(color.getRGB(), 6) + "\"/></a:solidFill>");
		else if (color != null && color.getIndex() != 0)
			m_chartWriter.writeSolidFill(color.getIndex(), writer);
		writer.write("<a:latin typeface=\"" + QL.encodeXML(font.m_name) + "\"/></a:defRPr>");
	}
}
