/*
 * Checks that SF keeps the error code and type it wraps, and that IC's release-lock listeners run
 * once, when the last hold is released.
 */
package Y;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import org.junit.Test;

public class GroupAndErrorTest {
    @Test
    public void errorCodesSurviveWrapping() {
        SF e = new SF((short) 7);
        // Wrapping an SF keeps its code; wrapping a plain exception gives code 0.
        assertEquals(7, new SF(e).getErrorCode());
        SF.EType type = new SF.EType(GroupAndErrorTest.class, 12);
        assertSame(type, new SF(new QC(type)).getType());
        assertEquals(0, new SF(new IllegalStateException()).getErrorCode());
    }

    @Test
    public void releaseLockListenersRunOnceOnTheLastRelease() {
        IC group = new IC();
        final int[] calls = {0};
        WD listener = new WD() {
            public void onRelease() {
                calls[0]++;
            }
        };
        group.releaseLock(); // a release without a hold is ignored
        group.getLock();
        group.getLock();
        group.addReleaseLockListener(listener);
        // The listener is added twice but is expected to run only once.
        group.addReleaseLockListener(listener);
        group.releaseLock();
        assertEquals(0, calls[0]);
        group.releaseLock();
        assertEquals(1, calls[0]);
        // A later hold and release calls no listener again.
        group.getLock();
        group.releaseLock();
        assertEquals(1, calls[0]);
    }
}
