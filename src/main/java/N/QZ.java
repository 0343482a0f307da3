package N;

/**
 * Rectangle given by its edges: left and top inside it, right and bottom just outside it.
 */
public class QZ extends Y.KB {
    public int left;
    public int top;
    public int right;
    public int bottom;

    public QZ() {
    }

    public QZ(int left, int top, int right, int bottom) {
        set(left, top, right, bottom);
    }

    public QZ(QZ src) {
        copy(src);
    }

    public void copy(Y.X_2 src, Y.SI copyInfo) {
        copy((QZ) src);
        super.copy(src, copyInfo);
    }

    public void copy(QZ src) {
        set(src.left, src.top, src.right, src.bottom);
    }

    public void set(int left, int top, int right, int bottom) {
        this.left = left;
        this.top = top;
        this.right = right;
        this.bottom = bottom;
    }

    public void set(RZ r) {
        set(r.x, r.y, r.x + r.width, r.y + r.height);
    }

    public void clear() {
        set(0, 0, 0, 0);
    }

    public int getWidth() {
        return right - left;
    }

    public int getHeight() {
        return bottom - top;
    }

    /** True when the rectangle (l, t, r, b) lies wholly inside this one. */
    public boolean contains(int l, int t, int r, int b) {
        return l >= left && t >= top && r <= right && b <= bottom;
    }

    /**
     * Clips this rectangle to (l, t, r, b). Returns false, leaving all edges 0, when nothing is
     * left.
     */
    public boolean intersect(int l, int t, int r, int b) {
        set(Math.max(left, l), Math.max(top, t), Math.min(right, r), Math.min(bottom, b));
        if (left < right && top < bottom) return true;
        clear();
        return false;
    }
}
