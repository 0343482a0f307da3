package com.selnotia.ss;

import CI.B_2;

import J.DB;

import java.io.StringWriter;

/**
 * Writes a chart (XF) into a drawing part: a graphic frame whose c:chart refers by a relation of
 * the drawing to the chart part, which MC writes into SL's chartParts and SL flushes after the
 * shapes. On a sheet the frame sits in a two-cell anchor, on a chart sheet in an absolute anchor
 * of the chart's size.
 */
public class NC extends GF {
	static final String R_NS = "http://schemas.openxmlformats.org/officeDocument/2006/relationships";
	static final String C_NS = "http://schemas.openxmlformats.org/drawingml/2006/chart";

	public void Serialize(StringWriter writer, DB shape, SL ctx) {
		writer.write("<xdr:twoCellAnchor editAs=\"" + editAs(shape) + "\">");
		I(shape, writer, ctx);
		writeFrame(writer, (XF) shape, ctx);
		writer.write("<xdr:clientData/></xdr:twoCellAnchor>");
	}

	/**
	 * The size is the anchor's in pixels, 9525 EMU each, as SL reads it back; an anchor that sizes
	 * with its cells takes the size of its cells first.
	 */
	public void SerializeChartSheet(StringWriter writer, XF chart, SL ctx) {
		TC anchor = (TC) chart.getClientAnchorReadOnly();
		if (!anchor.m_bDontSize)
			anchor.prepareForFixup(chart.getSheet());
		writer.write("<xdr:absoluteAnchor><xdr:pos x=\"0\" y=\"0\"/><xdr:ext cx=\"" + anchor.m_nWidth * 9525 + "\" cy=\""
				+ anchor.m_nHeight * 9525 + "\"/>");
		writeFrame(writer, chart, ctx);
		writer.write("<xdr:clientData/></xdr:absoluteAnchor>");
	}

	/**
	 * SL's spare counter unusedIndex numbers the chart parts of the package, from 1.
	 */
	private void writeFrame(StringWriter writer, XF chart, SL ctx) {
		String rId = "rId" + (ctx.drawingRelations.getCount() + 1);
		ctx.drawingRelations.Add(rId, new B_2("/xl/charts/chart" + (++ctx.unusedIndex) + ".xml", R_NS + "/chart"));
		StringWriter part = new StringWriter();
		new MC().SerializeChart(part, chart);
		ctx.chartParts.put(rId, part);

		writer.write("<xdr:graphicFrame macro=\"\"><xdr:nvGraphicFramePr>");
		I(writer, chart, ctx);
		writer.write("<xdr:cNvGraphicFramePr/></xdr:nvGraphicFramePr>");
		writer.write("<xdr:xfrm><a:off x=\"0\" y=\"0\"/><a:ext cx=\"0\" cy=\"0\"/></xdr:xfrm>");
		writer.write("<a:graphic><a:graphicData uri=\"" + C_NS + "\"><c:chart xmlns:c=\"" + C_NS + "\" xmlns:r=\"" + R_NS
				+ "\" r:id=\"" + rId + "\"/></a:graphicData></a:graphic></xdr:graphicFrame>");
	}
}
