package T;

/**
 * Failure of an external data source while it delivers rows to a pivot cache.
 */
public class UB extends Y.SF {
  public static final Y.SF.EType eExternalQueryFailed = new Y.SF.EType(UB.class, 1);

  public UB(Y.SF.EType type, String detail, Throwable cause) {
    super(type, detail, cause);
  }
}
