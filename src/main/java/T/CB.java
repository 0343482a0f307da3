package T;

import java.util.ArrayList;

/**
 * A table field: it stands for one cache field, holds one item (CD) per item of the cache field,
 * and carries the settings the table applies to it: subtotals, sort order, layout flags, the
 * page item and its number format.
 */
public class CB extends UD
{
  static final int eManual = 0, eAscending = 1, eDescending = 2;

  private BZ cacheField;
  final ArrayList<CD> items = new ArrayList<CD>();
  final ArrayList<CD> order = new ArrayList<CD>();
  int subtotals;
  int sort = eAscending;
  boolean outline;
  boolean subtotalTop;
  boolean blankLine;
  CD pageItem;
  Y.JS format;
  private int newIndex;
  private boolean unused;
  private boolean deleted;

  CB(TF table, BZ cacheField) {
    this(table, cacheField, 1, null);
  }

  /**
   * subtotals holds the subtotal functions: bit 0 automatic (each data item's own function),
   * bit f + 1 function f of RS.
   */
  CB(TF table, BZ cacheField, int subtotals, Y.R_2 name) {
    super(table);
    this.cacheField = cacheField;
    this.subtotals = subtotals;
    this.name = name;
    I(false, false);
  }

  /**
   * Copy of a field of another range, for the given range; between books it takes the field of
   * the copied cache.
   */
  CB(TF table, CB other, Y.SI copyInfo) {
    super(table);
    BZ field = other.cacheField;
    UZ cache = (UZ)field.cache.getDstCopy(copyInfo);
    cacheField = cache == field.cache ? field : cache.J(field.cache.fields.indexOf(field));
    name = other.name != null ? new Y.R_2(other.name) : null;
    subtotals = other.subtotals;
    sort = other.sort;
    outline = other.outline;
    subtotalTop = other.subtotalTop;
    blankLine = other.blankLine;
    format = other.format;
    newIndex = other.newIndex;
    I(false, false);
    for (int i = 0; i < items.size(); i++) {
      items.get(i).hidden = other.items.get(i).hidden;
      items.get(i).collapsed = other.items.get(i).collapsed;
    }
    for (CD item : other.order)
      order.add(items.get(other.items.indexOf(item)));
    pageItem = other.pageItem != null ? items.get(other.items.indexOf(other.pageItem)) : null;
  }

  public BZ u() {
    return cacheField;
  }

  /**
   * Without a name of its own, the name of the cache field.
   */
  public Y.R_2 getName() {
    return name != null ? name : cacheField.getName();
  }

  public boolean isCalculated() {
    return cacheField instanceof ZC;
  }

  public boolean b() {
    return isCalculated();
  }

  public int v() {
    return items.size();
  }

  public CD A(int index) {
    return items.get(index);
  }

  /**
   * The item for a cache item index, or null.
   */
  public CD E(int index) {
    return (index >= 0) && (index < items.size()) ? items.get(index) : null;
  }

  public CD I(WZ value) {
    return E(value.getLegacyNewIndex());
  }

  /**
   * Index of the item holding the value (numbers by value, texts ignoring case), or -1.
   */
  public int I(Y.DS value) {
    for (int i = 0; i < items.size(); i++) {
      WZ item = items.get(i).value;
      if (value.isNumber() ? item.kind == WZ.eNumber && item.C() == value.getNumber()
        : value.isLogical() ? item.kind == WZ.eLogical && (item.C() != 0) == value.getLogical()
        : value.isText() && item.kind == WZ.eText && item.text.equalsIgnoreCase(value.m_text.toString()))
        return i;
    }
    return -1;
  }

