package com.selnotia.ss;

import J.DB;

import java.io.StringWriter;

/**
 * Writes a check box control (AJ of kind 11) made in the book as a VML host control (shape type
 * 201) with ObjectType Checkbox: its style, its text in v:textbox, its anchor and the cell its
 * state goes to, the parts that PC reads back.
 */
public class QC extends VG {
	public QC() {
		m_spt = 201;
	}

	public void Serialize(StringWriter writer, DB shape, SL ctx) {
		AJ control = (AJ) shape;
		writer.write("<v:shape id=\"" + shapeId(shape) + "\" type=\"#_x0000_t201\" style=\"" + style(shape)
				+ "\" filled=\"f\" stroked=\"f\" o:insetmode=\"auto\">");
		writer.write("<v:path shadowok=\"t\" strokeok=\"t\" fillok=\"t\"/><o:lock v:ext=\"edit\" rotation=\"t\"/>");
		String text = control.getText();
		if (text != null)
			writer.write("<v:textbox style=\"mso-direction-alt:auto\" o:singleclick=\"f\"><div style=\"text-align:left\">"
					+ QL.encodeXML(text) + "</div></v:textbox>");
		writer.write("<x:ClientData ObjectType=\"Checkbox\">");
		writeClientAnchor(writer, shape);
		writer.write("<x:AutoFill>False</x:AutoFill><x:AutoLine>False</x:AutoLine><x:TextVAlign>Center</x:TextVAlign>");
		if (control.getCellLink() != null)
			writer.write("<x:FmlaLink>" + QL.encodeXML(control.getCellLink()) + "</x:FmlaLink>");
		writer.write("</x:ClientData></v:shape>");
	}
}
