package J;

/**
 * The public form of a shape's anchor, as the client hands it out and takes it back (see
 * W_2.getShapeAnchor and W_2.getClientAnchor).
 */
public interface YC {
}
