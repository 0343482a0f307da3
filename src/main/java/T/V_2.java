package T;

import com.selnotia.ss.ZK;

/**
 * An area of a pivot range: rows, columns, pages or data. It holds its fields in order and, once
 * laid out, the cells it covers (its selection area).
 */
public abstract class V_2
{
  final TF table;
  final UD.Array fields = new UD.Array();
  final ZK selection = new ZK();
  private Q_2 api;

  V_2(TF table) {
    this.table = table;
  }

  /**
   * The area code of TF.getArea(short): 1 rows, 2 columns, 3 pages, 4 data.
   */
  public abstract short Q();

  public int G() {
    return fields.getSize();
  }

  public UD Z(int position) {
    return fields.I(position);
  }

  public int C(CB field) {
    return fields.find(field);
  }

  public Q_2 getAPI() {
    if (api == null)
      api = new Q_2(this);
    return api;
  }

  public ZK getSelectionArea() {
    return selection;
  }

  public boolean Z(int row, int col) {
    return selection.contains(row, col);
  }

  /**
   * True for a cell holding an item label.
   */
  public abstract boolean B(int row, int col);

  /**
   * The field of the cell, or null.
   */
  public abstract UD D(int row, int col);

  /**
   * Takes an entry typed into a cell of the area: entries on labels go to the sheet (the rebuild
   * that follows writes the label again); entries elsewhere in the area are swallowed.
   */
  public boolean I(int row, int col, com.selnotia.ss.UF entry) {
    return Z(row, col) && !B(row, col);
  }

  /**
   * True when the rectangle holds only item labels, which may be edited.
   */
  public boolean C(int row1, int col1, int row2, int col2) {
    for (int r = Math.min(row1, row2); r <= Math.max(row1, row2); r++)
      for (int c = Math.min(col1, col2); c <= Math.max(col1, col2); c++)
        if (!B(r, c))
          return false;
    return true;
  }

  /**
   * Whether records with the item take part in the table.
   */
  public boolean I(CB field, CD item) {
    return !item.I();
  }

  /**
   * Moves a field into this area at a position (-1 for the end), out of the area holding it.
   */
  public void I(V_2 from, UD field, int position) throws Y.SF {
    V_2 holder = from != null ? from : field.area;
    if (holder != null)
      holder.fields.remove(field);
    add(field, position);
    table.Z();
  }

  /**
   * Puts the field at a position (-1 for the end) without asking for a rebuild.
   */
  void add(UD field, int position) {
    if ((position < 0) || (position > fields.getSize()))
      position = fields.getSize();
    fields.list.add(position, field);
    field.area = this;
  }

  /**
   * Removes a field from the area.
   */
  public void Z(CB field) throws Y.SF {
    fields.remove(field);
    if (field.area == this)
      field.area = null;
    table.Z();
  }

  /**
   * Places the field at the end of the area, or removes it.
   */
  public void I(CB field, boolean present) throws Y.SF {
    if (!present)
      Z(field);
    else if (C(field) < 0)
      I(null, field, -1);
  }

  /**
   * Adds a rule for the area when the range meets it.
   */
  public void I(PJ rules, com.selnotia.ss.CK range) {
    if ((G() > 0) && selection.intersects(range.getRow1(), range.getCol1(), range.getRow2(), range.getCol2()))
      rules.addRule(VJ.createAreaRule(table, Q()));
  }

  /**
   * The field of this range at the index the given field of another range has.
   */
  UD map(UD other) {
    int index = other.table.findFieldIndex(other);
    return index < 0 ? table.q() : table.S(index);
  }

  /**
   * Places the same fields as another range's area, each the field at the same index here.
   */
  void copyFields(V_2 other) {
    fields.clearContents();
    for (int i = 0; i < other.G(); i++) {
      UD field = map(other.Z(i));
      fields.add(field);
      field.area = this;
    }
    selection.copy(other.selection);
  }
}
