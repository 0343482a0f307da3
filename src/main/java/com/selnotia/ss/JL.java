package com.selnotia.ss;

import CI.D_2;

import J.DB;

import org.w3c.dom.Element;

/**
 * Base of the readers of VML form controls (v:shape of type 201). A reader creates its control in
 * ParseShape and hands the parts of the v:shape to the hooks here: B the style, D the fill colour,
 * F the text box and C the x:ClientData; F and C pass on to the control's own I and Z.
 */
public abstract class JL {
	/** the sheet the control is read into; set by ParseShapeType */
	protected OH I;

	public abstract DB ParseShapeType(Element ele, OH sheet);

	public abstract boolean ParseShape(Element ele, DB sp, D_2 context, String sOptionsOverride) throws Y.D_2;

	/** reads the text box text into the control */
	protected abstract void I(Element ele, DB sp);

	/** reads the control's own x:ClientData entries */
	protected abstract void Z(Element ele, DB sp);

	/**
	 * Applies the rotation (degrees) and flip (x, y or both) of a "name:value;..." style.
	 */
	protected void B(Element ele, AJ sp) throws Y.D_2 {
		String[] parts = CI.J_2.getAttribute(ele, "style").split(";");
		for (int i = 0; i < parts.length; i++) {
			int sep = parts[i].indexOf(':');
			if (sep < 0)
				continue;
			String name = parts[i].substring(0, sep).trim();
			String value = parts[i].substring(sep + 1).trim();
			if (name.equals("rotation")) {
				sp.setRotation(Math.toRadians(Double.parseDouble(value)));
			} else if (name.equals("flip")) {
				if (value.indexOf('x') >= 0)
					sp.flipHorizontal();
				if (value.indexOf('y') >= 0)
					sp.flipVertical();
			}
		}
	}

	/**
	 * A fillColor "#RRGGBB" (or "#RGB") becomes the fill colour; named and system colours such
	 * as "window [65]" are left to the control's default.
	 */
	protected void D(Element ele, AJ sp) {
		String color = CI.J_2.getAttribute(ele, "fillColor");
		if (!color.startsWith("#"))
			return;
		String hex = color.substring(1);
		if (hex.length() == 3)
			hex = "" + hex.charAt(0) + hex.charAt(0) + hex.charAt(1) + hex.charAt(1) + hex.charAt(2) + hex.charAt(2);
		sp.setFillColor(Integer.parseInt(hex, 16));
	}

	protected void F(Element ele, AJ sp) {
		I(ele, sp);
	}

	protected void C(Element ele, AJ sp) throws Y.D_2 {
		Element anchor = CI.J_2.getChildNodeByTagName(ele, "x:Anchor");
		if (anchor != null)
			setAnchor(sp, anchor);
		Z(ele, sp);
	}

	/**
	 * x:Anchor holds col1, col1 offset, row1, row1 offset, col2, col2 offset, row2, row2 offset,
	 * the offsets in pixels; they are converted as GB converts those of comments.
	 */
	static void setAnchor(DB sp, Element anchor) throws Y.D_2 {
		String[] c = CI.J_2.getValue(anchor).trim().split(",");
		TC ca = (TC) sp.getClientAnchor();
		ca.setCol1(Integer.parseInt(c[0].trim()));
		ca.setRow1(Integer.parseInt(c[2].trim()));
		ca.setCol2(Integer.parseInt(c[4].trim()));
		ca.setRow2(Integer.parseInt(c[6].trim()));
		N.QZ offset = new N.QZ();
		offset.set((short) Integer.parseInt(c[1].trim()), (short) Integer.parseInt(c[3].trim()),
				(short) Integer.parseInt(c[5].trim()), (short) Integer.parseInt(c[7].trim()));
		N.LI rcSizePts = new N.LI();
		sp.m_dg.getRCSize(ca, rcSizePts);
		new GB().convertShapeOffsetsFromEmus(ca, rcSizePts, offset);
		sp.setClientAnchor(ca);
	}
}
