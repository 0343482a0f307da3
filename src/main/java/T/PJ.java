package T;

import java.util.ArrayList;

/**
 * Rules gathered for a range of cells (TF.getRules).
 */
public class PJ
{
  final ArrayList<VJ> rules = new ArrayList<VJ>();

  public void addRule(VJ rule) {
    rules.add(rule);
  }
}
