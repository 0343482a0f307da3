package T;

import java.util.ArrayList;

/**
 * Filter of a rule: the lines whose item in the field is one of the filter's items (kind 1), or
 * is none of them (kind 0).
 */
public class YB
{
  final VJ rule;
  final BZ field;
  final boolean forData;
  int kind;
  final ArrayList<WZ> items = new ArrayList<WZ>();

  public YB(VJ rule, BZ field, boolean forData) {
    this.rule = rule;
    this.field = field;
    this.forData = forData;
  }

  public void I(int kind) {
    this.kind = kind;
  }

  public void addItem(IC item) {
    items.add(item);
  }

  public void removeItem(int index) {
    items.remove(index);
  }

  boolean accepts(WZ value) {
    return items.contains(value) == (kind == 1);
  }
}
