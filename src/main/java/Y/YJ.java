package Y;

/**
 * Converter for Windows code page 1252: bytes below 0x80 and from 0xA0 are the characters of the
 * same number, 0x80 to 0x9F come from a table (five of them are unassigned).
 */
public class YJ extends XJ {
    private static final char[] HIGH = {
        '\u20AC', 0, '\u201A', '\u0192', '\u201E', '\u2026', '\u2020', '\u2021',
        '\u02C6', '\u2030', '\u0160', '\u2039', '\u0152', 0, '\u017D', 0,
        0, '\u2018', '\u2019', '\u201C', '\u201D', '\u2022', '\u2013', '\u2014',
        '\u02DC', '\u2122', '\u0161', '\u203A', '\u0153', 0, '\u017E', '\u0178'};

    private short m_codePage = 1252;

    public boolean isSupportedCodePage(short codePage) {
        return codePage == 1252;
    }

    public void setCodePage(short codePage) {
        m_codePage = codePage;
    }

    /**
     * Encodes the characters i to j (exclusive) of the buffer into bytes from 0 and returns the
     * number of bytes; a character without a byte becomes substitute.
     */
    public int continueFromUnicode(byte[] bytes, R_2 stringCursor, int i, int j, byte substitute) {
        int n = 0;
        for (int k = i; k < j; k++) {
            char c = stringCursor.m_chars[k];
            int b = -1;
            if (c < 0x80 || c >= 0xA0 && c <= 0xFF)
                b = c;
            else
                for (int h = 0; h < HIGH.length; h++)
                    if (HIGH[h] == c && c != 0) {
                        b = 0x80 + h;
                        break;
                    }
            bytes[n++] = b >= 0 ? (byte) b : substitute;
        }
        return n;
    }

    /**
     * Appends the characters of bytes i to j (exclusive) to the buffer and returns it; an
     * unassigned byte becomes substitute.
     */
    public R_2 continueToUnicode(R_2 stringCursor, byte[] bytes, int i, int j, char substitute) {
        for (int k = i; k < j; k++) {
            int b = bytes[k] & 0xFF;
            char c = b >= 0x80 && b < 0xA0 ? HIGH[b - 0x80] : (char) b;
            stringCursor.append(c != 0 || b == 0 ? c : substitute);
        }
        return stringCursor;
    }
}
