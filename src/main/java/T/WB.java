package T;

/**
 * Thrown when a pivot range cannot take a change because its cache holds no valid data.
 */
public class WB extends Y.SF {
  public static final Y.SF.EType eInvalidPivotRange = new Y.SF.EType(WB.class, 1);

  public WB(Y.SF.EType type) {
    super(type);
  }
}
