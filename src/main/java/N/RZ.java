package N;

/**
 * Rectangle given by its top-left corner (x, y) and its size. right() and bottom() lie just
 * outside it.
 */
public class RZ extends Y.KB {
    public int x;
    public int y;
    public int width;
    public int height;

    public RZ() {
    }

    public RZ(int x, int y, int width, int height) {
        setBounds(x, y, width, height);
    }

    protected RZ(RZ src, Y.SI copyInfo) {
        super(src, copyInfo);
    }

    public void copy(Y.X_2 src, Y.SI copyInfo) {
        copy((RZ) src);
        super.copy(src, copyInfo);
    }

    /** Copies the geometry of src. */
    public void copy(RZ src) {
        setBounds(src.x, src.y, src.width, src.height);
    }

    public void setBounds(int x, int y, int width, int height) {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
    }

    public void setLocation(int x, int y) {
        this.x = x;
        this.y = y;
    }

    public void setSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public void clear() {
        setBounds(0, 0, 0, 0);
    }

    public int right() {
        return x + width;
    }

    public int bottom() {
        return y + height;
    }

    /** Moves the left edge, keeping the right edge. */
    public void setLeft(int left) {
        width += x - left;
        x = left;
    }

    /** Moves the top edge, keeping the bottom edge. */
    public void setTop(int top) {
        height += y - top;
        y = top;
    }

    public void setRight(int right) {
        width = right - x;
    }

    public void setBottom(int bottom) {
        height = bottom - y;
    }

    public int midX() {
        return x + width / 2;
    }

    public int midY() {
        return y + height / 2;
    }

    public int halfWidth() {
        return width / 2;
    }

    public boolean contains(int px, int py) {
        return px >= x && py >= y && px < x + width && py < y + height;
    }

    /** Moves each edge outwards by dx and dy (inwards when negative). */
    public void grow(int dx, int dy) {
        x -= dx;
        y -= dy;
        width += 2 * dx;
        height += 2 * dy;
    }

    public void translate(int dx, int dy) {
        x += dx;
        y += dy;
    }

    /** Moves each edge inwards by the matching inset. */
    public void inset(QZ insets) {
        x += insets.left;
        y += insets.top;
        width -= insets.left + insets.right;
        height -= insets.top + insets.bottom;
    }

    /**
     * Makes this the smallest rectangle holding both rectangles. An empty rectangle (no width or
     * no height) holds nothing, so adding one changes nothing and adding to one gives the other.
     */
    public void add(RZ r) {
        if (r.width <= 0 || r.height <= 0) return;
        if (width <= 0 || height <= 0) {
            copy(r);
            return;
        }
        int x2 = Math.max(right(), r.right());
        int y2 = Math.max(bottom(), r.bottom());
        x = Math.min(x, r.x);
        y = Math.min(y, r.y);
        width = x2 - x;
        height = y2 - y;
    }

    public String toString() {
        return getClass().getName() + "[x=" + x + ",y=" + y + ",width=" + width + ",height=" + height + "]";
    }
}
