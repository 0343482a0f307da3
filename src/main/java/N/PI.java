package N;

/**
 * Text runs: for each run its start position and its font, in text order.
 */
public class PI extends Y.KB {
    private II_2[] runs;

    public PI(II_2[] runs) {
        this.runs = runs;
    }

    public Y.KB newInstance(Y.SI copyInfo) {
        return new PI(new II_2[0]);
    }

    /**
     * The copy has runs of its own; each font is the session's copy of the source font, so fonts
     * map into the destination when books differ.
     */
    public void copy(Y.X_2 src, Y.SI copyInfo) {
        II_2[] from = ((PI) src).runs;
        runs = new II_2[from.length];
        for (int i = 0; i < from.length; i++) {
            runs[i] = new II_2();
            runs[i].m_iPos = from[i].m_iPos;
            runs[i].m_font = from[i].m_font == null ? null : (T_2) from[i].m_font.getDstCopy(copyInfo);
        }
        super.copy(src, copyInfo);
    }

    public int getNumFonts() {
        return runs.length;
    }

    public T_2 getFont(int index) {
        return runs[index].m_font;
    }

    public void setFont(int index, T_2 font) {
        runs[index].m_font = font;
    }

    public int getFontPos(int index) {
        return runs[index].m_iPos;
    }
}
