package J;

/**
 * An object whose changes can be undone.
 */
public interface QB {
}
