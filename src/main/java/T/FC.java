package T;

import java.util.HashMap;
import java.util.IdentityHashMap;

import com.selnotia.ss.OH;

/**
 * The data area. Its fields are the data items (RS). Each body cell is the pair of a row line and
 * a column line; the cell gathers the records of both lines and shows the summary of the data item
 * of its lines.
 */
public class FC extends V_2
{
  /**
   * Stands for the data items as one field in the row or column area; it is field 0 of a range.
   */
  public static class DataField extends UD
  {
    public DataField(TF table) {
      super(table);
    }

    public boolean Z() {
      return true;
    }

    /**
     * Without a caption of its own, the table's data caption.
     */
    public Y.R_2 getName() {
      return name != null ? name : new Y.R_2(table.r());
    }

    /**
     * After reading: with two or more data items the data field goes to the data axis, at the
     * data position read (-1 for the end).
     */
    public void I() {
      if ((area == null) && (table.m().O() > 1))
        table.n().I(null, this, table.o());
    }

    void copy(DataField other) {
      name = other.name != null ? new Y.R_2(other.name) : null;
    }
  }

  static class Cell
  {
    int[] records = new int[4];
    int count;
    double value;
    double shown;
    boolean valued;

    void add(int record) {
      if (count == records.length)
        records = java.util.Arrays.copyOf(records, count * 2);
      records[count++] = record;
    }
  }

  private final IdentityHashMap<SD, IdentityHashMap<SD, Cell>> cells = new IdentityHashMap<SD, IdentityHashMap<SD, Cell>>();
  private final SD total = new SD(new Object[0], 0, -1, SD.eGrand);
  private boolean itemsValued;

  FC(TF table) {
    super(table);
  }

  public short Q() {
    return 4;
  }

  public RS B(int index) {
    return (RS)fields.I(index);
  }

  /**
   * Number of data items whose field is still part of the table.
   */
  public int O() {
    int count = 0;
    for (int i = 0; i < G(); i++)
      if (!B(i).source.isDeleted())
        count++;
    return count;
  }

  /**
   * Index of the data item with the name, or -1.
   */
  public int I(Y.R_2 name) {
    for (int i = 0; i < G(); i++)
      if (B(i).getName().equalsIgnoreCase(name))
        return i;
    return -1;
  }

  /**
   * Index of the first data item of the field with the name, or -1.
   */
  public int Z(Y.R_2 fieldName) {
    for (int i = 0; i < G(); i++)
      if (B(i).source.getName().equalsIgnoreCase(fieldName))
        return i;
    return -1;
  }

  public UD I(String name) {
    int index = I(new Y.R_2(name));
    return index >= 0 ? B(index) : null;
  }

  public int C(CB field) {
    for (int i = 0; i < G(); i++)
      if (B(i).source == field)
        return i;
    return -1;
  }

  /**
   * Adds a data item for the field at a position (-1 for the end): sum for numeric fields, else
   * count. With unique, a name another data item has is numbered.
   */
  public RS I(V_2 from, CB field, int position, boolean unique) throws Y.SF {
    RS item = new RS(table, field, field.u().B() ? RS.eSum : RS.eCount, null);
    if (unique && (I(item.getName()) >= 0)) {
      Y.R_2 base = item.getName();
      for (int n = 2; I(item.getName()) >= 0; n++)
        item.name = new Y.R_2(base).append(n);
    }
    if ((position < 0) || (position > G()))
      position = G();
    fields.list.add(position, item);
    item.area = this;
    table.Z();
    return item;
  }

  public void I(V_2 from, UD field, int position) throws Y.SF {
    I(from, (CB)field, position, false);
  }

  /**
   * Removes the data items of the field.
   */
  public void Z(CB field) throws Y.SF {
    for (int i = G(); i-- > 0; )
      if (B(i).source == field)
        fields.list.remove(i);
    table.Z();
  }

  public void I(CB field, boolean present) throws Y.SF {
    if (!present)
      Z(field);
    else if (C(field) < 0)
      I(null, field, -1, false);
  }

  /**
   * Drops the data items of fields the table no longer has.
   */
  public void U() {
    for (int i = G(); i-- > 0; )
      if (table.findFieldIndex(B(i).source) < 0)
        fields.list.remove(i);
  }

  /**
   * True when a data item summarizes a calculated field.
   */
  public boolean T() {
    for (int i = 0; i < G(); i++)
      if (B(i).source.isCalculated())
        return true;
    return false;
  }

  /**
   * True when a data item shows its values relative to other cells.
   */
  public boolean W() {
    for (int i = 0; i < G(); i++)
      if (B(i).showAs != RS.eNormal)
        return true;
    return false;
  }

