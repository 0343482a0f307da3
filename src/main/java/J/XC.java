package J;

/**
 * The outline of a shape for hit testing, placed by two corner points.
 */
public abstract class XC {
}
