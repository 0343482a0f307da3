package T;

/**
 * Error of a pivot range API call made with an argument the range cannot take.
 */
public class TB extends Y.SF {
  public static final Y.SF.EType eGeneric = new Y.SF.EType(TB.class, 1);

  public TB(Y.SF.EType type) {
    super(type);
  }
}
