/*
 * Keeps a text object with an enabled flag and a formatted OI text body. The body starts empty,
 * with word and character wrap, top-line adjustment and inter-line spacing 20. It maps the text's
 * reading order to and from property 139 of a J.LC, and can mark run fonts as used or rebind them
 * to a workbook TI through newFont.
 */
package com.selnotia.ss;

import N.OI;
import N.PI;

public class XC extends Y.BJ
    implements Y.PF
{

    XC()
    {
        enabled = true;
        text.setText("");
        text.setWordWrap(true);
        text.setCharacterWrap(true);
        text.setTopLineAdjustment(true);
        text.getStyle().setInterLineSpacing(20);
    }

    /**
     * Leaves enabled and text at their field defaults; Z fills them in after D creates the copy.
     */
    protected XC(XC xc, Y.SI si)
    {
        super(xc, si);
    }

    protected Y.KB D(Y.SI si)
    {
        return new XC(this, si);
    }

    protected void Z(Y.X_2 x_2, Y.SI si)
    {
        XC xc = (XC)x_2;
        enabled = xc.enabled;
        text.copy(xc.text, si);
        super.Z(x_2, si);
    }

    public OI getMFText()
    {
        return text;
    }

    public String getText()
    {
        return text.getText();
    }

    public void setText(String s)
    {
        text.setText(s);
    }

    /**
     * Maps text reading order 1 to 0 and 2 to 1, and anything else to 2. setReadingOrder inverts
     * this, so 1 becomes 0 and comes back as 1, and 0 becomes 2 and comes back as 0.
     */
    public void getReadingOrder(J.LC lc)
    {
        byte byte0;
        switch(text.getReadingOrder())
        {
        case 1: // '\001'
            byte0 = 0;
            break;

        case 2: // '\002'
            byte0 = 1;
            break;

        default:
            byte0 = 2;
            break;
        }
        lc.putInt((short)139, byte0);
    }

    public void setReadingOrder(J.LC lc)
    {
        byte byte0;
        switch(lc.getInt((short)139))
        {
        case 0: // '\0'
            byte0 = 1;
            break;

        case 1: // '\001'
            byte0 = 2;
            break;

        default:
            byte0 = 0;
            break;
        }
        text.setReadingOrder(byte0);
    }

    public void setFontsAsUsed()
    {
        PI pi = text.getRuns();
        int i = pi.getNumFonts();
        for(int j = 0; j < i; j++)
        {
            pi.getFont(j).setUsed();
        }

    }

    /**
     * The font count is re-read on each pass, and each run font is replaced by the workbook's own
     * font built from it by newFont.
     */
    void replaceRunFonts(TI ti)
    {
        PI pi = text.getRuns();
        for(int i = 0; i < pi.getNumFonts(); i++)
        {
            pi.setFont(i, convertFont(ti, pi.getFont(i)));
        }

    }

    void setDefaultFont(TI ti)
    {
        text.setFont(convertFont(ti, ti.getDefaultFont()));
    }

    private N.T_2 convertFont(TI ti, N.T_2 t_2)
    {
        return ti.newFont(t_2);
    }

    boolean enabled;
    boolean Z; // whether or not the text is locked
    OI text = new OI();
    int index;
}
