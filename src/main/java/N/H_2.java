package N;

/**
 * Pattern brush: a pattern drawn in the fill (foreground) colour over a background colour, or an
 * automatic brush whose colour the painter chooses. Pattern 0 fills nothing.
 */
public class H_2 extends I_2 {
    protected int pattern;
    protected int backColor;
    protected boolean auto;

    public void set(int pattern, int foreColor, int backColor, boolean auto) {
        this.pattern = pattern;
        this.fillColor = foreColor;
        this.backColor = backColor;
        this.auto = auto;
    }

    public void setAuto(boolean auto) {
        this.auto = auto;
    }

    public void setPattern(int pattern) {
        this.pattern = pattern;
    }
}
