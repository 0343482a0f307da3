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
		writeControlShape(writer, shape, "filled=\"f\" stroked=\"f\"");
		String text = control.getText();
		if (text != null)
			writer.write("<v:textbox style=\"mso-direction-alt:auto\" o:singleclick=\"f\"><div style=\"text-align:left\">"
					+ QL.encodeXML(text) + "</div></v:textbox>");
		writer.write("<x:ClientData ObjectType=\"Checkbox\">");
		writeClientAnchor(writer, shape);
		writer.write("<x:AutoFill>False</x:AutoFill><x:AutoLine>False</x:AutoLine><x:TextVAlign>Center</x:TextVAlign>");
		writeCellLink(writer, control);
		writer.write("</x:ClientData></v:shape>");
	}
}
