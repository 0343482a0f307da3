package Y;

/**
 * Decides whether reading a file goes on after a recoverable exception.
 */
public interface UD {
    /**
     * True to go on reading, false to stop with the exception.
     */
    boolean recover(SF exception);
}
