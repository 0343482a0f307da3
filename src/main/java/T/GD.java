package T;

/**
 * A name in a pivot formula: a cache field, or an item of a field. A name that matched nothing
 * keeps its text and reports a name error.
 */
public class GD
{
  final String text;
  final BZ field;
  final WZ item;

  GD(String text, BZ field, WZ item) {
    this.text = text;
    this.field = field;
    this.item = item;
  }

  public BZ I() {
    return field;
  }

  public boolean isNameError() {
    return field == null;
  }

  public static class Array
  {
    private final java.util.ArrayList<GD> list = new java.util.ArrayList<GD>();

    public int getSize() {
      return list.size();
    }

    public GD I(int index) {
      return list.get(index);
    }

    void add(GD reference) {
      list.add(reference);
    }
  }
}