  /**
   * Marks the number formats of the data items used.
   */
  public void I(TF range) {
    for (int i = 0; i < G(); i++)
      if (B(i).format != null)
        B(i).format.setUsed();
  }

  /**
   * Whether the calculated items hold their values; false makes the next Z((KJ)null) value them
   * again.
   */
  public void I(boolean valued) {
    itemsValued = valued;
  }

  /**
   * Drops every cell.
   */
  public void P() {
    cells.clear();
    total.count = 0;
    itemsValued = false;
  }

  private Cell cell(SD row, SD col, boolean create) {
    IdentityHashMap<SD, Cell> line = cells.get(row);
    if (line == null) {
      if (!create)
        return null;
      cells.put(row, line = new IdentityHashMap<SD, Cell>());
    }
    Cell cell = line.get(col);
    if ((cell == null) && create)
      line.put(col, cell = new Cell());
    return cell;
  }

  private int dataIndex(SD row, SD col) {
    return row.dataIndex >= 0 ? row.dataIndex : col.dataIndex >= 0 ? col.dataIndex : 0;
  }

  /**
   * Adds a record to the cell of the two lines.
   */
  public void I(SD row, SD col, int record) {
    cell(row, col, true).add(record);
    row.add(record);
    col.add(record);
    total.add(record);
  }

  /**
   * The value of a cell; NaN is an error, null means the cell has no records.
   */
  Double value(SD row, SD col) {
    Cell cell = cell(row, col, false);
    if ((cell == null) || (G() == 0))
      return null;
    if (!cell.valued) {
      cell.value = B(dataIndex(row, col)).value(cell.records, cell.count);
      cell.shown = cell.value;
      cell.valued = true;
    }
    return cell.value;
  }

  /**
   * Values the cell of the two lines.
   */
  public void I(SD row, SD col) {
    value(row, col);
  }

  /**
   * Values the cell for a data item of a calculated field: its formula over the sums of the
   * fields it names in the cell's records.
   */
  public void Z(SD row, SD col) {
    Cell cell = cell(row, col, false);
    if ((cell == null) || (G() == 0))
      return;
    RS item = B(dataIndex(row, col));
    if (item.source.isCalculated()) {
      cell.value = item.value(cell.records, cell.count);
      cell.shown = cell.value;
      cell.valued = true;
    }
  }

  /**
   * Values the cells of calculated items, in the lines of both areas: each name of the item's
   * formula is the cell of the line holding the named item in its place (0 when there is none).
   * A formula naming its own item is a circular reference.
   */
  public void Z(KJ area) {
    if (itemsValued)
      return;
    KJ rowArea = table.h();
    KJ colArea = table.k();
    for (SD row : rowArea.lines)
      for (SD col : colArea.lines)
        if (row.isCalculated() || col.isCalculated())
          calculate(rowArea, row, colArea, col);
    itemsValued = true;
  }

  private void calculate(KJ rowArea, SD row, KJ colArea, SD col) {
    boolean inRow = row.isCalculated();
    SD line = inRow ? row : col;
    KJ area = inRow ? rowArea : colArea;
    int position = 0;
    while (!((line.items[position] instanceof CD) && ((CD)line.items[position]).C()))
      position++;
    CD calculated = (CD)line.items[position];
    final int at = position;
    double result = ((IC)calculated.value).entry.formula.value(reference -> {
      if (reference.item == calculated.value) {
        table.U(true);
        return Double.NaN;
      }
      CD named = reference.field == calculated.field.u() ? calculated.field.E(reference.item.getLegacyNewIndex()) : null;
      SD other = named != null ? area.sibling(line, at, named) : null;
      Double value = other == null ? null : inRow ? value(other, col) : value(row, other);
      return value != null ? value : 0;
    });
    Cell cell = cell(row, col, true);
    cell.value = result;
    cell.shown = result;
    cell.valued = true;
    line.shown = true;
  }

  private double valueOr(SD row, SD col, double missing) {
    Double value = value(row, col);
    return value != null ? value : missing;
  }

  /**
   * Works out what the cell of line ri and column ci shows when its data item shows values
   * relative to other cells.
   */
  public void J(int ri, int ci) {
    KJ rowArea = table.h();
    KJ colArea = table.k();
    SD row = rowArea.D(ri);
    SD col = colArea.D(ci);
    Cell cell = cell(row, col, false);
    if (cell == null)
      return;
    RS item = B(dataIndex(row, col));
    double value = valueOr(row, col, 0);
    switch (item.showAs) {
    case RS.ePercentOfRow:
      cell.shown = value / item.value(row.records, row.count);
      break;
    case RS.ePercentOfCol:
      cell.shown = value / item.value(col.records, col.count);
      break;
    case RS.ePercentOfTotal:
      cell.shown = value / item.value(total.records, total.count);
      break;
    case RS.eIndex:
      cell.shown = value * item.value(total.records, total.count)
        / (item.value(row.records, row.count) * item.value(col.records, col.count));
      break;
    case RS.eDifference:
    case RS.ePercent:
    case RS.ePercentDiff:
    case RS.eRunTotal:
      cell.shown = relative(item, rowArea, row, colArea, col, value);
      break;
    default:
      break;
    }
  }

