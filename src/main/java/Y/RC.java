package Y;

/**
 * Thrown when the object is not in a state that allows the call.
 */
public class RC extends SF {
    public RC() {
    }
}
