package com.selnotia.ss;

import J.DB;

import java.io.StringWriter;

/**
 * Writes a comment note (J.C_2 of kind 4) into the sheet's VML part: a hidden text box of shape
 * type 202 whose x:ClientData names the note's cell (x:Row, x:Column) and anchor, the parts that
 * GB and POI read back. The text itself goes to the comments part.
 */
public class HB extends VG {
	public HB() {
		m_spt = 202;
	}

	/**
	 * The shape type is written before the first note of the part.
	 */
	public void Serialize(StringWriter writer, DB shape, SL ctx) {
		J.C_2 note = (J.C_2) shape;
		if (!hasShapeType(writer, "_x0000_t202"))
			SerializeShapeType(writer);
		writer.write("<v:shape id=\"" + shapeId(shape) + "\" type=\"#_x0000_t202\" style=\"" + style(shape)
				+ ";visibility:hidden\" fillcolor=\"#ffffe1\" o:insetmode=\"auto\">");
		writer.write("<v:fill color2=\"#ffffe1\"/><v:shadow on=\"t\" color=\"black\" obscured=\"t\"/>"
				+ "<v:path o:connecttype=\"none\"/>");
		writer.write("<v:textbox style=\"mso-direction-alt:auto\"><div style=\"text-align:left\"></div></v:textbox>");
		writer.write("<x:ClientData ObjectType=\"Note\">");
		writeClientAnchor(writer, shape);
		writer.write("<x:AutoFill>False</x:AutoFill>");
		writer.write("<x:Row>" + note.getRow() + "</x:Row><x:Column>" + note.getCol() + "</x:Column>");
		writer.write("</x:ClientData></v:shape>");
	}
}
