package T;

/**
 * Link of a field in a chain of grouped cache fields: the field before and after it, and for the
 * head of the chain its last member.
 */
public class PC
{
  BZ next;
  BZ previous;
  BZ last;

  /**
   * The following field: for the head of the chain its first member.
   */
  public BZ G() {
    return next;
  }

  public BZ E() {
    return previous;
  }

  public BZ J() {
    return last;
  }
}
