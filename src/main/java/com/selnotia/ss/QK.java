package com.selnotia.ss;

import CI.B_2;
import CI.D_2;

import java.util.Iterator;
import java.util.Map;
import java.util.Hashtable;

import org.w3c.dom.Element;

/**
 * Reads VML host control shapes (shape type 201, form controls) of a sheet's legacy drawing. The
 * x:ClientData ObjectType picks the reader; check boxes are read by PC, other controls are
 * skipped.
 */
public class QK {
	public void ParseShapeType(Element node, OH sheet, SL ctx) {
		ctx.shapeTypeNames.put(CI.J_2.getAttribute(node, "id"), "201");
	}

	/**
	 * ids maps the drawing's relationship ids to their relations (null when the drawing has no
	 * relationships part); the reader gets them as a D_2.
	 */
	public void ParseShape(Element node, OH sheet, Hashtable ids) throws Y.D_2 {
		Element data = CI.J_2.getChildNodeByTagName(node, "x:ClientData");
		if (data == null || !"Checkbox".equals(CI.J_2.getAttribute(data, "ObjectType")))
			return;
		D_2 relations = new D_2();
		if (ids != null)
			for (Iterator i = ids.entrySet().iterator(); i.hasNext();) {
				Map.Entry e = (Map.Entry) i.next();
				relations.Add((String) e.getKey(), (B_2) e.getValue());
			}
		JL reader = new PC();
		reader.ParseShapeType(node, sheet);
		reader.ParseShape(node, null, relations, null);
	}
}
