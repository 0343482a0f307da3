package T;

import java.util.ArrayList;

/**
 * Per-item totals of one table field: the records of each item, and the values of calculated
 * items and of calculated fields per item. TF.I(CB, BZ, int, double[]) uses it to total a field's
 * items, optionally as differences from a base item.
 */
public class M_2
{
  final TF table;
  BZ baseField;
  int baseItem = -1;
  private final ArrayList<int[]> records = new ArrayList<int[]>();
  private final ArrayList<Double> values = new ArrayList<Double>();

  M_2(TF table) {
    this.table = table;
  }

  public void I(BZ baseField, int baseItem) {
    this.baseField = baseField;
    this.baseItem = baseItem;
  }

  private int[] slot(int item) {
    while (records.size() <= item) {
      records.add(new int[1]);
      values.add(null);
    }
    return records.get(item);
  }

  /**
   * Adds a record to an item (slot 0 holds the count).
   */
  public void I(int item, int slot, int record) {
    int[] list = slot(item);
    if (list[slot] + 1 == list.length)
      records.set(item, list = java.util.Arrays.copyOf(list, list.length * 2));
    list[++list[slot]] = record;
  }

  private double total(int item, BZ field, int function) {
    if ((item < values.size()) && (values.get(item) != null))
      return values.get(item);
    int[] list = slot(item);
    return RS.aggregate(function, field, java.util.Arrays.copyOfRange(list, 1, list[0] + 1), list[0]);
  }

  /**
   * Values calculated item number item of the field (selected through the rule's first filter)
   * by its formula over the totals of the items it names; a name of the item itself is a
   * circular reference.
   */
  public void I(int item, int slot, VJ rule, int baseItem, CB field, int function) {
    WZ calculated = field.u().J(item);
    if (!(calculated instanceof IC))
      return;
    BZ valueField = field.U() != null ? field.U().T().u() : field.u();
    double value = ((IC)calculated).entry.formula.value(reference -> {
      if (reference.item == calculated) {
        table.U(true);
        return Double.NaN;
      }
      if (reference.item == null)
        return 0;
      for (YB filter : rule.filters)
        if ((filter.field == reference.field) && (filter.kind == 0) && filter.items.contains(reference.item))
          return 0;
      return total(reference.item.getLegacyNewIndex(), valueField, function);
    });
    slot(item);
    values.set(item, value);
  }

  /**
   * Values item number item by a calculated field's formula over the sums of the fields it names
   * in the item's records.
   */
  public void I(int item, int slot, OB.Field formula, double[] given, int function) {
    int[] list = slot(item);
    int[] itemRecords = java.util.Arrays.copyOfRange(list, 1, list[0] + 1);
    values.set(item, formula.value(reference -> RS.aggregate(RS.eSum, reference.field, itemRecords, itemRecords.length)));
  }

  /**
   * The total of an item over a cache field with the function, less the base item's total when
   * one is given.
   */
  public double I(int item, int slot, int fieldIndex, int baseItem, int function) {
    BZ field = table.getCache().J(fieldIndex);
    double value = total(item, field, function);
    return (baseItem >= 0) && (baseItem != item) ? value - total(baseItem, field, function) : value;
  }
}
