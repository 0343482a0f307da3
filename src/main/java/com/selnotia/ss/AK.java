package com.selnotia.ss;

import java.util.ArrayList;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Reads the text of a DrawingML text box (an xdr:sp whose txBox is 1) into its shape. Paragraphs
 * and a:br breaks become line breaks, and each a:r run keeps its start position and font.
 */
public class AK {
	private final SL ctx;

	public AK(SL ctx) {
		this.ctx = ctx;
	}

	public void ParseTextBox(J.DB shape, Element sp) {
		Element body = CI.J_2.getChildNodeByTagName(sp, "xdr:txBody");
		if (body == null)
			return;
		ML reader = (ML) ctx.getXlsxDirector();
		TI book = reader.Z.bookImpl();
		shape.createClientTextbox();
		N.OI textModel = shape.m_ct.getMFText();
		Y.R_2 sb = textModel.getCharBuffer();
		ArrayList runs = new ArrayList();
		NodeList paragraphs = CI.J_2.getChildNodesByTagName(body, "a:p");
		for (int i = 0; i < paragraphs.getLength(); i++) {
			// Lines are joined with "\n", the break that the comment writer turns into "\r\n".
			if (i > 0)
				sb.append("\n");
			for (Node n = paragraphs.item(i).getFirstChild(); n != null; n = n.getNextSibling()) {
				if ("a:br".equals(n.getNodeName())) {
					sb.append("\n");
				} else if ("a:r".equals(n.getNodeName())) {
					N.II_2 run = new N.II_2();
					N.T_2 font = new N.T_2((Y.IC) null);
					font.copy(book.getDefaultFont());
					applyRunProperties(reader, book, CI.J_2.getChildNodeByTagName((Element) n, "a:rPr"), font);
					book.I(font);
					run.m_font = font;
					run.m_iPos = sb.length();
					Element t = CI.J_2.getChildNodeByTagName((Element) n, "a:t");
					if (t != null)
						sb.append(CI.J_2.getValue(t));
					runs.add(run);
				}
			}
		}
		textModel.setRuns(new N.PI((N.II_2[]) runs.toArray(new N.II_2[runs.size()])));
	}

	/**
	 * sz is in hundredths of a point and the font height in twentieths, so sz 1100 gives 220. b and
	 * i count when "1", u unless "none", strike unless "noStrike". a:latin names the font and
	 * a:solidFill colours it, reduced to the nearest palette index as cell colours are.
	 */
	private void applyRunProperties(ML reader, TI book, Element rPr, N.T_2 font) {
		if (rPr == null)
			return;
		if (CI.J_2.hasAttribute(rPr, "sz"))
			font.m_nHeight = CI.J_2.getAttributeAsInt(rPr, "sz") / 5;
		if (CI.J_2.hasAttribute(rPr, "b"))
			font.m_bBold = CI.J_2.getAttributeAsBoolean(rPr, "b");
		if (CI.J_2.hasAttribute(rPr, "i"))
			font.m_bItalic = CI.J_2.getAttributeAsBoolean(rPr, "i");
		if (CI.J_2.hasAttribute(rPr, "u"))
			font.m_bUnderline = !"none".equals(CI.J_2.getAttribute(rPr, "u"));
		if (CI.J_2.hasAttribute(rPr, "strike"))
			font.m_bStrikeout = !"noStrike".equals(CI.J_2.getAttribute(rPr, "strike"));
		Element latin = CI.J_2.getChildNodeByTagName(rPr, "a:latin");
		if (latin != null && CI.J_2.hasAttribute(latin, "typeface"))
			font.m_name = CI.J_2.getAttribute(latin, "typeface");
		Element fill = CI.J_2.getChildNodeByTagName(rPr, "a:solidFill");
		if (fill != null) {
			int rgb = new O.ColorReader(reader).readColor(fill);
			font.setColor(new N.SZ(rgb, book.getPalette().getNearestPaletteIndex(rgb, 8)));
		}
	}
}
