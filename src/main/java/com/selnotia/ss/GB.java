/*
 * Turns shape markup from a DOM tree (elements such as v:textbox and x:ClientData) into drawing
 * shapes on a sheet. ParseShape is the entry point. It adds an auto shape with a fresh anchor,
 * applies the shape's style attribute, reads the client data (anchor, row, column) and then reads
 * the textbox style. Style attributes are split into key/value tables by parseStyle. Anchor
 * offsets are turned into the anchor's fractional cell units by convertShapeOffsetsFromEmus, using
 * the cell sizes that the drawing reports for the anchor.
 */
package com.selnotia.ss;

import Y.D_2;

import java.util.Hashtable;

import org.w3c.dom.Element;

public class GB {
    public void ParseShapeType (Element node, OH sheet, SL ctx) throws D_2 {
        String id = CI.J_2.getAttribute (node, "id");
        sheet.getDrawingImpl ();
        // Every shape type id is stored with the same fixed value "202" in ctx.shapeTypeNames,
        // whatever the element contains.
        ctx.shapeTypeNames.put (id, "202");
    }
    public void ParseShape (Element node, OH sheet) throws D_2 {
        // The new shape starts with an empty TC anchor. parseAnchor later fills that anchor and
        // sets it back on the shape.
        J.C_2 dc = (J.C_2)sheet.getDrawingImpl ().addAutoShape ((short) 4, new TC ());
        applyStyle (dc, node);
        addAutoShape (dc, node);

        parseClientData (dc, node);
        parseTextbox (dc, node);
    }
    private void parseTextbox (J.C_2 dc, Element shape) {
        Element node = CI.J_2.getChildNodeByTagName (shape, "v:textbox");
        if (node == null) return;

        String styleText = CI.J_2.getAttribute (node, "style");
        Hashtable style = parseStyle (styleText);
        parseTextboxFlow (dc, style);
    }
    private void parseTextboxFlow (J.C_2 dc, Hashtable style) {
        String altFlow = (String)style.get ("mso-layout-flow-alt");
        String flow = (String)style.get ("layout-flow");
        if (altFlow != null || flow == null || !flow.equalsIgnoreCase ("vertical")) return;
    }
    private void parseClientData (J.C_2 dc, Element shape) {
        // When the shape has no x:ClientData child, the shape keeps its default anchor, row and
        // column.
        Element node = CI.J_2.getChildNodeByTagName (shape, "x:ClientData");
        if (node == null) return;

        Element clientData = node;

        Element moveWithCellsNode = CI.J_2.getChildNodeByTagName (clientData, "x:MoveWithCells");
        Element sizeWithCellsNode = CI.J_2.getChildNodeByTagName (clientData, "x:SizeWithCells");
        Element anchorNode = CI.J_2.getChildNodeByTagName (clientData, "x:Anchor");
        parseAnchor (dc, anchorNode);

        int top = 0;
        Element rowNode = CI.J_2.getChildNodeByTagName (clientData, "x:Row");
        if (rowNode != null) {
            // A non-numeric x:Row value throws NumberFormatException out of ParseShape. The value
            // is cast to short when stored.
            top = Integer.parseInt (CI.J_2.getValue (rowNode));
            dc.setRow ((short) top);
        }

        int left = 0;
        Element colNode = CI.J_2.getChildNodeByTagName (clientData, "x:Column");
        if (colNode != null) {
            left = Integer.parseInt (CI.J_2.getValue (colNode));
            dc.setCol ((short) left);
        }

        double width = left + 1.5;
        double height = top + 0.5;
        double right = left + 4;
        double bottom = top + 5;

        Element textHAlignNode = CI.J_2.getChildNodeByTagName (clientData, "x:TextHAlign");

        Element textVAlignNode = CI.J_2.getChildNodeByTagName (clientData, "x:TextVAlign");

    }
    // Cell sizes are in twips; offsets become 1/1024 of the cell width and 1/256 of the cell height
    public void convertShapeOffsetsFromEmus (TC anchor, N.LI rcSizePts, N.QZ offsets) {
        // Sizes are turned from twips into pixels (twips / 1440 * 96), and offsets are scaled by
        // that size. Example: a column 1440 twips wide is 96 px, so a left offset of 48 gives 48 *
        // 1024 / 96 = 512. A size under 15 twips truncates to 0 px and takes the zero branch,
        // which avoids dividing by zero.
        if ((int)(rcSizePts.left / 1440d * 96) == 0) anchor.m_nC1 = 0;
        else anchor.m_nC1 = (short)(offsets.left * 1024d / (int)(rcSizePts.left / 1440d * 96));

        if ((int)(rcSizePts.right / 1440d * 96) == 0) anchor.m_nC2 = 0;
        else anchor.m_nC2 = (short)(offsets.right * 1024d / (int)(rcSizePts.right / 1440d * 96));

        // The row divisor is not truncated to an int. A row 300 twips high is 20 px, so a top
        // offset of 10 gives 10 * 256 / 20 = 128. Only an exact zero height takes the zero branch.
        if (rcSizePts.top == 0) anchor.m_nR1 = 0;
        else anchor.m_nR1 = (short)(offsets.top * 256d / (rcSizePts.top / 1440d * 96));

        if (rcSizePts.bottom == 0) anchor.m_nR2 = 0;
        else anchor.m_nR2 = (short)((long)(offsets.bottom * 256d) / (rcSizePts.bottom / 1440d * 96));
    }
    private void parseAnchor (J.C_2 dc, Element anchorNode) {
        try {
            String text = CI.J_2.getValue (anchorNode);

            // The anchor text holds eight comma-separated integers: col1, col1 offset, row1, row1
            // offset, col2, col2 offset, row2, row2 offset. For example, "0, 15, 1, 10, 3, 15, 5,
            // 4" gives col1=0, row1=1, col2=3, row2=5 and the offsets 15, 10, 15, 4.
            String[] coordinates = text.trim ().split (",");

            TC ca = (TC)dc.getClientAnchor ();
            int row1 = Integer.parseInt (coordinates[2].trim ());
            int col1 = Integer.parseInt (coordinates[0].trim ());
            int row2 = Integer.parseInt (coordinates[6].trim ());
            int col2 = Integer.parseInt (coordinates[4].trim ());
            ca.setRow1 (row1);
            ca.setCol1 (col1);
            ca.setRow2 (row2);
            ca.setCol2 (col2);

            N.QZ offset = new N.QZ ();

            offset.set ((short)Integer.parseInt (coordinates[1].trim ()), (short)Integer.parseInt (coordinates[3].trim ()), (short)Integer.parseInt (coordinates[5].trim ()), (short)Integer.parseInt (coordinates[7].trim ()));

            N.LI rcSizePts = new N.LI ();
            ((JF)dc.m_dg).getRCSize (ca, rcSizePts);
            convertShapeOffsetsFromEmus (ca, rcSizePts, offset);

            dc.setClientAnchor (ca);
        } catch (Exception ex) {
            ex.printStackTrace ();
        }
    }
    private void addAutoShape (J.C_2 dc, Element shape) {
    }
    private void applyStyle (J.C_2 dc, Element node) {
        String styleText = CI.J_2.getAttribute (node, "style");
        Hashtable style = parseStyle (styleText);
        applyVisibility (dc, style);
    }
    private void applyVisibility (J.C_2 dc, Hashtable style) {
        String visibilityText;
        visibilityText = (String)(style.get ("visibility"));
    }
    /**
     * Splits "a: b; c:d" into {a=b, c=d}, trimming both sides. Parts without a colon are skipped,
     * a later duplicate key overwrites an earlier one, and null input gives an empty table.
     */
    private Hashtable parseStyle (String styleText) {
        Hashtable style = new Hashtable ();
        if (styleText != null) {
            String[] styleParts = styleText.split (";");
            for (int i = 0; i < styleParts.length; i++) {
                String stylePart = styleParts[i];
                int ndxSep = stylePart.indexOf (':');
                if (ndxSep >= 0) style.put (stylePart.substring (0, ndxSep).trim (), stylePart.substring (ndxSep + 1).trim ());
            }
        }
        return style;
    }
}
