package T;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.LinkedHashMap;

import com.selnotia.ss.OH;
import com.selnotia.ss.ZK;

/**
 * The row or column area. Its lines (SD) are gathered from the cache records: for each record
 * the line of its items, the subtotal lines of the fields that show subtotals, and the grand
 * total; with the data field in the area, one set of lines per data item. The row area writes
 * one column per field left of the data, the column area one row per field above it.
 */
public class KJ extends V_2
{
  final boolean rows;
  private LinkedHashMap<String, SD> collected;
  final ArrayList<SD> lines = new ArrayList<SD>();
  private HashMap<String, Integer> lookup;
  private final ArrayList<int[]> buttons = new ArrayList<int[]>();

  KJ(TF table, boolean rows) {
    super(table);
    this.rows = rows;
  }

  public short Q() {
    return rows ? (short)1 : (short)2;
  }

  private int dataPosition() {
    for (int j = 0; j < G(); j++)
      if (Z(j).Z())
        return j;
    return -1;
  }

  private int lastFieldPosition() {
    for (int j = G(); j-- > 0; )
      if (!Z(j).Z())
        return j;
    return -1;
  }

  /**
   * Rows past 65535 or columns past 255 cannot be written.
   */
  private int limit() {
    return rows ? 65536 : 256;
  }

  static String id(Object[] items, int depth, int dataIndex, byte type) {
    StringBuilder text = new StringBuilder().append(type).append('/').append(depth).append('/').append(dataIndex);
    for (int j = 0; j < depth; j++)
      text.append('/').append(items[j] instanceof CD ? ((CD)items[j]).value.getLegacyNewIndex() : -1);
    return text.toString();
  }

  private SD line(Object[] path, int depth, int dataIndex, byte type, boolean create) {
    String id = id(path, depth, dataIndex, type);
    SD line = collected.get(id);
    if ((line == null) && create) {
      line = new SD(path.clone(), depth, dataIndex, type);
      line.id = id;
      collected.put(id, line);
    }
    return line;
  }

  /**
   * The lines a record goes to; without create only existing lines, and null when one is
   * missing.
   */
  public SD.Array I(TF.CacheRecord record, int dataCount, boolean create) {
    int g = G();
    int position = dataPosition();
    int last = lastFieldPosition();
    Object[] path = new Object[g];
    int depth = g;
    for (int j = 0; j < g; j++) {
      if (j == position)
        continue;
      CB field = (CB)Z(j);
      CD item = field.I(record.I(field.u().getLegacyNewIndex()));
      path[j] = item;
      if ((item != null) && item.collapsed && (j < depth - 1))
        depth = j + 1;
    }
    // a line collapsed above the data field shows no data item of its own
    int p = position < depth ? position : -1;
    SD.Array result = new SD.Array();
    if (g == 0) {
      // an area without fields has one line, the total of all records
      SD line = line(path, 0, -1, SD.eGrand, create);
      if (line == null)
        return null;
      result.add(line);
      return result;
    }
    int dataLines = p >= 0 ? Math.max(dataCount, 1) : 1;
    boolean grand = (last >= 0) && (rows ? table.A() : table.E());
    for (int d = 0; d < dataLines; d++) {
      int dataIndex = p >= 0 ? d : -1;
      if (p >= 0)
        path[p] = table.m().B(d);
      SD line = line(path, depth, dataIndex, SD.eItem, create);
      if (line == null)
        return null;
      result.add(line);
      for (int k = depth < g ? depth - 1 : last; k >= 1; k--) {
        UD field = Z(k - 1);
        if (field.Z() || (((CB)field).subtotals == 0))
          continue;
        line = line(path, k, dataIndex, SD.eSubtotal, create);
        if (line == null)
          return null;
        result.add(line);
      }
      if (grand) {
        line = line(path, 0, dataIndex, SD.eGrand, create);
        if (line == null)
          return null;
        result.add(line);
      }
    }
    return result;
  }

  /**
   * False when the record would need lines past the limit; the table then reports too many
   * items.
   */
  public boolean I(TF.CacheRecord record) {
    if ((collected.size() < limit() - 2 * (G() + 1)) || (I(record, table.m().O(), false) != null))
      return true;
    table.V(true);
    return false;
  }

