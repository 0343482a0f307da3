/*
 * Text sits in a public char array and a length, so callers such as VJ read m_chars directly
 * instead of going through charAt. Each append and insert first calls ensure, which grows the
 * array to at least double its size and carries over only the first m_nLength characters. The init
 * methods and clear reset the length and reuse the array, so characters past m_nLength can be
 * stale. toString and subSequence build new Strings, and compare orders text through the ES weight
 * table of the group's locale.
 */
package Y;

/**
 * A growable character buffer: m_chars holds the text in its first m_nLength characters.
 */
public class R_2 implements CharSequence {
    /**
     * Indexed by one 4-bit nibble, 0 through 15, in appendHex.
     */
    private static final char[] HEX = "0123456789ABCDEF".toCharArray();

    /**
     * Readers must stop at m_nLength, because slots past it may hold old text.
     */
    public char[] m_chars;
    public int m_nLength;

    public R_2() {
        m_chars = new char[16];
    }

    public R_2(String text) {
        // The array is exactly as long as the text, so the first append grows it.
        m_chars = text.toCharArray();
        m_nLength = m_chars.length;
    }

    public R_2(R_2 text) {
        // Copies only the used part, with at least 16 slots.
        m_chars = new char[Math.max(text.m_nLength, 16)];
        System.arraycopy(text.m_chars, 0, m_chars, 0, text.m_nLength);
        m_nLength = text.m_nLength;
    }

    private void ensure(int length) {
        if (length > m_chars.length) {
            // For example, with 16 slots all used, append(char) calls ensure(17), which allocates
            // max(17, 32) = 32 slots.
            char[] chars = new char[Math.max(length, m_chars.length * 2)];
            System.arraycopy(m_chars, 0, chars, 0, m_nLength);
            m_chars = chars;
        }
    }

    public R_2 init(String text) {
        m_nLength = 0;
        return append(text);
    }

    public R_2 init(R_2 text) {
        // With the length at 0, a growth in ensure copies none of the old text.
        m_nLength = 0;
        ensure(text.m_nLength);
        System.arraycopy(text.m_chars, 0, m_chars, 0, text.m_nLength);
        m_nLength = text.m_nLength;
        return this;
    }

    public void copy(R_2 text) {
        init(text);
    }

    public void clear() {
        m_nLength = 0;
    }

    public int length() {
        return m_nLength;
    }

    public int getLength() {
        return m_nLength;
    }

    public char charAt(int index) {
        // Only the upper bound is checked here; a negative index fails in the array access itself.
        if (index >= m_nLength)
            throw new StringIndexOutOfBoundsException(index);
        return m_chars[index];
    }

    public CharSequence subSequence(int start, int end) {
        return toString().substring(start, end);
    }

    public String toString() {
        return new String(m_chars, 0, m_nLength);
    }

    public R_2 append(char c) {
        ensure(m_nLength + 1);
        m_chars[m_nLength++] = c;
        return this;
    }

    public R_2 append(int value) {
        return append(Integer.toString(value));
    }

    public R_2 append(String text) {
        int n = text.length();
        ensure(m_nLength + n);
        text.getChars(0, n, m_chars, m_nLength);
        m_nLength += n;
        return this;
    }

    /**
     * Appends the low digits*4 bits of value as upper-case hex digits, e.g. 0xFF0080 with 6
     * digits gives "FF0080".
     */
    public R_2 appendHex(int value, int digits) {
        ensure(m_nLength + digits);
        // Shifts fall from the top nibble down, so value 0xAB with 4 digits uses shifts 12, 8, 4
        // and 0, giving 0, 0, A, B, which is "00AB".
        for (int i = digits; i-- > 0; )
            m_chars[m_nLength++] = HEX[(value >>> (i * 4)) & 15];
        return this;
    }

    /**
     * Inserts c before the character at index; index may equal the length.
     */
    public R_2 insert(char c, int index) {
        ensure(m_nLength + 1);
        // Moves the tail right by one; arraycopy handles the overlapping ranges.
        System.arraycopy(m_chars, index, m_chars, index + 1, m_nLength - index);
        m_chars[index] = c;
        m_nLength++;
        return this;
    }

    public R_2 insert(String text, int index) {
        int n = text.length();
        ensure(m_nLength + n);
        System.arraycopy(m_chars, index, m_chars, index + n, m_nLength - index);
        text.getChars(0, n, m_chars, index);
        m_nLength += n;
        return this;
    }

    /**
     * Orders the text by the weight table of the group's locale.
     */
    public int compare(IC group, R_2 other, boolean ignoreCase) {
        return ES.getWeightTable(group).compare(m_chars, 0, m_nLength, other.m_chars, 0, other.m_nLength, ignoreCase);
    }

    public boolean equalsIgnoreCase(CharSequence text) {
        if (text == null || text.length() != m_nLength)
            return false;
        for (int i = 0; i < m_nLength; i++) {
            char a = m_chars[i], b = text.charAt(i);
            // Testing both upper and lower case catches letters whose case mapping matches in only
            // one direction.
            if (a != b && Character.toUpperCase(a) != Character.toUpperCase(b)
                && Character.toLowerCase(a) != Character.toLowerCase(b))
                return false;
        }
        return true;
    }

    /**
     * Appends the sheet name of a 3-D reference; inside quotes each apostrophe is doubled.
     */
    public R_2 concat3dPart(ES weights, String name, boolean quoted) {
        for (int i = 0; i < name.length(); i++) {
            char c = name.charAt(i);
            // For example, the quoted name O'Neil is appended as O''Neil; no surrounding quotes
            // are added here.
            if (quoted && c == '\'')
                append('\'');
            append(c);
        }
        return this;
    }
}
