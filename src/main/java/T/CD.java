package T;

import java.util.ArrayList;

/**
 * An item of a table field, standing for one item of its cache field. It carries what the table
 * does with the item: hidden, or collapsed so that the fields after it show no detail.
 */
public class CD
{
  final CB field;
  final WZ value;
  boolean hidden;
  boolean collapsed;

  CD(CB field, WZ value) {
    this.field = field;
    this.value = value;
  }

  public WZ S() {
    return value;
  }

  public boolean B() {
    return hidden;
  }

  /**
   * True when the table leaves the item's records out: it is hidden, or its field is a page field
   * showing another item.
   */
  public boolean I() {
    CD page = field.n();
    return hidden || ((field.VI() instanceof LD) && (page != null) && (page != this));
  }

  /**
   * True for a calculated item.
   */
  public boolean C() {
    return value.isCalculated();
  }

  public boolean isShowingDetail() {
    return !collapsed;
  }

  public static class Array
  {
    final ArrayList<CD> list = new ArrayList<CD>();

    public void add(CD item) {
      list.add(item);
    }

    public void clearContents() {
      list.clear();
    }

    CD get(int index) {
      return list.get(index);
    }
  }
}