  public void X() {
    lines.clear();
    collected = null;
    lookup = null;
  }

  public void Y() {
    collected = new LinkedHashMap<String, SD>();
    lines.clear();
  }

  /**
   * Ends gathering: the lines in the order they were found.
   */
  public void j() {
    lines.clear();
    lines.addAll(collected.values());
  }

  /**
   * Numbers the lines in their current order.
   */
  public void i() {
    for (int i = 0; i < lines.size(); i++)
      lines.get(i).index = i;
  }

  /**
   * Puts the lines in display order when sort is set (items in each field's order, subtotals
   * after their items or before them, the grand total last) and numbers them.
   */
  public void C(boolean sort) {
    if (sort) {
      int g = G();
      int p = dataPosition();
      IdentityHashMap<CD, Integer>[] ranks = new IdentityHashMap[g];
      for (int j = 0; j < g; j++)
        if (j != p)
          ranks[j] = ((CB)Z(j)).ranks();
      for (SD line : lines) {
        long[] key = new long[g + 1];
        boolean top = (line.type == SD.eSubtotal) && ((CB)Z(line.depth - 1)).subtotalTop;
        for (int j = 0; j < g; j++) {
          if (j == p)
            key[j] = line.dataIndex + 1;
          else if (j < line.depth)
            key[j] = ranks[j].get(line.items[j]) + 1;
          else
            key[j] = line.type == SD.eGrand ? Long.MAX_VALUE : top || (line.type == SD.eItem) ? 0 : Long.MAX_VALUE - 1;
        }
        key[g] = line.dataIndex;
        line.key = key;
      }
      lines.sort((a, b) -> {
        for (int j = 0; j < a.key.length; j++)
          if (a.key[j] != b.key[j])
            return a.key[j] < b.key[j] ? -1 : 1;
        return 0;
      });
    }
    i();
  }

  /**
   * After calculated items were valued: drops their lines that got no value, and puts the lines
   * in display order.
   */
  public void d() {
    lines.removeIf(line -> !line.shown);
    collected.values().removeIf(line -> !line.shown);
    C(true);
  }

  /**
   * Adds a line for each shown calculated item next to each line that has an ordinary item at
   * the calculated item's field; without include, those lines are dropped.
   */
  public void I(boolean include) {
    if (!include) {
      lines.removeIf(SD::isCalculated);
      collected.values().removeIf(SD::isCalculated);
      return;
    }
    for (int j = 0; j < G(); j++) {
      if (Z(j).Z())
        continue;
      CB field = (CB)Z(j);
      for (CD item : field.items) {
        if (!item.C() || item.hidden)
          continue;
        for (SD line : new ArrayList<SD>(lines)) {
          if ((line.depth <= j) || line.isCalculated())
            continue;
          Object[] path = line.items.clone();
          path[j] = item;
          if (line(path, line.depth, line.dataIndex, line.type, false) != null)
            continue;
          SD added = line(path, line.depth, line.dataIndex, line.type, true);
          added.shown = false;
          lines.add(added);
        }
      }
    }
  }

  /**
   * The line that has the same items as the given one except the item at a position.
   */
  SD sibling(SD line, int position, CD item) {
    Object[] path = line.items.clone();
    path[position] = item;
    return collected != null ? line(path, line.depth, line.dataIndex, line.type, false) : null;
  }

  /**
   * Whether calculated fields are computed for the line: not for lines of calculated items.
   */
  public boolean C(SD line) {
    return !line.isCalculated();
  }

  /**
   * Builds or drops the index from line identities to line numbers.
   */
  public void Z(boolean indexed) {
    if (!indexed) {
      lookup = null;
      return;
    }
    lookup = new HashMap<String, Integer>();
    for (SD line : lines)
      lookup.put(line.id, line.index);
  }

