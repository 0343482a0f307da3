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
		writeControlShape(writer, shape, "stroked=\"f\"");
		writer.write("<x:ClientData ObjectType=\"Drop\">");
		writeClientAnchor(writer, shape);
		writer.write("<x:AutoLine>False</x:AutoLine>");
		writeCellLink(writer, control);
		writer.write("<x:DropStyle>Combo</x:DropStyle></x:ClientData></v:shape>");
	}
}
