package Y;

/**
 * Thrown when stored data is damaged or incomplete.
 */
public class OC extends SF {
    public OC() {
    }
}
