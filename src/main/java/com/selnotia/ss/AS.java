package com.selnotia.ss;

import CI.B_2;
import CI.G_2;

import java.io.IOException;
import java.io.InputStream;
import java.util.Hashtable;

import org.w3c.dom.Element;

/**
 * Reads VML picture frames (shape type 75) of a sheet's legacy drawing.
 */
public class AS {
	public void ParseShapeType(Element node, OH sheet, SL ctx) {
		ctx.shapeTypeNames.put(CI.J_2.getAttribute(node, "id"), "75");
	}

	/**
	 * A frame anchored to cells (x:ClientData with x:Anchor) becomes a picture of the sheet holding
	 * the image that v:imagedata's o:relid names; ids maps relationship ids to relations with
	 * targets relative to xl/drawings/. Frames without a cell anchor, such as header and footer
	 * pictures, are not read. A part that cannot be read is printed and skipped.
	 */
	public void ParseShape(G_2 pkg, Element node, OH sheet, Hashtable ids) throws Y.D_2 {
		Element data = CI.J_2.getChildNodeByTagName(node, "x:ClientData");
		Element anchor = data == null ? null : CI.J_2.getChildNodeByTagName(data, "x:Anchor");
		Element image = CI.J_2.getChildNodeByTagName(node, "v:imagedata");
		if (anchor == null || image == null)
			return;
		B_2 relation = (B_2) ids.get(CI.J_2.getAttribute(image, "o:relid"));
		try {
			byte[] bytes;
			try (InputStream is = pkg.GetPart("/" + ML.CombinePath("xl/drawings/", relation.getTarget()))) {
				bytes = is.readAllBytes();
			}
			J.JC picture = new J.JC(sheet.getDrawingImpl(), new TC());
			picture.setImage(bytes);
			sheet.getDrawingImpl().addShape(picture);
			JL.setAnchor(picture, anchor);
		} catch (IOException x) {
			x.printStackTrace();
		}
	}
}
