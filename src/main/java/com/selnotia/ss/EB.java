package com.selnotia.ss;

import J.DB;

import java.io.StringWriter;

/**
 * Writes a drop-down list control (AJ of kind 20) made in the book as a VML host control
 * (shape type 201) with ObjectType Drop: its anchor and the cell its choice goes to.
 */
public class EB extends VG {
	public EB() {
		m_spt = 201;
	}

	public void Serialize(StringWriter writer, DB shape, SL ctx) {
		AJ control = (AJ) shape;
		writer.write("<v:shape id=\"" + shapeId(shape) + "\" type=\"#_x0000_t201\" style=\"" + style(shape)
				+ "\" stroked=\"f\" o:insetmode=\"auto\">");
		writer.write("<v:path shadowok=\"t\" strokeok=\"t\" fillok=\"t\"/><o:lock v:ext=\"edit\" rotation=\"t\"/>");
		writer.write("<x:ClientData ObjectType=\"Drop\">");
		writeClientAnchor(writer, shape);
		writer.write("<x:AutoLine>False</x:AutoLine>");
		if (control.getCellLink() != null)
			writer.write("<x:FmlaLink>" + QL.encodeXML(control.getCellLink()) + "</x:FmlaLink>");
		writer.write("<x:DropStyle>Combo</x:DropStyle></x:ClientData></v:shape>");
	}
}
