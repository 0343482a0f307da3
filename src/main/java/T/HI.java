package T;

/**
 * Builder name source of one pivot range.
 */
public class HI extends GI
{
  final TF table;

  public HI(TF table) {
    this.table = table;
  }
}
