package J;

/**
 * Told about every shape that a grouping or ungrouping moves from one group to another, so that the
 * move can be taken back.
 */
public interface DZ {
   void onMove(DB shape, FZ from, FZ to);
}
