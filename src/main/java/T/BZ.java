package T;

import java.util.ArrayList;

/**
 * A field of a pivot cache: its shared items and, per record, the index of the record's item. A
 * field grouped from a base field maps each base item to one of its own items.
 */
public class BZ
{
  final UZ cache;
  Y.R_2 name;
  final ArrayList<WZ> items = new ArrayList<WZ>();
  int[] records = new int[0];
  Y.JS format;
  BZ base;
  int[] groupOf;
  java.util.HashMap<String, Integer> groupKeys;
  PC group;
  private int newIndex;
  private boolean used;
  private boolean itemsInUse;

  BZ(UZ cache, Y.R_2 name) {
    this.cache = cache;
    this.name = name;
  }

  public Y.R_2 getName() {
    return name;
  }

  public int b() {
    return items.size();
  }

  public WZ J(int index) {
    return items.get(index);
  }

  /**
   * The item the tables see for a record: for a grouping field, the group of the base field's
   * item.
   */
  public WZ S(int record) {
    if (base != null)
      return items.get(groupOf[base.S(record).getLegacyNewIndex()]);
    return items.get(records[record]);
  }

  /**
   * The source value of a record, which a grouping field takes from its base field.
   */
  public WZ F(int record) {
    return base != null ? base.F(record) : items.get(records[record]);
  }

  public int getLegacyNewIndex() {
    return newIndex;
  }

  void setLegacyNewIndex(int index) {
    newIndex = index;
  }

  /**
   * True when every item is a number.
   */
  public boolean B() {
    for (WZ item : items)
      if (item.kind != WZ.eNumber)
        return false;
    return true;
  }

  public void M(boolean inUse) {
    itemsInUse = inUse;
  }

  public boolean O() {
    return itemsInUse;
  }

  public boolean N() {
    return used;
  }

  public void N(boolean value) {
    used = value;
  }

  /**
   * The base field of a grouping field; null for others.
   */
  public BZ U() {
    return base;
  }

  public PC W() {
    return group;
  }

  public boolean X() {
    return group != null;
  }

  /**
   * True for fields read from the source, which are the ones a drill-down lists.
   */
  public boolean T() {
    return base == null;
  }

  /**
   * Maps the base field's items to this field's groups again after the base field was refreshed;
   * a base value that belongs to no group becomes an item of its own.
   */
  void regroup() {
    groupOf = new int[base.items.size()];
    for (int i = 0; i < groupOf.length; i++) {
      WZ value = base.items.get(i);
      Integer at = groupKeys.get(value.key());
      if (at == null) {
        at = items.size();
        items.add(new WZ(value.kind, value.number, value.text));
        groupKeys.put(value.key(), at);
      }
      groupOf[i] = at;
    }
  }

  WZ find(String text) {
    for (WZ item : items)
      if (item.kind != WZ.eMissing && item.toString().equalsIgnoreCase(text))
        return item;
    return null;
  }

  /**
   * Gives every item its position as legacy new index; calculated items flagged unused keep the
   * flag and are dropped.
   */
  void renumber() {
    for (int i = items.size(); --i >= 0; )
      if (items.get(i).isUnusedIndexFlag())
        items.remove(i);
    for (int i = 0; i < items.size(); i++)
      items.get(i).setLegacyNewIndex(i);
  }
}