  /**
   * The number of the line that shows the data item for the given items of the area's fields;
   * fields not given are totalled. -1 when the table has no such line.
   */
  public int I(RS dataItem, UD.Array fieldList, CD.Array itemList) {
    int g = G();
    int p = dataPosition();
    Object[] path = new Object[g];
    int depth = 0;
    boolean open = true;
    for (int j = 0; j < g; j++) {
      if (j == p) {
        path[j] = dataItem;
        if (open)
          depth = j + 1;
        continue;
      }
      int at = fieldList.find(Z(j));
      if (at < 0) {
        open = false;
      } else {
        if (!open)
          return -1;
        path[j] = itemList.get(at);
        depth = j + 1;
      }
    }
    if ((depth > 0) && (depth - 1 == p) && (depth < g))
      depth = p;
    byte type = depth == g ? SD.eItem : depth == 0 ? SD.eGrand : SD.eSubtotal;
    String id = id(path, depth, p >= 0 ? table.m().fields.find(dataItem) : -1, type);
    if (lookup != null) {
      Integer index = lookup.get(id);
      return index != null ? index : -1;
    }
    for (SD line : lines)
      if (line.id.equals(id))
        return line.index;
    return -1;
  }

  public SD D(int index) {
    return lines.get(index);
  }

  public int c() {
    return lines.size();
  }

  /**
   * Number of lines that take part in the table.
   */
  public int b() {
    int count = 0;
    for (SD line : lines)
      if (line.shown)
        count++;
    return count;
  }

  public int J(int row, int col) {
    return rows ? row - table.s() : col - table.a();
  }

  /**
   * True when a field of the area is laid out in outline form.
   */
  public boolean P() {
    for (int j = 0; j < G(); j++)
      if (!Z(j).Z() && ((CB)Z(j)).outline)
        return true;
    return false;
  }

  /**
   * Fields in outline form show their subtotals above their items.
   */
  public void T() {
    for (int j = 0; j < G(); j++)
      if (!Z(j).Z())
        ((CB)Z(j)).O(((CB)Z(j)).outline);
  }

  /**
   * Puts the fields in a new order: position i takes the field at order[i].
   */
  public void I(int[] order) {
    ArrayList<UD> old = new ArrayList<UD>(fields.list);
    for (int i = 0; i < order.length; i++)
      fields.setObject(i, old.get(order[i]));
    table.Z();
  }

  /**
   * Builds the lines from the cache without data, for a range read from a file.
   */
  public void s() {
    X();
    Y();
    UZ cache = table.getCache();
    if (cache != null) {
      TF.CacheRecord record = new TF.CacheRecord();
      record.setSize(table.II(), true);
      for (int r = 0; r < cache.M(); r++) {
        for (int f = cache.N(); --f >= 0; )
          record.setObject(cache.J(f).getLegacyNewIndex(), cache.J(f).S(r));
        if (table.I(record) && I(record))
          I(record, table.m().O(), true);
      }
    }
    j();
    C(true);
    Z(true);
  }

  /**
   * Where the area lies once the table is laid out.
   */
  public void I() {
    int dataRow = table.s();
    int dataCol = table.a();
    ZK bounds = table.getBounds();
    int count = Math.max(b(), 1);
    if (rows)
      selection.set(G() > 0 ? dataRow - 1 : dataRow, bounds.getCol1(), dataRow + count - 1, dataCol - 1);
    else
      selection.set(G() > 0 ? Math.min(bounds.getRow1(), dataRow - G()) : dataRow - 1, dataCol, dataRow - 1, dataCol + count - 1);
  }

  /**
   * The cells of the field buttons: for rows above the label columns, for columns on the first
   * row of the table.
   */
  public void U() {
    buttons.clear();
    for (int j = 0; j < G(); j++)
      buttons.add(rows ? new int[] { table.s() - 1, table.getBounds().getCol1() + j }
        : new int[] { table.getBounds().getRow1(), table.a() + j });
  }

  /**
   * The area leaves the sheet: no buttons, no cells.
   */
  public void W() {
    buttons.clear();
    selection.set(0, 0, -1, -1);
  }

  public boolean I(int row, int col) {
    for (int[] button : buttons)
      if ((button[0] == row) && (button[1] == col))
        return true;
    return false;
  }

  public boolean B(int row, int col) {
    return Z(row, col) && !I(row, col) && (position(row, col) >= 0);
  }

  private int position(int row, int col) {
    int position = rows ? col - table.getBounds().getCol1() : row - (table.s() - G());
    return (position >= 0) && (position < G()) ? position : -1;
  }

