package Y;

/**
 * Thrown when printing failed.
 */
public class GF extends SF {
    public GF() {
    }
}