  /**
   * Makes the items match the cache field's items again. With keep, an item whose value is
   * still there keeps its settings; new items are hidden when hide is set.
   */
  public void I(boolean hide, boolean keep) {
    ArrayList<CD> old = new ArrayList<CD>(items);
    items.clear();
    for (int i = 0; i < cacheField.b(); i++) {
      WZ value = cacheField.J(i);
      CD item = null;
      for (int j = 0; keep && item == null && j < old.size(); j++)
        if (old.get(j).value.key().equals(value.key()))
          item = old.get(j);
      if (item == null) {
        item = new CD(this, value);
        item.hidden = hide;
      } else if (item.value != value) {
        CD moved = new CD(this, value);
        moved.hidden = item.hidden;
        moved.collapsed = item.collapsed;
        if (order.contains(item))
          order.set(order.indexOf(item), moved);
        if (pageItem == item)
          pageItem = moved;
        item = moved;
      }
      items.add(item);
    }
    order.retainAll(items);
    if (!items.contains(pageItem))
      pageItem = null;
  }

  /**
   * After reading: the items take the cache field's current items, keeping what was read for
   * them.
   */
  public void I() {
    I(false, true);
  }

  /**
   * Marks what the field uses for writing: its number format.
   */
  public void I(TF range) {
    if (format != null)
      format.setUsed();
  }

  /**
   * The item selected on the page, or null for all items.
   */
  public CD n() {
    return pageItem;
  }

  public void N(boolean value) {
    outline = value;
  }

  public void O(boolean value) {
    subtotalTop = value;
  }

  public void P(boolean value) {
    blankLine = value;
  }

  /**
   * The data item summarizing this field, or null.
   */
  public RS V() {
    FC data = table.m();
    for (int i = 0; i < data.G(); i++)
      if (data.B(i).source == this)
        return data.B(i);
    return null;
  }

  /**
   * The data item whose totals the field's items show: its own one, else the table's first.
   */
  public RS U() {
    RS item = V();
    return item != null || table.m().G() == 0 ? item : table.m().B(0);
  }

  /**
   * True when the field is summarized as data.
   */
  public boolean UI() {
    return V() != null;
  }

  /**
   * The function of the field's first subtotal; automatic gives the function of its data item.
   */
  public int i() {
    for (int f = 0; f <= RS.eVarP; f++)
      if ((subtotals & (2 << f)) != 0)
        return f;
    RS item = U();
    return item != null ? item.function : RS.eSum;
  }

  /**
   * The number format of the field's items: its own, else the cache field's.
   */
  public Y.JS h() {
    return format != null ? format : cacheField.format;
  }

  public int getPosition() {
    return area != null ? area.C(this) : -1;
  }

  /**
   * Removes a calculated item.
   */
  public void Z(CD item) {
    items.remove(item);
    order.remove(item);
    if (pageItem == item)
      pageItem = null;
  }

  /**
   * Shows all items again.
   */
  public void BI() {
    for (CD item : items)
      item.hidden = false;
  }

  /**
   * Ready after reading: the page item must be one the field still shows.
   */
  public void y() {
    if ((pageItem != null) && pageItem.hidden)
      pageItem = null;
  }

  public void setLegacyNewIndex(int index) {
    newIndex = index;
    unused = false;
  }

  void setUnused() {
    unused = true;
  }

  public void setUsed() {
    unused = false;
  }

  public boolean isUnusedIndexFlag() {
    return unused;
  }

  public void setDeleted() {
    deleted = true;
  }

  boolean isDeleted() {
    return deleted;
  }

  public void dispose() {
    items.clear();
    order.clear();
    pageItem = null;
    area = null;
  }

  /**
   * Rank of each item in the field's sort order: manual follows the order read, then the cache
   * order; ascending and descending sort the values.
   */
  java.util.IdentityHashMap<CD, Integer> ranks() {
    ArrayList<CD> sorted = new ArrayList<CD>(items);
    if (sort == eManual) {
      sorted.removeAll(order);
      sorted.addAll(0, order);
    } else {
      sorted.sort((a, b) -> a.value.compareTo(b.value));
      if (sort == eDescending)
        java.util.Collections.reverse(sorted);
    }
    java.util.IdentityHashMap<CD, Integer> ranks = new java.util.IdentityHashMap<CD, Integer>();
    for (int i = 0; i < sorted.size(); i++)
      ranks.put(sorted.get(i), i);
    return ranks;
  }
}
