package N;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.Shape;
import java.util.ArrayList;

/**
 * Graphics context over a java.awt.Graphics2D. Colours are palette indexes into the palette given
 * to the constructor. A pen outlines, a fill (brush) paints areas; sizes are in pixels.
 */
public class L_2 {
    private final Graphics2D g;
    private final UI palette;
    private Color pen = Color.BLACK;
    private Color fill = Color.WHITE;
    private Color textColor = Color.BLACK;
    private final ArrayList<Shape> clips = new ArrayList<Shape>();

    public L_2(Graphics2D g, UI palette) {
        this.g = g;
        this.palette = palette;
    }

    private Color color(int index) {
        return new Color(palette.getRGB(index));
    }

    public void setPen(int color) {
        pen = color(color);
        g.setStroke(new BasicStroke(1));
    }

    /**
     * Takes colour (a palette index; the system foreground when auto) and width of a line format;
     * a transparent line draws nothing.
     */
    public void setPen(PZ line) {
        if (line.isTransparent()) {
            pen = null;
            return;
        }
        pen = color(line.isAuto() ? 64 : line.getColor());
        g.setStroke(new BasicStroke(Math.max(1, Math.round(line.getWidthEMUs() / 9525f))));
    }

    /** Lines and outlines are not drawn until the next setPen. */
    public void setNullPen() {
        pen = null;
    }

    public void setFill(int color) {
        fill = color(color);
    }

    public void setTextColor(int color) {
        textColor = color(color);
    }

    public void setFont(T_2 font) {
        g.setFont(font.toAwtFont(100));
    }

    public void setXORMode() {
        g.setXORMode(Color.WHITE);
    }

    public void setPaintMode() {
        g.setPaintMode();
    }

    public void drawLine(int x1, int y1, int x2, int y2) {
        if (pen == null) return;
        g.setColor(pen);
        g.drawLine(x1, y1, x2, y2);
    }

    public void fillRect(int x, int y, int width, int height) {
        g.setColor(fill);
        g.fillRect(x, y, width, height);
    }

    /** Fills with the pattern of the current fill (PATCOPY). */
    public void patCopy(int x, int y, int width, int height) {
        fillRect(x, y, width, height);
    }

    public void fillWithColor(int x, int y, int width, int height, int color) {
        g.setColor(color(color));
        g.fillRect(x, y, width, height);
    }

    /** Fills the rectangle and outlines it with the pen, if there is one. */
    public void rectangle(int x, int y, int width, int height) {
        fillRect(x, y, width, height);
        if (pen == null) return;
        g.setColor(pen);
        g.drawRect(x, y, width - 1, height - 1);
    }

    public void rectangle(RZ r) {
        rectangle(r.x, r.y, r.width, r.height);
    }

    /** Outlines the rectangle with the pen. */
    public void frameRect(RZ r) {
        if (pen == null) return;
        g.setColor(pen);
        g.drawRect(r.x, r.y, r.width - 1, r.height - 1);
    }

    /** A raised or sunk 3-D rectangle in the fill colour. */
    public void paint3dRect(int x, int y, int width, int height, boolean raised) {
        g.setColor(fill);
        g.fill3DRect(x, y, width, height, raised);
    }

    public void fillPolygon(int[] xs, int[] ys, int count) {
        fillPolygon(xs, ys, 0, count);
    }

    /** Fills the polygon made of the count points from index start. */
    public void fillPolygon(int[] xs, int[] ys, int start, int count) {
        g.setColor(fill);
        g.fillPolygon(slice(xs, start, count), slice(ys, start, count), count);
    }

    /** Outlines the polygon with the pen. */
    public void polygon(int[] xs, int[] ys, int count) {
        if (pen == null) return;
        g.setColor(pen);
        g.drawPolygon(xs, ys, count);
    }

    private static int[] slice(int[] a, int start, int count) {
        int[] r = new int[count];
        System.arraycopy(a, start, r, 0, count);
        return r;
    }

    public void drawIcon(FI icon, int x, int y) {
        g.drawImage(icon.image, x, y, null);
    }

    public int getTextExtentX(Y.R_2 text) {
        return g.getFontMetrics().stringWidth(text.toString());
    }

    public int getTextHeight() {
        return g.getFontMetrics().getHeight();
    }

    /**
     * Draws one line of text in the text colour, clipped to rect. flags & 3 aligns it
     * horizontally (2 centre, 3 right, else left); flags & 0x30 vertically (0x20 centre, 0x30
     * bottom, else top).
     */
    public void drawText(Y.R_2 text, QZ rect, long flags) {
        String s = text.toString();
        FontMetrics fm = g.getFontMetrics();
        int x = rect.left;
        int h = (int) (flags & 3);
        if (h == 2) x += (rect.getWidth() - fm.stringWidth(s)) / 2;
        else if (h == 3) x = rect.right - fm.stringWidth(s);
        int y = rect.top;
        int v = (int) (flags & 0x30);
        if (v == 0x20) y += (rect.getHeight() - fm.getHeight()) / 2;
        else if (v == 0x30) y = rect.bottom - fm.getHeight();
        Shape old = g.getClip();
        g.clipRect(rect.left, rect.top, rect.getWidth(), rect.getHeight());
        g.setColor(textColor);
        g.drawString(s, x, y + fm.getAscent());
        g.setClip(old);
    }

    /** Clips further drawing to r as well, until restoreClip. */
    public void saveClip(QZ r) {
        clips.add(g.getClip());
        g.clipRect(r.left, r.top, r.getWidth(), r.getHeight());
    }

    public void restoreClip() {
        g.setClip(clips.remove(clips.size() - 1));
    }
}