  /**
   * Values shown against the base item of the base field, or as a running total along the base
   * field. NaN when the base field is in neither area.
   */
  private double relative(RS item, KJ rowArea, SD row, KJ colArea, SD col, double value) {
    if ((item.baseField < 0) || (item.baseField >= table.II()))
      return Double.NaN;
    CB base = table.S(item.baseField);
    boolean inRows = base.area == rowArea;
    KJ area = inRows ? rowArea : colArea;
    SD line = inRows ? row : col;
    int position = area.C(base);
    if ((position < 0) || (position >= line.depth))
      return Double.NaN;
    if (item.showAs == RS.eRunTotal) {
      double sum = 0;
      for (SD other : area.lines) {
        if (other.index > line.index)
          break;
        if (area.sibling(line, position, (CD)other.items[position]) == other)
          sum += inRows ? valueOr(other, col, 0) : valueOr(row, other, 0);
      }
      return sum;
    }
    CD baseItem = base.E(item.baseItem);
    SD other = baseItem != null ? area.sibling(line, position, baseItem) : null;
    if (other == null)
      return Double.NaN;
    double against = inRows ? valueOr(other, col, 0) : valueOr(row, other, 0);
    return item.showAs == RS.eDifference ? value - against
      : item.showAs == RS.ePercent ? value / against : (value - against) / against;
  }

  /**
   * Where the area lies once the table is laid out: from the first data cell over all lines.
   */
  public void I() {
    int rowsCount = Math.max(table.h().b(), 1);
    int colsCount = Math.max(table.k().b(), 1);
    if (O() > 0)
      selection.set(table.s(), table.a(), table.s() + rowsCount - 1, table.a() + colsCount - 1);
    else
      selection.set(table.s(), table.a(), table.s(), table.a());
  }

  /**
   * The caption cell at the table's first cell stands for the data field.
   */
  public boolean I(int row, int col) {
    return (row == table.getBounds().getRow1()) && (col == table.getBounds().getCol1());
  }

  /**
   * With one data item its caption is its label, which may be edited.
   */
  public boolean B(int row, int col) {
    return (O() == 1) && I(row, col);
  }

  public boolean Z(int row, int col) {
    return super.Z(row, col) || I(row, col);
  }

  public UD D(int row, int col) {
    if (G() == 0)
      return null;
    if (I(row, col))
      return G() == 1 ? B(0) : table.q();
    int ri = row - table.s();
    int ci = col - table.a();
    KJ rowArea = table.h();
    KJ colArea = table.k();
    if (!super.Z(row, col) || (ri >= rowArea.c()) || (ci >= colArea.c()))
      return null;
    return B(dataIndex(rowArea.D(ri), colArea.D(ci)));
  }

  /**
   * Writes the caption and the values; an error value is written as #DIV/0!, a cell without
   * records stays empty.
   */
  public void R() {
    OH sheet = table.getSheet();
    if (G() > 0)
      sheet.setText(table.getBounds().getRow1(), table.getBounds().getCol1(),
        (O() == 1 ? B(0).getName() : table.q().getName()).toString());
    KJ rowArea = table.h();
    KJ colArea = table.k();
    for (SD row : rowArea.lines) {
      IdentityHashMap<SD, Cell> line = cells.get(row);
      if ((line == null) || !row.shown)
        continue;
      for (SD col : colArea.lines) {
        Cell cell = line.get(col);
        if ((cell == null) || !col.shown)
          continue;
        value(row, col);
        com.selnotia.ss.BC target = sheet.newCell(table.s() + row.index, table.a() + col.index, false, true, true);
        if (Double.isNaN(cell.shown) || Double.isInfinite(cell.shown))
          target.setExcelError(7);
        else
          target.setValue(cell.shown);
      }
    }
  }

  /**
   * Takes the data items of another range's data area, each for the field at the same index.
   */
  public void copy(FC other, Y.SI copyInfo) {
    fields.clearContents();
    for (int i = 0; i < other.G(); i++) {
      RS from = other.B(i);
      RS item = new RS(table, (CB)map(from.source), from.function, from.name != null ? new Y.R_2(from.name) : null);
      item.showAs = from.showAs;
      item.baseField = from.baseField;
      item.baseItem = from.baseItem;
      item.format = from.format;
      item.area = this;
      fields.add(item);
    }
    selection.copy(other.selection);
    P();
  }
}
