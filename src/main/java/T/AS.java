package T;

import java.util.ArrayList;

/**
 * The format rules of a pivot range, applied in order.
 */
public class AS extends Y.KB
{
  /**
   * Binds rules made for a cache to one range built on it: the rule that counts for the range is
   * the last of the range's own rules covering the same cells, else a copy of the rule for the
   * range.
   */
  public static class LastRelevantEvaluator
  {
    final UZ cache;
    final TF table;

    LastRelevantEvaluator(UZ cache, TF table) {
      this.cache = cache;
      this.table = table;
    }

    public VJ I(VJ rule) {
      for (int i = table.LI(); i-- > 0; ) {
        VJ own = table.A(i);
        if ((own.kind == rule.kind) && (own.filters.size() == rule.filters.size()) && covers(own, rule))
          return own;
      }
      VJ bound = new VJ(table, rule.kind);
      bound.labels = rule.labels;
      bound.filters.addAll(rule.filters);
      return bound;
    }

    private boolean covers(VJ own, VJ rule) {
      for (int i = 0; i < rule.filters.size(); i++)
        if ((own.filters.get(i).field != rule.filters.get(i).field) || !own.filters.get(i).items.containsAll(rule.filters.get(i).items))
          return false;
      return true;
    }
  }

  final ArrayList<VJ> rules = new ArrayList<VJ>();

  public AS() {
  }

  public void I(VJ rule) {
    rules.add(rule);
  }

  public VJ I(int index) {
    return rules.get(index);
  }

  public int L() {
    return rules.size();
  }

  public void K() {
    rules.clear();
  }

  public void copy(Y.X_2 src, Y.SI copyInfo) {
    rules.clear();
    for (VJ rule : ((AS)src).rules)
      rules.add((VJ)rule.getDstCopy(copyInfo));
  }
}
