package Y;

/**
 * An object that shows a text.
 */
public interface PF {
}
