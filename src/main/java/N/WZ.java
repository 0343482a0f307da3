package N;

import java.awt.Font;
import java.awt.font.FontRenderContext;

/**
 * Text measurer: widths in pixels of characters in a font at a view scale (percent).
 */
public class WZ {
    private static final FontRenderContext FRC = new FontRenderContext(null, true, true);
    private Font font;

    public void setFont(T_2 font, Y.IC group, int scale) {
        this.font = font.toAwtFont(scale);
    }

    /** Advance width of c, rounded to whole pixels. */
    public int width(char c) {
        return (int) Math.round(font.getStringBounds(String.valueOf(c), FRC).getWidth());
    }

    public void releaseFont() {
        font = null;
    }
}
