package T;

import java.util.ArrayList;

/**
 * A field of a pivot range: a table field (CB), the data field that stands for the data items in
 * the row or column area (FC.DataField), or a data item (RS). VI() is the row, column or page area
 * holding it.
 */
public abstract class UD extends A_2
{
  final TF table;
  V_2 area;
  private OC api;

  UD(TF table) {
    this.table = table;
  }

  public V_2 VI() {
    return area;
  }

  /**
   * True for the data field.
   */
  public boolean Z() {
    return false;
  }

  public boolean isCalculated() {
    return false;
  }

  public boolean isSummary() {
    return false;
  }

  public OC getFieldAPI() {
    if (api == null)
      api = new OC(this);
    return api;
  }

  /**
   * The fields of a pivot range; the data field stays at position 0.
   */
  public static class Array
  {
    final ArrayList<UD> list = new ArrayList<UD>();

    public int getSize() {
      return list.size();
    }

    public UD I(int index) {
      return list.get(index);
    }

    /**
     * Position of the field with the name, ignoring case; -1 when none has it.
     */
    public int I(Y.R_2 name) {
      for (int i = 0; i < list.size(); i++)
        if (list.get(i).getName().equalsIgnoreCase(name))
          return i;
      return -1;
    }

    public int find(A_2 field) {
      return list.indexOf(field);
    }

    public void add(UD field) {
      list.add(field);
    }

    public void remove(UD field) {
      list.remove(field);
    }

    public void setObject(int index, UD field) {
      list.set(index, field);
    }

    public void clearContents() {
      list.clear();
    }

    /**
     * Marks every table field unused; onCacheChanged marks those it keeps used again.
     */
    public void setNewIndexToUnused() {
      for (UD field : list)
        if (field instanceof CB)
          ((CB)field).setUnused();
    }

    /**
     * Gives every table field its field index (position minus one, after the data field).
     */
    public void setNewIndexToIdentity() {
      for (int i = 1; i < list.size(); i++)
        ((CB)list.get(i)).setLegacyNewIndex(i - 1);
    }

    /**
     * Copies the fields of another range's list; the data field at position 0 takes the other's
     * name, each table field gets a copy bound to this list's range.
     */
    public void copy(Array other, Y.SI copyInfo) {
      FC.DataField dataField = (FC.DataField)list.get(0);
      dispose();
      list.set(0, dataField);
      dataField.copy((FC.DataField)other.list.get(0));
      for (int i = 1; i < other.list.size(); i++)
        list.add(new CB(dataField.table, (CB)other.list.get(i), copyInfo));
    }

    /**
     * Releases the table fields.
     */
    public void dispose() {
      for (int i = list.size(); --i >= 1; )
        ((CB)list.remove(i)).dispose();
    }
  }
}
