package K;

/**
 * Arithmetic of the drawing code: angles are in degrees.
 */
public class Z_2 {
    public static int max(int a, int b) {
        return a >= b ? a : b;
    }

    public static double cos(double degrees) {
        return Math.cos(Math.toRadians(degrees));
    }

    public static double sin(double degrees) {
        return Math.sin(Math.toRadians(degrees));
    }

    /**
     * Whether (x, y) lies on the segment from (x1, y1) to (x2, y2), to within one pixel.
     */
    public static boolean isPointOnLine(int x1, int y1, int x2, int y2, int x, int y) {
        return java.awt.geom.Line2D.ptSegDistSq(x1, y1, x2, y2, x, y) <= 1.0;
    }
}
