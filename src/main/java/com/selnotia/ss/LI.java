package com.selnotia.ss;

import CI.B_2;

import J.DB;

import java.io.IOException;
import java.io.StringWriter;

/**
 * Writes a picture (J.JC) into a sheet's drawing part: an xdr:pic in a two-cell anchor whose blip
 * embeds the image by a relation of the drawing. The image part is named from the image's format
 * and written by SL (flushImageParts) from imageParts after the shapes.
 */
public class LI extends VG {
	/** writes the anchor and the cNvPr of the picture, as for the other DrawingML shapes */
	private final GF frame = new GF();

	public void Serialize(StringWriter writer, DB shape, SL ctx) throws IOException {
		J.JC picture = (J.JC) shape;
		byte[] data = picture.getImage();
		if (data == null)
			data = picture.getImageData();
		String part = ctx.GeneratePicturesName(A.I_2.getFormat(data, 0));
		String rId = "rId" + (ctx.drawingRelations.getCount() + 1);
		ctx.drawingRelations.Add(rId, new B_2("/" + part, ES.IMAGE));
		ctx.imageParts.put(rId, picture);

		writer.write("<xdr:twoCellAnchor editAs=\"" + editAs(shape) + "\">");
		frame.I(shape, writer, ctx);
		writer.write("<xdr:pic><xdr:nvPicPr>");
		frame.I(writer, shape, ctx);
		writer.write("<xdr:cNvPicPr><a:picLocks noChangeAspect=\"1\"/></xdr:cNvPicPr></xdr:nvPicPr>");
		// SL reads r:embed by its namespace, so the blip declares it
		writer.write("<xdr:blipFill><a:blip xmlns:r=\"" + NC.R_NS + "\" r:embed=\"" + rId
				+ "\"/><a:stretch><a:fillRect/></a:stretch></xdr:blipFill>");
		writer.write("<xdr:spPr><a:prstGeom prst=\"rect\"><a:avLst/></a:prstGeom></xdr:spPr></xdr:pic>");
		writer.write("<xdr:clientData/></xdr:twoCellAnchor>");
	}
}
