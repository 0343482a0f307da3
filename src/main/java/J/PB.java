package J;

/**
 * A shape change that an undo client records (see W_2 owners' getUndoClient).
 */
public interface PB {
}
