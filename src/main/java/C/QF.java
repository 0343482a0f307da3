package C;

/**
 * Listener for changes of the way a chart is viewed.
 */
public interface QF extends java.util.EventListener {
}
