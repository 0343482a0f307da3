package N;

/**
 * Text model of a text box: the characters, their runs (or one font for all), wrapping, reading
 * order, vertical alignment and paragraph style.
 */
public class OI extends Y.KB {
    /** Paragraph style. */
    public static class Style {
        private int interLineSpacing;

        public void setInterLineSpacing(int spacing) {
            interLineSpacing = spacing;
        }
    }

    private final Y.R_2 chars = new Y.R_2();
    private PI runs;
    private T_2 font;
    private boolean wordWrap;
    private boolean characterWrap;
    private boolean topLineAdjustment;
    private byte readingOrder;
    private int verticalAlignment;
    private final Style style = new Style();

    public Y.R_2 getCharBuffer() {
        return chars;
    }

    public String getText() {
        return chars.toString();
    }

    /** Plain text: the runs are dropped, so the whole text takes the text font. */
    public void setText(String text) {
        chars.init(text);
        runs = null;
    }

    public void setFont(T_2 font) {
        this.font = font;
    }

    /**
     * The runs set with setRuns; plain text has one run at 0 in the text font (none while there is
     * no font).
     */
    public PI getRuns() {
        if (runs != null) return runs;
        if (font == null) return new PI(new II_2[0]);
        II_2 run = new II_2();
        run.m_font = font;
        return new PI(new II_2[] { run });
    }

    public void setRuns(PI runs) {
        this.runs = runs;
    }

    public void setWordWrap(boolean wrap) {
        wordWrap = wrap;
    }

    public void setCharacterWrap(boolean wrap) {
        characterWrap = wrap;
    }

    public void setTopLineAdjustment(boolean adjust) {
        topLineAdjustment = adjust;
    }

    public byte getReadingOrder() {
        return readingOrder;
    }

    public void setReadingOrder(byte order) {
        readingOrder = order;
    }

    public void setVerticalAlignment(int alignment) {
        verticalAlignment = alignment;
    }

    public Style getStyle() {
        return style;
    }

    public void copy(Y.X_2 src, Y.SI copyInfo) {
        OI o = (OI) src;
        chars.init(o.chars);
        runs = o.runs == null ? null : (PI) o.runs.clone(copyInfo);
        font = o.font == null ? null : (T_2) o.font.getDstCopy(copyInfo);
        wordWrap = o.wordWrap;
        characterWrap = o.characterWrap;
        topLineAdjustment = o.topLineAdjustment;
        readingOrder = o.readingOrder;
        verticalAlignment = o.verticalAlignment;
        style.interLineSpacing = o.style.interLineSpacing;
        super.copy(src, copyInfo);
    }
}
