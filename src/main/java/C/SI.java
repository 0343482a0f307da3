package C;

/**
 * Marks a chart object that can be invalidated.
 */
public interface SI {
}
