package Y;

/**
 * Thrown when the operation is not supported by this object.
 */
public class LF extends SF {
    public LF() {
    }
}
