package Y;

/**
 * A cell value: empty (type 0), a number (1), text (2), a logical (3, m_nNumber 0 or 1) or an
 * error (4, m_nNumber holds the error number: 1 #NULL!, 2 #DIV/0!, 3 #VALUE!, 4 #REF!, 5 #NAME?,
 * 6 #NUM!, 7 #N/A). Stored text buffers are not changed afterwards, so copies share them.
 */
public class DS extends KB {
    private static final String[] ERROR_TEXT = {null, "#NULL!", "#DIV/0!", "#VALUE!", "#REF!", "#NAME?", "#NUM!", "#N/A"};
    // the code an error has in the file formats, by error number
    private static final int[] EXCEL_ERROR = {-1, 0x00, 0x07, 0x0F, 0x17, 0x1D, 0x24, 0x2A};

    public byte m_eType;
    public R_2 m_text;
    public double m_nNumber;

    public DS() {
    }

    protected DS(DS src, SI copyInfo) {
        super(src, copyInfo);
    }

    public int getType() {
        return m_eType;
    }

    public boolean isEmpty() {
        return m_eType == 0;
    }

    public boolean isNumber() {
        return m_eType == 1;
    }

    public boolean isText() {
        return m_eType == 2;
    }

    public boolean isLogical() {
        return m_eType == 3;
    }

    public boolean isError() {
        return m_eType == 4;
    }

    public void setEmpty() {
        setValueDirect((byte) 0, null, 0);
    }

    public void clear() {
        setEmpty();
    }

    public void setValueDirect(byte type, R_2 text, double number) {
        m_eType = type;
        m_text = text;
        m_nNumber = number;
    }

    public void setValue(double number) {
        setValueDirect((byte) 1, null, number);
    }

    public void setValue(boolean logical) {
        setValueDirect((byte) 3, null, logical ? 1 : 0);
    }

    public void setValue(R_2 text) {
        setValueDirect((byte) 2, text, 0);
    }

    public void setText(String text) {
        setValue(new R_2(text));
    }

    public void setError(short error) {
        setValueDirect((byte) 4, null, error);
    }

    /**
     * Sets the error that has the code in the file formats; an unknown code gives #VALUE!.
     */
    public void setExcelError(int code) {
        for (short i = 1; i < EXCEL_ERROR.length; i++) {
            if (EXCEL_ERROR[i] == code) {
                setError(i);
                return;
            }
        }
        setError((short) 3);
    }

    public int getExcelError() {
        return EXCEL_ERROR[(int) m_nNumber];
    }

    public double getNumber() {
        return m_nNumber;
    }

    public boolean getLogical() {
        return m_nNumber != 0;
    }

    /**
     * The value as a logical: numbers and logicals are true unless 0, text is true when it is
     * the word TRUE in any case, anything else is false.
     */
    public boolean getLogical(IC group) {
        if (m_eType == 1 || m_eType == 3)
            return m_nNumber != 0;
        return m_eType == 2 && m_text.equalsIgnoreCase("TRUE");
    }

    /**
     * Writes the number as the 8 bytes of an IEEE double, low byte first.
     */
    public void getBytesFromDouble(byte[] buff, int offset) {
        long bits = Double.doubleToLongBits(m_nNumber);
        for (int i = 0; i < 8; i++)
            buff[offset + i] = (byte) (bits >>> (8 * i));
    }

    public void copy(DS src) {
        setValueDirect(src.m_eType, src.m_text, src.m_nNumber);
    }

    public void copy(X_2 src, SI copyInfo) {
        copy((DS) src);
        super.copy(src, copyInfo);
    }

    // sort order of the types: numbers, text, logicals, errors, empty
    private static final int[] RANK = {5, 1, 2, 3, 4};

    /**
     * Orders by type (numbers, text, logicals, errors, then empty), then by value; text orders
     * without regard to case, by the weight table of the comparer's group when it has one.
     */
    public int compare(X_2 other, V_2 comparer) {
        DS o = (DS) other;
        int c = RANK[m_eType] - RANK[o.m_eType];
        if (c != 0)
            return c;
        if (m_eType == 2) {
            IC group = comparer != null ? comparer.getGroup() : null;
            if (group != null)
                return m_text.compare(group, o.m_text, true);
            return m_text.toString().compareToIgnoreCase(o.m_text.toString());
        }
        return Double.compare(m_nNumber, o.m_nNumber);
    }

    public int compare(X_2 other, SI copyInfo) {
        return compare(other, (V_2) null);
    }

    /**
     * The value as it is entered: numbers with up to 15 digits, logicals as TRUE or FALSE, errors
     * by their name. The buffer is cleared first.
     */
    public void getText(R_2 out, IC group) {
        out.clear();
        appendText(out, group, 15);
    }

    private void appendText(R_2 out, IC group, int digits) {
        switch (m_eType) {
            case 1:
                JS.formatGeneral(m_nNumber, group.getBasicLocaleInfo(), digits, out);
                break;
            case 2:
                out.append(m_text.toString());
                break;
            case 3:
                out.append(m_nNumber != 0 ? "TRUE" : "FALSE");
                break;
            case 4:
                out.append(ERROR_TEXT[(int) m_nNumber]);
                break;
        }
    }

    /**
     * The value as shown in the General format (numbers with up to 10 digits); false for an
     * empty value.
     */
    public boolean getFormattedText(NZ out, IC group) {
        out.clear();
        if (m_eType == 0)
            return false;
        appendText(out, group, 10);
        return true;
    }

    /**
     * Reads text as a number (sign, digits with thousands separators, decimal separator,
     * exponent, trailing percent sign) with the separators of info, or of the group's locale
     * when info is null. On success the value becomes that number.
     */
    public boolean stringToNumber(IC group, String text, E_2 info) {
        if (info == null)
            info = group.getBasicLocaleInfo();
        String s = text.trim();
        StringBuilder b = new StringBuilder();
        int i = 0, n = s.length();
        boolean percent = false;
        if (n > 0 && s.charAt(n - 1) == '%') {
            percent = true;
            s = s.substring(0, --n).trim();
            n = s.length();
        }
        if (i < n && (s.charAt(i) == '+' || s.charAt(i) == '-'))
            b.append(s.charAt(i++));
        int digits = 0;
        for (; i < n; i++) {
            char c = s.charAt(i);
            if (c >= '0' && c <= '9') {
                b.append(c);
                digits++;
            } else if (c == info.m_thousandsSep && digits > 0 && i + 1 < n && Character.isDigit(s.charAt(i + 1)))
                continue;
            else
                break;
        }
        if (i < n && s.charAt(i) == info.m_decimalSep) {
            b.append('.');
            for (i++; i < n && Character.isDigit(s.charAt(i)); i++, digits++)
                b.append(s.charAt(i));
        }
        if (digits == 0)
            return false;
        if (i < n && (s.charAt(i) == 'e' || s.charAt(i) == 'E')) {
            b.append('E');
            i++;
            if (i < n && (s.charAt(i) == '+' || s.charAt(i) == '-'))
                b.append(s.charAt(i++));
            int start = i;
            while (i < n && Character.isDigit(s.charAt(i)))
                b.append(s.charAt(i++));
            if (i == start)
                return false;
        }
        if (i != n)
            return false;
        double d = Double.parseDouble(b.toString());
        setValue(percent ? d / 100 : d);
        return true;
    }
}