  public UD D(int row, int col) {
    for (int j = 0; j < buttons.size(); j++)
      if ((buttons.get(j)[0] == row) && (buttons.get(j)[1] == col))
        return Z(j);
    int position = Z(row, col) ? position(row, col) : -1;
    return position >= 0 ? Z(position) : null;
  }

  public CC I(com.selnotia.ss.AJ.View view) {
    return G() > 0 ? new CC(this, Z(0)) : null;
  }

  String label(Object item) {
    if (item instanceof RS)
      return ((RS)item).getName().toString();
    WZ value = ((CD)item).value;
    return value.kind == WZ.eMissing ? table.w() : value.toString();
  }

  /**
   * Writes the field buttons and the item labels. An outer label is written on the first line of
   * its items; with merged items it spans them. Subtotal labels add the total text to their item,
   * the grand total has its own text.
   */
  public void R() {
    OH sheet = table.getSheet();
    int g = G();
    int p = dataPosition();
    for (int j = 0; j < buttons.size(); j++)
      sheet.setText(buttons.get(j)[0], buttons.get(j)[1], Z(j).getName().toString());
    boolean merged = table.KI().merged;
    SD previous = null;
    int[] start = new int[g];
    for (SD line : lines) {
      if (!line.shown)
        continue;
      int same = 0;
      while ((previous != null) && (same < Math.min(line.depth, previous.depth)) && (line.items[same] == previous.items[same]))
        same++;
      if (line.type == SD.eSubtotal)
        same = Math.min(same, line.depth - 1);
      for (int j = same; j < g; j++) {
        if (merged && (previous != null) && (j < previous.depth))
          merge(start[j], previous.index, j);
        start[j] = line.index;
      }
      for (int j = same; j < line.depth; j++) {
        boolean last = (j == line.depth - 1) && (line.type == SD.eSubtotal);
        String text = label(line.items[j]);
        if (last)
          text = text + " " + table.t();
        if (last && (line.dataIndex >= 0) && (p >= line.depth))
          text = text + " " + table.m().B(line.dataIndex).getName();
        put(line.index, j, line.items[j] instanceof CD && !last ? ((CD)line.items[j]).value : null, text);
      }
      if ((line.type == SD.eGrand) && (g > 0))
        put(line.index, 0, null, line.dataIndex >= 0 ? table.u() + " " + table.m().B(line.dataIndex).getName() : table.u());
      previous = line;
    }
    for (int j = 0; merged && (previous != null) && (j < previous.depth); j++)
      merge(start[j], previous.index, j);
  }

  private int[] cell(int lineIndex, int position) {
    return rows ? new int[] { table.s() + lineIndex, table.getBounds().getCol1() + position }
      : new int[] { table.s() - G() + position, table.a() + lineIndex };
  }

  private void put(int lineIndex, int position, WZ value, String text) {
    int[] at = cell(lineIndex, position);
    if ((value != null) && (value.kind == WZ.eNumber))
      table.getSheet().newCell(at[0], at[1], false, true, true).setValue(value.C());
    else
      table.getSheet().setText(at[0], at[1], text);
  }

  private void merge(int first, int last, int position) {
    if (last <= first)
      return;
    int[] from = cell(first, position);
    int[] to = cell(last, position);
    table.getSheet().mergeCellsDirect(from[0], from[1], to[0], to[1], false);
  }

  /**
   * Takes the fields and lines of the same area of another range.
   */
  public void copy(KJ other, Y.SI copyInfo) {
    copyFields(other);
    X();
    Y();
    for (SD line : other.lines) {
      Object[] path = new Object[line.items.length];
      for (int j = 0; j < path.length; j++) {
        Object item = line.items[j];
        if (item instanceof CD) {
          CD cd = (CD)item;
          path[j] = ((CB)map(cd.field)).items.get(cd.field.items.indexOf(cd));
        } else if (item instanceof RS) {
          path[j] = table.m().B(other.table.m().fields.find((RS)item));
        }
      }
      SD copy = line(path, line.depth, line.dataIndex, line.type, true);
      copy.shown = line.shown;
    }
    j();
    C(true);
    Z(true);
    buttons.clear();
    buttons.addAll(other.buttons);
  }
}
