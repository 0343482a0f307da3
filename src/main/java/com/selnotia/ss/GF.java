/*
 * Writes drawing-shape XML fragments to a StringWriter. One method writes the non-visual
 * properties, using the shape's client-data ID as the id and the shape's name as both name and
 * descr. The other converts the client anchor's offsets and writes the xdr:from and xdr:to blocks,
 * each with column, column offset, row and row offset.
 */
package com.selnotia.ss;

import J.DB;

import java.io.StringWriter;

public class GF extends VG {
    public void Serialize (StringWriter writer, DB shape, SL ctx) {
    }
    protected void I (StringWriter writer, DB shape, SL ctx) {
        Y.R_2 value = new Y.R_2 ();
        String id = String.valueOf (shape.getClientData ().getID ());
        String name = shape.getName (value).toString ();
        writer.write ("<xdr:cNvPr id=\"" + id + "\" name=\"" + name + "\" descr=\"" + name + "\" />");
    }
    protected void I (DB shape, StringWriter writer, SL ctx) {
        TC clientAnchor = (TC)shape.getClientAnchor ();
        N.QZ offset = new N.QZ ();
        // The drawing fills offset from the anchor. writeFrom uses its left/top values and writeTo
        // uses its right/bottom values.
        shape.m_dg.convertShapeOffsetsToEmus (clientAnchor, offset);
        writeFrom (clientAnchor, offset, writer);
        writeTo (clientAnchor, offset, writer);
    }
    private void writeFrom (TC clientAnchor, N.QZ offset, StringWriter writer) {
        writer.write ("<xdr:from>");
        writer.write ("<xdr:col>" + clientAnchor.getCol1 () + "</xdr:col>");
        writer.write ("<xdr:colOff>" + offset.left + "</xdr:colOff>");
        writer.write ("<xdr:row>" + clientAnchor.getRow1 () + "</xdr:row>");
        writer.write ("<xdr:rowOff>" + offset.top + "</xdr:rowOff>");
        writer.write ("</xdr:from>");
    }
    private void writeTo (TC clientAnchor, N.QZ offset, StringWriter writer) {
        writer.write ("<xdr:to>");
        writer.write ("<xdr:col>" + clientAnchor.getCol2 () + "</xdr:col>");
        writer.write ("<xdr:colOff>" + offset.right + "</xdr:colOff>");
        writer.write ("<xdr:row>" + clientAnchor.getRow2 () + "</xdr:row>");
        writer.write ("<xdr:rowOff>" + offset.bottom + "</xdr:rowOff>");
        writer.write ("</xdr:to>");
    }
}
