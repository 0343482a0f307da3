/*
 * Holds an integer point and copies its coordinates from another point, either directly or through
 * the base class's copy protocol.
 */
package N;

/**
 * Point (x, y).
 */
public class ZZ extends Y.KB {
    public int x;
    public int y;

    public ZZ() {
    }

    public ZZ(int x, int y) {
        this.x = x;
        this.y = y;
    }

    public void set(int x, int y) {
        this.x = x;
        this.y = y;
    }

    public void copy(ZZ src) {
        x = src.x;
        y = src.y;
    }

    public void copy(Y.X_2 src, Y.SI copyInfo) {
        // src must be a ZZ, or the cast throws; the coordinates are copied before the base class
        // copies its part.
        copy((ZZ) src);
        super.copy(src, copyInfo);
    }

    public Object clone() {
        return clone((Y.SI) null);
    }
}
