package T;

/**
 * A problem found while a pivot range was built, reported through its pivot group.
 */
public class NC extends Y.SF {
  public static class EType extends Y.SF.EType {
    public static final EType eCircularReference = new EType(1);
    public static final EType eTooManyItems = new EType(2);

    private EType(int id) {
      super(NC.class, id);
    }
  }

  public NC(EType type) {
    super(type);
  }
}
