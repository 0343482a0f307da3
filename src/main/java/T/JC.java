package T;

/**
 * Refusal of a change that would break a pivot range: overlapping ranges, too many rows or
 * columns, values that would be overwritten, a change to part of a range.
 */
public class JC extends com.selnotia.ss.MD
{
  public static final Y.SF.EType ePivotRangesOverlap = new Y.SF.EType(JC.class, 1);
  public static final Y.SF.EType eTooManyRowsColumns = new Y.SF.EType(JC.class, 2);
  public static final Y.SF.EType eNotOverwritingValues = new Y.SF.EType(JC.class, 3);
  public static final Y.SF.EType ePartialChange = new Y.SF.EType(JC.class, 4);

  public JC(Y.SF.EType type) {
    super(type);
  }
}
