package Y;

/**
 * Thrown when a span of sheets leaves the book or is reversed.
 */
public class PC extends SF {
    public PC() {
    }
}
