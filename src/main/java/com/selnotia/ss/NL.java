package com.selnotia.ss;

import java.awt.Color;
import java.util.HashMap;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * The workbook theme: the twelve colours of its colour scheme, by scheme name.
 */
public class NL {
	/**
	 * SpreadsheetML theme numbers: 0 and 1 are the light and dark text colours lt1 and dk1, 2 and 3
	 * lt2 and dk2, then the six accents and the two hyperlink colours.
	 */
	private static final String[] INDEX_NAMES = { "lt1", "dk1", "lt2", "dk2", "accent1", "accent2",
			"accent3", "accent4", "accent5", "accent6", "hlink", "folHlink" };

	private final HashMap colors = new HashMap();

	/**
	 * Reads a:themeElements/a:clrScheme of a theme root. Each scheme colour is an a:srgbClr val
	 * or an a:sysClr lastClr, both RRGGBB hex.
	 */
	public void I(Element theme) {
		Element elements = CI.J_2.getChildNodeByTagName(theme, "a:themeElements");
		Element scheme = elements == null ? null : CI.J_2.getChildNodeByTagName(elements, "a:clrScheme");
		if (scheme == null)
			return;
		for (Node n = scheme.getFirstChild(); n != null; n = n.getNextSibling()) {
			if (!(n instanceof Element))
				continue;
			Element srgb = CI.J_2.getChildNodeByTagName((Element) n, "a:srgbClr");
			Element sys = CI.J_2.getChildNodeByTagName((Element) n, "a:sysClr");
			String rgb = srgb != null ? CI.J_2.getAttribute(srgb, "val")
					: sys != null ? CI.J_2.getAttribute(sys, "lastClr") : null;
			if (rgb != null)
				colors.put(n.getNodeName().substring(n.getNodeName().indexOf(':') + 1),
						new Color(Integer.parseInt(rgb, 16)));
		}
	}

	/**
	 * The colour of a theme number as cells use it (see INDEX_NAMES), or null when there is none.
	 */
	public Color getThemeColor(int index) {
		return index >= 0 && index < INDEX_NAMES.length ? getThemeColor(INDEX_NAMES[index]) : null;
	}

	/**
	 * The colour of a scheme name as drawings use it: dk1, lt1, dk2, lt2, accent1..6, hlink,
	 * folHlink, with tx1, bg1, tx2 and bg2 standing for dk1, lt1, dk2 and lt2. Null when the theme
	 * holds no such colour.
	 */
	public Color getThemeColor(String name) {
		if (name.equals("tx1"))
			name = "dk1";
		else if (name.equals("bg1"))
			name = "lt1";
		else if (name.equals("tx2"))
			name = "dk2";
		else if (name.equals("bg2"))
			name = "lt2";
		return (Color) colors.get(name);
	}
}
