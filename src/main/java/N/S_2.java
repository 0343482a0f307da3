package N;

/**
 * Alignment properties of a format.
 */
public interface S_2 extends Y.LZ {
    /** No text rotation. */
    Y.FF eOrientationNone = new Y.FF((short) 0);

    final class EProperty extends Y.LZ.EProperty {
        /** Shared by all alignment properties: each new one takes the next position. */
        private static int position = 0;

        public int getNextPosition() {
            return position++;
        }
    }

    final class EHorizontal extends Y.FF {
        public EHorizontal(short value) {
            super(value);
        }
    }
}
