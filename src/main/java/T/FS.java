package T;

import java.util.ArrayList;

import com.selnotia.ss.CK;
import com.selnotia.ss.QE;
import com.selnotia.ss.ZK;

/**
 * Finds the cells of a rule in its range and narrows a sheet range to them.
 */
public class FS
{
  private final ArrayList<ZK> found = new ArrayList<ZK>();

  /**
   * Forgets the cells of the last rule.
   */
  public void I() {
    found.clear();
  }

  /**
   * Narrows the range to the cells of the rule that lie in it (all of them when the range has no
   * areas, standing for its whole sheet).
   */
  public void I(VJ rule, QE range) {
    TF table = rule.table;
    if (table != null)
      collect(rule, table);
    ArrayList<ZK> kept = new ArrayList<ZK>(range.getAreaCount() == 0 ? found : new ArrayList<ZK>());
    for (int i = 0; i < range.getAreaCount(); i++) {
      CK area = range.getAreaConst(i);
      for (ZK cells : found)
        if (cells.intersects(area.getRow1(), area.getCol1(), area.getRow2(), area.getCol2()))
          kept.add(new ZK(Math.max(cells.getRow1(), area.getRow1()), Math.max(cells.getCol1(), area.getCol1()),
            Math.min(cells.getRow2(), area.getRow2()), Math.min(cells.getCol2(), area.getCol2())));
    }
    range.clearAreas();
    for (ZK cells : kept)
      range.add(cells);
  }

  private void collect(VJ rule, TF table) {
    ZK bounds = table.getBounds();
    switch (rule.kind) {
    case VJ.eRange:
      found.add(new ZK(bounds));
      if (table.l().G() > 0) {
        ZK pages = table.l().getSelectionArea();
        found.add(new ZK(pages.getRow1(), pages.getCol1(), pages.getRow2(), pages.getCol2() + 1));
      }
      break;
    case VJ.eArea:
      found.add(new ZK(table.getArea(rule.area).getSelectionArea()));
      break;
    case VJ.eButtons:
      found.add(new ZK(bounds.getRow1(), bounds.getCol1(), bounds.getRow1(), bounds.getCol1()));
      for (int j = 0; j < table.h().G(); j++)
        found.add(new ZK(table.s() - 1, bounds.getCol1() + j, table.s() - 1, bounds.getCol1() + j));
      for (int j = 0; j < table.k().G(); j++)
        found.add(new ZK(bounds.getRow1(), table.a() + j, bounds.getRow1(), table.a() + j));
      break;
    default:
      lines(rule, table, table.h(), true);
      lines(rule, table, table.k(), false);
      break;
    }
  }

  /**
   * Cells of the lines a totals or data rule selects: totals take subtotal and grand total lines
   * across the body, data rules the data cells of the lines passing the filters.
   */
  private void lines(VJ rule, TF table, KJ area, boolean rows) {
    ZK bounds = table.getBounds();
    for (SD line : area.lines) {
      if (!line.shown || !rule.accepts(area, line))
        continue;
      if ((rule.kind == VJ.eTotals) && line.E())
        continue;
      int first = rule.kind == VJ.eTotals || rule.labels ? (rows ? bounds.getCol1() : bounds.getRow1()) : (rows ? table.a() : table.s());
      int at = (rows ? table.s() : table.a()) + line.index;
      int last = rows ? bounds.getCol2() : bounds.getRow2();
      found.add(rows ? new ZK(at, first, at, last) : new ZK(first, at, last, at));
    }
  }
}
