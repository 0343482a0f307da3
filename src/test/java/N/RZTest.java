/*
 * Checks RZ, QZ and TZ through their x, y, width and height: union with add, edge setters, grow
 * and intersection.
 */
package N;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class RZTest {
    @Test
    public void unionIgnoresEmptyRectangles() {
        RZ r = new RZ();
        r.add(new RZ(10, 20, 30, 40));
        assertEquals("[10,20,30,40]", str(r));
        // Union of [10,20,30,40] with [0,50,5,20]: left is 0 and top is 20, right is max(40,5)=40
        // and bottom is max(60,70)=70, so the width is 40 and the height 50.
        r.add(new RZ(0, 50, 5, 20));
        assertEquals("[0,20,40,50]", str(r));
        // With zero width this argument is empty, and the result is expected to stay unchanged.
        r.add(new RZ(100, 100, 0, 10));
        assertEquals("[0,20,40,50]", str(r));
    }

    @Test
    public void edgeSettersKeepTheOppositeEdge() {
        RZ r = new RZ(10, 10, 100, 50);
        // setTop(30) keeps the bottom at 60, so the height drops to 30; setLeft(20) keeps the
        // right edge at 110, so the width becomes 90.
        r.setTop(30);
        r.setLeft(20);
        assertEquals("[20,30,90,30]", str(r));
        assertEquals(110, r.right());
        assertEquals(60, r.bottom());
        // A grow of -5 moves x and y in by 5 and takes 10 off the width and the height.
        r.grow(-5, -5);
        assertEquals("[25,35,80,20]", str(r));
    }

    @Test
    public void intersectionClipsOrEmpties() {
        QZ q = new QZ(0, 0, 100, 20);
        assertTrue(q.intersect(50, 10, 200, 200));
        assertEquals(50, q.getWidth());
        assertEquals(10, q.getHeight());
        // After the first clip the areas no longer overlap, so the call gives false and the width
        // becomes 0.
        assertFalse(q.intersect(0, 0, 10, 10));
        assertEquals(0, q.getWidth());
        TZ rgn = new TZ();
        rgn.add(0, 0, 10, 10);
        rgn.add(20, 20, 30, 30);
        rgn.intersect(5, 5, 15, 15);
        assertEquals(1, rgn.getNrRects());
        assertEquals(5, rgn.getRect(0).getWidth());
    }

    private static String str(RZ r) {
        return "[" + r.x + "," + r.y + "," + r.width + "," + r.height + "]";
    }
}
