package Y;

/**
 * The number format of a chart format.
 */
public interface BD {
}
