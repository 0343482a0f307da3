package T;

import java.util.ArrayList;

import com.selnotia.ss.N_2;
import com.selnotia.ss.OH;
import com.selnotia.ss.ZG;
import com.selnotia.ss.ZK;

/**
 * The page area: above the body, each page field takes two cells, its name and the item it
 * shows (all items when none is chosen). Fields are laid out in TF's page rows and columns,
 * three columns apart; each pair of cells is held on the sheet by a page anchor.
 */
public class LD extends V_2
{
  /**
   * Anchor of a page field's two cells.
   */
  public class Anchor extends com.selnotia.ss.T_2
  {
    Anchor(OH sheet, int row, int col) {
      super(sheet, row, col, row, col + 1, N_2.ePivotRangePage, 255);
    }

    public TF getPivotRange() {
      return LD.this.table;
    }

    public void checkShear(N_2.Params params) throws com.selnotia.ss.MD {
      throw new JC(JC.ePartialChange);
    }
  }

  final ArrayList<Anchor> anchors = new ArrayList<Anchor>();
  private final ArrayList<int[]> cells = new ArrayList<int[]>();

  LD(TF table) {
    super(table);
  }

  public short Q() {
    return 3;
  }

  /**
   * The page field at a position, or null.
   */
  public UD C(int position) {
    return (position >= 0) && (position < G()) ? Z(position) : null;
  }

  /**
   * The cells of the page fields: page rows sit above the body with one blank row between;
   * fields go down then over, or over then down, wrapping after TF's page rows or columns.
   */
  public void I() {
    cells.clear();
    ZK bounds = table.getBounds();
    int pageRows = Math.max(table.BI(), 1);
    int pageColumns = Math.max(table.DI(), 1);
    int firstRow = bounds.getRow1() - (pageRows + 1);
    for (int n = 0; n < G(); n++) {
      int row = table.Q() ? firstRow + n / pageColumns : firstRow + n % pageRows;
      int col = bounds.getCol1() + 3 * (table.Q() ? n % pageColumns : n / pageRows);
      cells.add(new int[] { row, col });
    }
    if (cells.isEmpty()) {
      selection.set(0, 0, -1, -1);
      return;
    }
    selection.set(cells.get(0)[0], cells.get(0)[1], cells.get(0)[0], cells.get(0)[1]);
    for (int[] cell : cells)
      selection.union(selection, new ZK(cell[0], cell[1], cell[0], cell[1]));
  }

  public ZG K() {
    ZG areas = new ZG();
    for (int[] cell : cells)
      areas.add(cell[0], cell[1], cell[0], cell[1]);
    return areas;
  }

  private int at(int row, int col) {
    for (int n = 0; n < cells.size(); n++)
      if ((cells.get(n)[0] == row) && ((cells.get(n)[1] == col) || (cells.get(n)[1] + 1 == col)))
        return n;
    return -1;
  }

  public boolean Z(int row, int col) {
    return at(row, col) >= 0;
  }

  public boolean I(int row, int col) {
    int n = at(row, col);
    return (n >= 0) && (cells.get(n)[1] == col);
  }

  public boolean B(int row, int col) {
    return (at(row, col) >= 0) && !I(row, col);
  }

  public UD D(int row, int col) {
    int n = at(row, col);
    return (n >= 0) && (n < G()) ? Z(n) : null;
  }

  /**
   * Puts an anchor on each page field's cells.
   */
  public void O() {
    T();
    for (int[] cell : cells) {
      Anchor anchor = new Anchor(table.getSheet(), cell[0], cell[1]);
      anchor.insertAnchor(table.getSheet(), false);
      anchors.add(anchor);
    }
  }

  /**
   * Takes the page anchors off the sheet.
   */
  public void T() {
    for (Anchor anchor : anchors)
      anchor.deleteAnchor(table.getSheet(), false);
    anchors.clear();
  }

  /**
   * The range goes away: no anchors and no cells.
   */
  public void P() {
    T();
    cells.clear();
    selection.set(0, 0, -1, -1);
  }

  /**
   * Moves the page cells and anchors with the range.
   */
  public void F(int rows, int cols) {
    for (int[] cell : cells) {
      cell[0] += rows;
      cell[1] += cols;
    }
    for (Anchor anchor : anchors)
      anchor.offset(rows, cols);
    selection.add(rows, cols);
  }

  /**
   * Before a rebuild: a page item the field no longer has, or hides, gives way to all items.
   */
  public void L() {
    for (int n = 0; n < G(); n++) {
      CB field = (CB)Z(n);
      if ((field.pageItem != null) && (!field.items.contains(field.pageItem) || field.pageItem.hidden))
        field.pageItem = null;
    }
  }

  /**
   * Writes each page field's name and shown item.
   */
  public void R() {
    OH sheet = table.getSheet();
    for (int n = 0; n < cells.size(); n++) {
      CB field = (CB)Z(n);
      sheet.setText(cells.get(n)[0], cells.get(n)[1], field.getName().toString());
      CD item = field.n();
      String text = item == null ? table.v() : item.value.kind == WZ.eMissing ? table.w() : item.value.toString();
      sheet.setText(cells.get(n)[0], cells.get(n)[1] + 1, text);
    }
  }

  /**
   * True when the given items agree with the page fields: a page field named must show the named
   * item; a page field not named may show anything.
   */
  public boolean I(UD.Array fieldList, CD.Array itemList) {
    for (int n = 0; n < G(); n++) {
      int at = fieldList.find(Z(n));
      if ((at >= 0) && (((CB)Z(n)).n() != itemList.get(at)))
        return false;
    }
    return true;
  }

  public CC I(com.selnotia.ss.AJ.View view) {
    return G() > 0 ? new CC(this, Z(0)) : null;
  }

  /**
   * Takes the page fields and cells of another range's page area.
   */
  public void copy(LD other, Y.SI copyInfo) {
    copyFields(other);
    cells.clear();
    for (int[] cell : other.cells)
      cells.add(cell.clone());
  }
}
