package com.selnotia.ss;

import J.DB;

import java.io.IOException;
import java.io.StringWriter;

/**
 * Base of the shape serializers that SL calls: the DrawingML ones (GF and its subclasses) write
 * a shape into a drawing part, the VML ones (notes, form controls, picture frames) into a VML part,
 * where each shape refers by id to a v:shapetype of its kind (o:spt, m_spt) that SL's reader
 * registers before it reads the shapes.
 */
public abstract class VG {
	/** the VML shape type of the shapes written: 202 text box (note), 201 host control, 75 picture frame */
	protected int m_spt;

	public abstract void Serialize(StringWriter writer, DB shape, SL ctx) throws IOException;

	/**
	 * Writes the shape type "_x0000_t" + m_spt that the shapes of this serializer name in their type.
	 */
	public void SerializeShapeType(StringWriter writer) {
		writeShapeType(writer, "_x0000_t" + m_spt);
	}

	/**
	 * A rectangle shape type of kind m_spt under the given id.
	 */
	protected void writeShapeType(StringWriter writer, String id) {
		writer.write("<v:shapetype id=\"" + id + "\" coordsize=\"21600,21600\" o:spt=\"" + m_spt
				+ "\" path=\"m,l,21600r21600,l21600,xe\"><v:stroke joinstyle=\"miter\"/>"
				+ "<v:path gradientshapeok=\"t\" o:connecttype=\"rect\"/></v:shapetype>");
	}

	/**
	 * True when the VML part written so far already holds the shape type with this id.
	 */
	protected static boolean hasShapeType(StringWriter writer, String id) {
		return writer.getBuffer().indexOf("<v:shapetype id=\"" + id + "\"") >= 0;
	}

	/** the VML id of a shape, from its drawing id */
	protected static String shapeId(DB shape) {
		return "_x0000_s" + shape.getID();
	}

	/**
	 * editAs of a DrawingML anchor, from how the shape follows its cells (as SL reads it back).
	 */
	protected static String editAs(DB shape) {
		TC a = (TC) shape.getClientAnchorReadOnly();
		return a.m_bDontMove ? "absolute" : a.m_bDontSize ? "oneCell" : "twoCell";
	}

	/**
	 * The cell anchor of x:ClientData. x:MoveWithCells and x:SizeWithCells are written, as Excel
	 * does, when the shape does not move or size with its cells. x:Anchor holds col1, col1 offset,
	 * row1, row1 offset, col2, col2 offset, row2, row2 offset, the offsets in pixels of their cell:
	 * the reverse of GB.convertShapeOffsetsFromEmus, e.g. 512 of a 96 pixel column gives 48.
	 */
	protected static void writeClientAnchor(StringWriter writer, DB shape) {
		TC a = (TC) shape.getClientAnchorReadOnly();
		if (a.m_bDontMove)
			writer.write("<x:MoveWithCells/>");
		if (a.m_bDontSize)
			writer.write("<x:SizeWithCells/>");
		N.LI size = new N.LI();
		shape.m_dg.getRCSize(a, size);
		writer.write("<x:Anchor>" + a.getCol1() + ", " + Math.round(a.m_nC1 * (int) (size.left / 1440d * 96) / 1024d)
				+ ", " + a.getRow1() + ", " + Math.round(a.m_nR1 * (size.top / 1440d * 96) / 256d) + ", " + a.getCol2()
				+ ", " + Math.round(a.m_nC2 * (int) (size.right / 1440d * 96) / 1024d) + ", " + a.getRow2() + ", "
				+ Math.round(a.m_nR2 * (size.bottom / 1440d * 96) / 256d) + "</x:Anchor>");
	}

	/** the head of a form control's v:shape, with the given fill and stroke attributes */
	protected static void writeControlShape(StringWriter writer, DB shape, String attributes) {
		writer.write("<v:shape id=\"" + shapeId(shape) + "\" type=\"#_x0000_t201\" style=\"" + style(shape) + "\" "
				+ attributes + " o:insetmode=\"auto\">");
		writer.write("<v:path shadowok=\"t\" strokeok=\"t\" fillok=\"t\"/><o:lock v:ext=\"edit\" rotation=\"t\"/>");
	}

	/** x:FmlaLink, the cell a control's value goes to, when it has one */
	protected static void writeCellLink(StringWriter writer, AJ control) {
		if (control.getCellLink() != null)
			writer.write("<x:FmlaLink>" + QL.encodeXML(control.getCellLink()) + "</x:FmlaLink>");
	}

	/**
	 * The VML style of a shape: its place and size on the sheet in points (3/4 of a pixel), then its
	 * rotation in degrees and its flip, which JL reads back.
	 */
	protected static String style(DB shape) {
		long[] box = box(shape);
		String style = "position:absolute;margin-left:" + box[0] * 0.75 + "pt;margin-top:" + box[1] * 0.75 + "pt;width:"
				+ box[2] * 0.75 + "pt;height:" + box[3] * 0.75 + "pt";
		long rotation = Math.round(Math.toDegrees(shape.getRotation()));
		if (rotation != 0)
			style += ";rotation:" + rotation;
		if (shape.m_bFlipH || shape.m_bFlipV)
			style += ";flip:" + (shape.m_bFlipH ? shape.m_bFlipV ? "x y" : "x" : "y");
		return style;
	}

	/**
	 * Left, top, width and height in pixels of the shape's anchor on its sheet.
	 */
	protected static long[] box(DB shape) {
		TC a = (TC) shape.getClientAnchorReadOnly();
		OH sheet = OH.fromDrawingClient(shape.m_dg.getClient());
		long left = (long) a.m_nC1 * sheet.getColPixels(a.getCol1()) / 1024;
		for (int c = 0; c < a.getCol1(); c++)
			left += sheet.getColPixels(c);
		long top = (long) a.m_nR1 * sheet.getRowPixels(a.getRow1()) / 256;
		for (int r = 0; r < a.getRow1(); r++)
			top += sheet.getRowPixels(r);
		long right = (long) a.m_nC2 * sheet.getColPixels(a.getCol2()) / 1024;
		for (int c = 0; c < a.getCol2(); c++)
			right += sheet.getColPixels(c);
		long bottom = (long) a.m_nR2 * sheet.getRowPixels(a.getRow2()) / 256;
		for (int r = 0; r < a.getRow2(); r++)
			bottom += sheet.getRowPixels(r);
		return new long[] { left, top, right - left, bottom - top };
	}
}
