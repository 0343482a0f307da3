package N;

/**
 * Region that a tree item may be tested against.
 */
public interface KI {
}
