package T;

import java.util.ArrayList;

/**
 * A rule: a part of a pivot range (the whole range, an area, the field buttons, the total lines
 * or the data cells), narrowed by item filters, with the data it carries (a format, HB).
 */
public class VJ extends Y.KB
{
  /**
   * What a rule carries for the cells it selects.
   */
  public interface Data
  {
  }

  static final int eRange = 0, eArea = 1, eButtons = 2, eTotals = 3, eData = 4;

  TF table;
  UZ cache;
  int kind;
  short area;
  boolean labels;
  final ArrayList<YB> filters = new ArrayList<YB>();
  Data data;

  private VJ() {
  }

  VJ(TF table, int kind) {
    this.table = table;
    this.cache = table.getCache();
    this.kind = kind;
  }

  public static VJ createPivotRangeRule(TF table) {
    return new VJ(table, eRange);
  }

  static VJ createAreaRule(TF table, short area) {
    VJ rule = new VJ(table, eArea);
    rule.area = area;
    return rule;
  }

  /**
   * A rule on the data cells of ranges built on the cache; with labels it takes the item labels
   * of the lines too.
   */
  public static VJ createDataItemsRule(UZ cache, boolean labels, boolean data) {
    VJ rule = new VJ();
    rule.cache = cache;
    rule.kind = data ? eData : eTotals;
    rule.labels = labels;
    return rule;
  }

  public void addFilter(YB filter) {
    filters.add(filter);
  }

  public Data C() {
    return data;
  }

  void setData(Data value) {
    data = value;
  }

  /**
   * True when the line passes every filter on a field of its area.
   */
  boolean accepts(KJ area, SD line) {
    for (YB filter : filters) {
      for (int j = 0; j < line.depth; j++)
        if ((line.items[j] instanceof CD) && (((CD)line.items[j]).field.u() == filter.field)
          && !filter.accepts(((CD)line.items[j]).value))
          return false;
    }
    return true;
  }

  public void copy(Y.X_2 src, Y.SI copyInfo) {
    VJ other = (VJ)src;
    table = other.table != null ? (TF)other.table.getDstCopy(copyInfo) : null;
    cache = other.cache;
    kind = other.kind;
    area = other.area;
    labels = other.labels;
    filters.clear();
    for (YB filter : other.filters) {
      YB copy = new YB(this, filter.field, filter.forData);
      copy.kind = filter.kind;
      copy.items.addAll(filter.items);
      filters.add(copy);
    }
    data = other.data != null ? (Data)Y.JC.getDstCopy(other.data, copyInfo) : null;
  }
}
