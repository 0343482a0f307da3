package N;

import java.util.ArrayList;

/**
 * Region: a set of rectangles (QZ). Rectangles may overlap; an empty region has none.
 */
public class TZ {
    private final ArrayList<QZ> rects = new ArrayList<QZ>();

    /** Adds the rectangle (left, top, right, bottom) unless it is empty. */
    public void add(int left, int top, int right, int bottom) {
        if (left < right && top < bottom) rects.add(new QZ(left, top, right, bottom));
    }

    public void add(TZ rgn) {
        for (QZ r : rgn.rects) rects.add(new QZ(r));
    }

    public void copy(TZ rgn) {
        rects.clear();
        add(rgn);
    }

    public int getNrRects() {
        return rects.size();
    }

    public QZ getRect(int index) {
        return rects.get(index);
    }

    public boolean isEmpty() {
        return rects.isEmpty();
    }

    /** The smallest rectangle holding the whole region (all edges 0 when empty). */
    public void getRgnBox(QZ box) {
        box.clear();
        for (int i = 0; i < rects.size(); i++) {
            QZ r = rects.get(i);
            if (i == 0) box.copy(r);
            else box.set(Math.min(box.left, r.left), Math.min(box.top, r.top),
                Math.max(box.right, r.right), Math.max(box.bottom, r.bottom));
        }
    }

    /** Makes the region the one rectangle r. */
    public void setRectRgn(QZ r) {
        rects.clear();
        add(r.left, r.top, r.right, r.bottom);
    }

    /** Clips the region to (left, top, right, bottom); rectangles left empty are dropped. */
    public void intersect(int left, int top, int right, int bottom) {
        for (int i = rects.size(); i-- > 0; ) {
            if (!rects.get(i).intersect(left, top, right, bottom)) rects.remove(i);
        }
    }

    public void offset(int dx, int dy) {
        for (QZ r : rects) r.set(r.left + dx, r.top + dy, r.right + dx, r.bottom + dy);
    }
}
