package J;

/**
 * Thrown when shapes cannot be grouped or regrouped.
 */
public class OZ extends Y.SF {
   public static final Y.SF.EType eRegroupUnavailable = new Y.SF.EType(OZ.class, 1);

   public OZ(Y.SF.EType type) {
      super(type);
   }
}
