package J;

/**
 * Thrown by a shape's API when the shape does not support the call.
 */
public class RB extends Y.SF {
   public static final Y.SF.EType eNotSupportedByGroupedShape = new Y.SF.EType(RB.class, 1);
   public static final Y.SF.EType eNotSupportedByObject = new Y.SF.EType(RB.class, 2);

   public RB(Y.SF.EType type) {
      super(type);
   }
}
