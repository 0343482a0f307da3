package Y;

/**
 * Decides whether reading a file goes on after a recoverable exception.
 */
public interface UD {
}
