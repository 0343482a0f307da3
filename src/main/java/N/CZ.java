package N;

/**
 * A polygon shape that a chart painter draws, such as a pie slice.
 */
public interface CZ {
}
