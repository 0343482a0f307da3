package J;

/**
 * A form control or embedded object (shape type 2).
 */
public abstract class WI extends DB {
   /**
    * A placeholder anchor for a control that is not placed yet.
    */
   public interface Stub extends A_2 {
   }

   protected WI(II_2 drawing, A_2 anchor) {
      super(drawing, anchor, (short)2);
   }

   protected WI(WI source, Y.SI copyInfo) {
      super(source, copyInfo);
   }
}
