package T;

import java.util.ArrayList;

/**
 * A line of the row or column area: one row (or column) of the table body. It holds the items of
 * the area's first Q() fields (a data item in place of the data field), the data item it shows
 * when the data field is in the area, and whether it is an item line, a subtotal or the grand
 * total.
 */
public class SD
{
  static final byte eItem = 0;
  static final byte eSubtotal = 1;
  static final byte eGrand = 2;

  final Object[] items;
  final int depth;
  final int dataIndex;
  final byte type;
  int index;
  boolean shown = true;
  long[] key;
  String id;
  int[] records = new int[4];
  int count;

  SD(Object[] items, int depth, int dataIndex, byte type) {
    this.items = items;
    this.depth = depth;
    this.dataIndex = dataIndex;
    this.type = type;
  }

  /**
   * Adds a record to the line once, however many cells of the line it goes to.
   */
  void add(int record) {
    if ((count > 0) && (records[count - 1] == record))
      return;
    if (count == records.length)
      records = java.util.Arrays.copyOf(records, count * 2);
    records[count++] = record;
  }

  /**
   * True when an item of the line is a calculated item.
   */
  boolean isCalculated() {
    for (int j = 0; j < depth; j++)
      if ((items[j] instanceof CD) && ((CD)items[j]).C())
        return true;
    return false;
  }

  public boolean E() {
    return type == eItem;
  }

  public boolean L() {
    return type == eGrand;
  }

  public int Q() {
    return depth;
  }

  public Object J(int position) {
    return items[position];
  }

  /**
   * True while the line takes part in the table's data.
   */
  public boolean W() {
    return shown;
  }

  public static class Array
  {
    final ArrayList<SD> list = new ArrayList<SD>();

    public int getSize() {
      return list.size();
    }

    public SD I(int index) {
      return list.get(index);
    }

    void add(SD line) {
      list.add(line);
    }
  }
}
