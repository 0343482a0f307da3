package J;

/**
 * The public interface of a drawing.
 */
public interface V_2 {
   /**
    * Adds an auto shape of the given kind at anchor and returns its interface.
    */
   WC addShape(JI shape, YC anchor) throws Y.D_2;
}
