package J;

/**
 * The public interface of a shape (see DB.API).
 */
public interface WC {
   YC getShapeAnchor();

   void setShapeAnchor(YC anchor) throws Y.D_2, UC;

   void setText(String text);
}
