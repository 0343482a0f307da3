package N;

import java.awt.Font;
import java.awt.font.TextAttribute;
import java.util.HashMap;

/**
 * Font: face name, height in twips (1/20 point), style flags, character set and colour.
 */
public class T_2 extends Y.KB {
    public String m_name;
    public int m_nHeight = 200;
    public boolean m_bBold;
    public boolean m_bItalic;
    public boolean m_bUnderline;
    public boolean m_bStrikeout;
    public boolean m_bShadow;
    public int m_iCharSet;
    /** Set once something that is kept (a cell, a run) uses this font. */
    public boolean m_bUsed;
    private SZ color = new SZ(0);
    private final Y.IC group;

    public T_2(Y.IC group) {
        this.group = group;
    }

    public Y.KB newInstance(Y.SI copyInfo) {
        return new T_2(group);
    }

    /**
     * The JVM's logical sans-serif face, which maps to the local system's sans-serif font, at the
     * given height and style. The adapter (the caller's view model) needs nothing else from it.
     */
    public static T_2 getLocalSansSerif(Object adapter, int height, boolean bold, boolean italic) {
        T_2 font = new T_2((Y.IC) null);
        font.m_name = Font.SANS_SERIF;
        font.m_nHeight = height;
        font.m_bBold = bold;
        font.m_bItalic = italic;
        return font;
    }

    /**
     * A height for text shown in the group's views. The logical fonts used for display already
     * cover the locale's script, so the height is kept as given.
     */
    public static int adjustHeight(int height, Y.IC group) {
        return height;
    }

    public SZ getColor() {
        return color;
    }

    public void setColor(SZ color) {
        this.color = color;
    }

    public void setUsed() {
        m_bUsed = true;
    }

    /** Copies every font attribute of src (not its used mark). */
    public void copy(T_2 src) {
        m_name = src.m_name;
        m_nHeight = src.m_nHeight;
        m_bBold = src.m_bBold;
        m_bItalic = src.m_bItalic;
        m_bUnderline = src.m_bUnderline;
        m_bStrikeout = src.m_bStrikeout;
        m_bShadow = src.m_bShadow;
        m_iCharSet = src.m_iCharSet;
        color = src.color;
    }

    public void copy(Y.X_2 src, Y.SI copyInfo) {
        copy((T_2) src);
        super.copy(src, copyInfo);
    }

    /** Orders by name, height, style flags, character set, then colour index and RGB. */
    public int compare(Y.X_2 other, Y.SI copyInfo) {
        int c = super.compare(other, copyInfo);
        if (c != 0) return c;
        T_2 f = (T_2) other;
        if (m_name != f.m_name) {
            if (m_name == null) return -1;
            if (f.m_name == null) return 1;
            c = m_name.compareTo(f.m_name);
            if (c != 0) return c;
        }
        c = Integer.compare(m_nHeight, f.m_nHeight);
        if (c == 0) c = Integer.compare(styleBits(), f.styleBits());
        if (c == 0) c = Integer.compare(m_iCharSet, f.m_iCharSet);
        if (c == 0) c = Integer.compare(color.getIndex(), f.color.getIndex());
        if (c == 0) c = Integer.compare(color.getRGB(), f.color.getRGB());
        return c;
    }

    private int styleBits() {
        return (m_bBold ? 1 : 0) | (m_bItalic ? 2 : 0) | (m_bUnderline ? 4 : 0) | (m_bStrikeout ? 8 : 0)
            | (m_bShadow ? 16 : 0);
    }

    /** This font for java.awt at size pixels (1 pixel = 15 twips at 96 dpi, times scale/100). */
    Font toAwtFont(int scale) {
        HashMap<TextAttribute, Object> attrs = new HashMap<TextAttribute, Object>();
        attrs.put(TextAttribute.FAMILY, m_name != null ? m_name : Font.SANS_SERIF);
        attrs.put(TextAttribute.SIZE, m_nHeight * scale / 1500f);
        attrs.put(TextAttribute.WEIGHT, m_bBold ? TextAttribute.WEIGHT_BOLD : TextAttribute.WEIGHT_REGULAR);
        attrs.put(TextAttribute.POSTURE, m_bItalic ? TextAttribute.POSTURE_OBLIQUE : TextAttribute.POSTURE_REGULAR);
        if (m_bUnderline) attrs.put(TextAttribute.UNDERLINE, TextAttribute.UNDERLINE_ON);
        if (m_bStrikeout) attrs.put(TextAttribute.STRIKETHROUGH, TextAttribute.STRIKETHROUGH_ON);
        return new Font(attrs);
    }
}
