package J;

/**
 * Thrown when a shape anchor cannot be used for the shape.
 */
public class UC extends Y.SF {
}
