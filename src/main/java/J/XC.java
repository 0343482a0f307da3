package J;

/**
 * The outline of a shape for hit testing, placed by two corner points.
 */
public abstract class XC {
   /**
    * Whether (x, y) hits the shape: its inside when filled, else its outline.
    */
   public abstract boolean hit(int x, int y, boolean filled);

   public abstract void set(int x, int y, int xn, int yn);
}
