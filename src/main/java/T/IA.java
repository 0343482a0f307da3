package T;

import java.util.ArrayList;

/**
 * Validation around a change made through the API: the target (a range, or the pivot group for
 * all ranges) is validated when asked, so errors reach the caller instead of the lock release;
 * ranges made by the change are validated at the end.
 */
public class IA
{
  public interface Validator
  {
    void validate() throws Y.SF;
  }

  private final Validator target;
  private final com.selnotia.ss.TI book;
  private final ArrayList<TF> made = new ArrayList<TF>();

  private IA(Validator target, com.selnotia.ss.TI book) {
    this.target = target;
    this.book = book;
  }

  public static IA I(Validator target, com.selnotia.ss.TI book) {
    return new IA(target, book);
  }

  public void I() throws Y.SF {
    if (target != null)
      target.validate();
  }

  public void I(TF range) {
    made.add(range);
  }

  /**
   * Validates the ranges made by the change; the book is then modified.
   */
  public void Z() throws Y.SF {
    for (TF range : made)
      range.validate();
    if (!made.isEmpty())
      book.modified(true);
    made.clear();
  }
}
