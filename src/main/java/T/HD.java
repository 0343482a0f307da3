package T;

import java.util.ArrayList;

/**
 * Resolves the names of a reference to a pivot range cell, such as 'Sum of Sales' North Jan: each
 * name is, as the flags allow, a field, an item (bare, or Field[Item]) or a data item. Name
 * sources are pooled by their range (TF.I(HD)), linked through next.
 */
public class HD
{
  final TF table;
  private HD next;
  private boolean fields;
  private boolean items;
  private boolean qualifiedOnly;
  private boolean dataItems;
  private Y.DS value;

  HD(TF table) {
    this.table = table;
  }

  public HD Z() {
    return next;
  }

  public void I(HD next) {
    this.next = next;
  }

  public void clear() {
    fields = false;
    items = false;
    qualifiedOnly = false;
    dataItems = false;
    value = null;
  }

  /**
   * Names may be fields (which the reference then totals).
   */
  public void I(boolean value) {
    fields = value;
  }

  /**
   * Names may be items.
   */
  public void Z(boolean value) {
    items = value;
  }

  /**
   * Items must be written Field[Item].
   */
  public void C(boolean value) {
    qualifiedOnly = value;
  }

  /**
   * Names may be data items.
   */
  public void B(boolean value) {
    dataItems = value;
  }

  /**
   * The value of the cell found by the last I(Y.R_2).
   */
  public Y.DS A() {
    return value;
  }

  /**
   * Resolves the reference; true when every name is known, and then A() is the cell's value.
   */
  public boolean I(Y.R_2 reference) {
    value = null;
    ArrayList<String> names = split(reference.toString());
    if (names == null)
      return false;
    RS dataItem = null;
    UD.Array fieldList = new UD.Array();
    CD.Array itemList = new CD.Array();
    for (String name : names) {
      int open = name.indexOf('[');
      if ((open > 0) && name.endsWith("]")) {
        if (!items)
          return false;
        CB field = table.B(unquote(name.substring(0, open)));
        int at = field != null ? field.I(text(unquote(name.substring(open + 1, name.length() - 1)))) : -1;
        if (at < 0)
          return false;
        fieldList.add(field);
        itemList.add(field.A(at));
        continue;
      }
      name = unquote(name);
      int index = dataItems ? table.m().I(new Y.R_2(name)) : -1;
      if (index >= 0) {
        dataItem = table.m().B(index);
        continue;
      }
      if (fields && (table.B(name) != null))
        continue;
      CD item = (items && !qualifiedOnly) ? findItem(name) : null;
      if (item == null)
        return false;
      fieldList.add(item.field);
      itemList.add(item);
    }
    value = table.findBodyEntry(dataItem, fieldList, itemList);
    return true;
  }

  private CD findItem(String name) {
    Y.DS text = text(name);
    for (int i = 0; i < table.II(); i++) {
      CB field = table.S(i);
      int at = field.I(text);
      if (at >= 0)
        return field.A(at);
    }
    return null;
  }

  private static Y.DS text(String name) {
    Y.DS value = new Y.DS();
    double number = numberOf(name);
    if (Double.isNaN(number))
      value.setText(name);
    else
      value.setValue(number);
    return value;
  }

  private static double numberOf(String text) {
    try {
      return Double.parseDouble(text);
    } catch (NumberFormatException e) {
      return Double.NaN;
    }
  }

  private static String unquote(String name) {
    return (name.length() > 1) && name.startsWith("'") && name.endsWith("'")
      ? name.substring(1, name.length() - 1).replace("''", "'") : name;
  }

  /**
   * Splits at blanks outside quotes and brackets; null for an unclosed quote.
   */
  private static ArrayList<String> split(String text) {
    ArrayList<String> names = new ArrayList<String>();
    StringBuilder name = new StringBuilder();
    boolean quoted = false;
    int brackets = 0;
    for (int i = 0; i < text.length(); i++) {
      char c = text.charAt(i);
      if (c == '\'')
        quoted = !quoted;
      else if (!quoted && (c == '['))
        brackets++;
      else if (!quoted && (c == ']'))
        brackets--;
      if ((c == ' ') && !quoted && (brackets == 0)) {
        if (name.length() > 0)
          names.add(name.toString());
        name.setLength(0);
      } else {
        name.append(c);
      }
    }
    if (quoted)
      return null;
    if (name.length() > 0)
      names.add(name.toString());
    return names;
  }
}
