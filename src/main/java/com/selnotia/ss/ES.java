package com.selnotia.ss;

import CI.B_2;

import J.DB;

import java.io.IOException;
import java.io.StringWriter;

/**
 * Writes a header or footer picture (J.JC) into the sheet's header/footer VML part: a picture
 * frame (shape type 75) whose id is the picture's place, its name (LH, CH, RH, LF, CF, RF), and
 * whose v:imagedata refers to the image part through the part's relations (SL's
 * drawingRelations, which SL writes after the shapes). The image part is written here.
 */
public class ES extends VG {
	static final String IMAGE = "http://schemas.openxmlformats.org/officeDocument/2006/relationships/image";

	public ES() {
		m_spt = 75;
	}

	public void Serialize(StringWriter writer, DB shape, SL ctx) throws IOException {
		byte[] data = ((J.JC) shape).getImageData();
		String part = ctx.GeneratePicturesName(A.I_2.getFormat(data, 0));
		String rId = "rId" + (ctx.drawingRelations.getCount() + 1);
		ctx.drawingRelations.Add(rId, new B_2("/" + part, IMAGE));
		ctx.partPackage.CreateNewEntry(part).write(data);
		String name = QL.encodeXML(shape.getName(new Y.R_2()).toString());
		long[] box = box(shape);
		writer.write("<v:shape id=\"" + name + "\" o:spid=\"" + shapeId(shape)
				+ "\" type=\"#_x0000_t75\" style=\"position:absolute;margin-left:0;margin-top:0;width:" + box[2] * 0.75
				+ "pt;height:" + box[3] * 0.75 + "pt\">");
		writer.write("<v:imagedata o:relid=\"" + rId + "\" o:title=\"" + name + "\"/><o:lock v:ext=\"edit\" rotation=\"t\"/>");
		writer.write("</v:shape>");
	}
}
