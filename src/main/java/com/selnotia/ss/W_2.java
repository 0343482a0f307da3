package com.selnotia.ss;

import java.io.StringWriter;

// Referenced classes of package com.selnotia.ss:
//            GF, SL

public class W_2 extends com.selnotia.ss.GF
{

    public W_2()
    {
    }

    /**
     * The shape must be a J.C_2, because it is cast to one to read its buffer; a null buffer
     * leaves the writer untouched.
     */
    public void Serialize(StringWriter stringwriter, J.DB db, com.selnotia.ss.SL sl)
    {
        String s = ((J.C_2)db).getOpenXMLStringBuffer();
        if(s != null)
        {
            stringwriter.write("<xdr:twoCellAnchor editAs=\"oneCell\">");
            I(db, stringwriter, sl);
            stringwriter.write(s);
            stringwriter.write("<xdr:clientData/>");
            stringwriter.write("</xdr:twoCellAnchor>");
        }
    }

    /**
     * The shape's name is used for both the name and descr attributes, and the id comes from the
     * shape's client data.
     */
    protected void I(StringWriter stringwriter, J.DB db, com.selnotia.ss.SL sl)
    {
        Y.R_2 r_2 = new Y.R_2();
        String s = String.valueOf(db.getClientData().getID());
        String s1 = db.getName(r_2).toString();
        stringwriter.write("<xdr:cNvPr id=\"" + s + "\" name=\"" + s1 + "\" descr=\"" + s1 + "\" />");
    }
}
