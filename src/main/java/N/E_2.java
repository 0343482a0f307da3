/*
 * Stores a cell border as a line style and a palette colour for each side, plus a diagonal style,
 * colour and direction flags. set and copy write every field. equals and hashCode read only the
 * four sides, so the diagonal fields never affect comparison.
 */
package N;

/**
 * Cell border: line style and colour (palette index) for each of the four sides.
 */
public class E_2 {
    public byte m_nTopStyle;
    public byte m_nLeftStyle;
    public byte m_nBottomStyle;
    public byte m_nRightStyle;
    public int m_nTopColor;
    public int m_nLeftColor;
    public int m_nBottomColor;
    public int m_nRightColor;
    public byte m_nDiagStyle;
    public int m_nDiagColor;
    public boolean m_bDiagUp;
    public boolean m_bDiagDown;

    /**
     * Styles and colours in the order left, top, right, bottom, diagonal; then which diagonals show.
     */
    public void set(short left, short top, short right, short bottom, short diag, int leftColor, int topColor,
                    int rightColor, int bottomColor, int diagColor, boolean diagUp, boolean diagDown) {
        // Each style is narrowed to a byte, so a short above 127 wraps; for example, 0xFF is
        // stored as -1.
        m_nLeftStyle = (byte) left;
        m_nTopStyle = (byte) top;
        m_nRightStyle = (byte) right;
        m_nBottomStyle = (byte) bottom;
        m_nDiagStyle = (byte) diag;
        m_nLeftColor = leftColor;
        m_nTopColor = topColor;
        m_nRightColor = rightColor;
        m_nBottomColor = bottomColor;
        m_nDiagColor = diagColor;
        m_bDiagUp = diagUp;
        m_bDiagDown = diagDown;
    }

    /**
     * Copies all twelve fields, including the diagonal ones that equals ignores.
     */
    public void copy(E_2 src) {
        m_nTopStyle = src.m_nTopStyle;
        m_nLeftStyle = src.m_nLeftStyle;
        m_nBottomStyle = src.m_nBottomStyle;
        m_nRightStyle = src.m_nRightStyle;
        m_nTopColor = src.m_nTopColor;
        m_nLeftColor = src.m_nLeftColor;
        m_nBottomColor = src.m_nBottomColor;
        m_nRightColor = src.m_nRightColor;
        m_nDiagStyle = src.m_nDiagStyle;
        m_nDiagColor = src.m_nDiagColor;
        m_bDiagUp = src.m_bDiagUp;
        m_bDiagDown = src.m_bDiagDown;
    }

    /**
     * Two borders that differ only in their diagonal settings compare equal.
     */
    public boolean equals(Object o) {
        if (!(o instanceof E_2)) return false;
        E_2 b = (E_2) o;
        return m_nTopStyle == b.m_nTopStyle && m_nLeftStyle == b.m_nLeftStyle
            && m_nBottomStyle == b.m_nBottomStyle && m_nRightStyle == b.m_nRightStyle
            && m_nTopColor == b.m_nTopColor && m_nLeftColor == b.m_nLeftColor
            && m_nBottomColor == b.m_nBottomColor && m_nRightColor == b.m_nRightColor;
    }

    public int hashCode() {
        // Uses the same eight fields as equals, so equal borders hash alike. For example, all
        // styles 1 and all colours 0 give ((1*31+1)*31+1)*31+1 = 30784, plus 17*0. Arithmetic
        // overflow wraps silently.
        return ((m_nTopStyle * 31 + m_nLeftStyle) * 31 + m_nBottomStyle) * 31 + m_nRightStyle
            + 17 * (((m_nTopColor * 31 + m_nLeftColor) * 31 + m_nBottomColor) * 31 + m_nRightColor);
    }
}
