/*
 * Tests copying through clone and getDstCopy in an SI session. It checks that a two-object cycle
 * points back at the copies being built, and that XF's shared hook copies a field. It also checks
 * that an S_2 list copies its elements while an ND list shares them, and that an SJ list keeps
 * numbers sorted without duplicates.
 */
package Y;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class CopyFrameworkTest {
    // a model object that points at another one, copied through D and Z
    static class Node extends BJ {
        Node other;
        int value;

        Node() {
        }

        /**
         * The cycle test expects this copy to be findable through the session by the time
         * src.other is copied, so that b's copy points back at it.
         */
        Node(Node src, SI copyInfo) {
            super(src, copyInfo);
            // getDstCopy is expected to give null for null, and for an object already seen in this
            // session the copy already made.
            other = (Node) JC.getDstCopy(src.other, copyInfo);
        }

        /**
         * D builds the copy through the copy constructor; Z copies the plain field and then hands
         * on to the superclass.
         */
        protected KB D(SI copyInfo) {
            return new Node(this, copyInfo);
        }

        protected void Z(X_2 src, SI copyInfo) {
            value = ((Node) src).value;
            super.Z(src, copyInfo);
        }
    }

    // copies its field in the shared hook when asked to copy
    static class Shared extends XF {
        int value;

        /**
         * value is copied only when the strategy says copy; the superclass hook runs either way.
         */
        protected void I(X_2 src, SI copyInfo, XI strategy) {
            if (strategy.isCopy())
                value = ((Shared) src).value;
            super.I(src, copyInfo, strategy);
        }
    }

    @Test
    public void cyclesResolveToTheCopyUnderConstruction() {
        Node a = new Node(), b = new Node();
        a.other = b;
        b.other = a;
        a.value = 1;
        b.value = 2;
        SI session = SI.getCopyInfo();
        Node a2 = (Node) a.clone(session);
        assertNotSame(a, a2);
        assertEquals(1, a2.value);
        Node b2 = a2.other;
        assertNotSame(b, b2);
        assertSame(a2, b2.other);
        // Asking the original again in the same session is expected to return a2, not a new copy.
        assertSame(a2, a.getDstCopy(session));
        assertSame(b2, JC.getDstCopy(b, session));
        session.release();
        // After release, null is still expected to map to null.
        assertTrue(JC.getDstCopy(null, session) == null);
    }

    @Test
    public void sharedHooksDispatchCopyAndRegistration() {
        Shared s = new Shared();
        s.value = 5;
        SI session = new SI();
        Shared c = (Shared) s.getDstCopy(session);
        assertEquals(5, c.value);
        assertSame(c, s.getDstCopy(session));
    }

    @Test
    public void ownedListsCopyTheirElementsOthersShareThem() {
        S_2 owned = new S_2(DS.class);
        ND shared = new ND(DS.class);
        DS v = new DS();
        v.setValue(3);
        owned.setSize(1, true);
        owned.setObject(0, v);
        shared.setSize(1, true);
        shared.setObject(0, v);
        // clone(null) copies without a session.
        S_2 ownedCopy = (S_2) owned.clone(null);
        ND sharedCopy = (ND) shared.clone(null);
        assertNotSame(v, ownedCopy.getObject(0));
        assertEquals(0, v.compare((X_2) ownedCopy.getObject(0)));
        assertSame(v, sharedCopy.getObject(0));
        // Growing to 3 keeps element 0, and the new slots start as null.
        ownedCopy.growSize(3);
        assertEquals(3, ownedCopy.getSize());
        assertTrue(ownedCopy.getObject(0) != null && ownedCopy.getObject(2) == null);
    }

    @Test
    public void sortedListKeepsOrderAndRefusesDuplicates() {
        SJ list = new SJ(DS.class);
        list.setSorted(true, false, new V_2());
        list.setAllowDuplicates(false);
        double[] values = {5, 1, 3, 1};
        for (int i = 0; i < values.length; i++) {
            DS v = new DS();
            v.setValue(values[i]);
            list.addItem(v);
        }
        DS text = new DS();
        text.setText("x");
        list.addItem(text);
        // Of 5, 1, 3, 1 the second 1 is refused, which leaves 1, 3, 5; the text value sorts after
        // the numbers, at index 3.
        assertEquals(4, list.getSize());
        assertEquals(1.0, ((DS) list.getObject(0)).getNumber(), 0);
        assertEquals(5.0, ((DS) list.getObject(2)).getNumber(), 0);
        assertSame(text, list.getObject(3));
        assertEquals(3, list.findItem(text));
        // Removes the first two entries, 1 and 3, which leaves 5 and then the text.
        list.delete(0, 2);
        assertEquals(2, list.getSize());
        assertEquals(5.0, ((DS) list.getObject(0)).getNumber(), 0);
    }
}
