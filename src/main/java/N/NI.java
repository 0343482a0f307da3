package N;

/**
 * Character buffer with text runs (fonts by position).
 */
public class NI extends Y.R_2 {
    public PI m_textRuns;

    public NI() {
    }

    /** A copy of text's characters with the given runs. */
    public NI(Y.R_2 text, PI textRuns) {
        super(text);
        m_textRuns = textRuns;
    }

    public PI getTextRuns() {
        return m_textRuns;
    }

    public void setTextRuns(PI textRuns) {
        m_textRuns = textRuns;
    }
}
