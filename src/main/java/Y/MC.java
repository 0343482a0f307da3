package Y;

/**
 * Thrown when an argument is out of its allowed range or of the wrong kind.
 */
public class MC extends SF {
    public MC() {
    }
}
