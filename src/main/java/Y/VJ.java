package Y;

/**
 * Reads a text from the front: tokens are clipped off and the rest taken as a string.
 */
public class VJ {
    final IC m_group;
    private R_2 m_text;
    private int m_nPos;

    public VJ(IC group) {
        this(group, new R_2());
    }

    public VJ(IC group, R_2 text) {
        m_group = group;
        m_text = text;
    }

    public void init(String text) {
        m_text.init(text);
        m_nPos = 0;
    }

    /**
     * Clips the token off when the text goes on with its characters.
     */
    public boolean clipToken(short[] token) {
        if (m_nPos + token.length > m_text.m_nLength)
            return false;
        for (int i = 0; i < token.length; i++)
            if (m_text.m_chars[m_nPos + i] != token[i])
                return false;
        m_nPos += token.length;
        return true;
    }

    /**
     * The rest of the text; the parser is then at its end.
     */
    public String getString() {
        String rest = new String(m_text.m_chars, m_nPos, m_text.m_nLength - m_nPos);
        m_nPos = m_text.m_nLength;
        return rest;
    }
}
