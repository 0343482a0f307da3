package T;

import java.util.ArrayList;

import com.selnotia.ss.BK;
import com.selnotia.ss.OH;
import com.selnotia.ss.ZK;

/**
 * The definition of a pivot range: where it goes, which field is in which area at which
 * position, its data items and page items, and its options. Applying it to a range lays the
 * range out anew, or makes a new range when the definition goes elsewhere.
 */
public class MF extends LF
{
  final OH sheet;
  final BK position;
  final OH rangeSheet;
  final ZK location;
  short[] areas = new short[0];
  int[] positions = new int[0];
  int[] pageItems = new int[0];
  final ArrayList<int[]> dataItems = new ArrayList<int[]>();
  final ArrayList<Y.R_2> dataNames = new ArrayList<Y.R_2>();
  short dataAxis = 2;
  int dataPosition = -1;
  boolean rowGrandTotals = true;
  boolean columnGrandTotals = true;
  short autoFormat;
  UZ cache;

  public MF(OH sheet, BK position, OH rangeSheet, ZK location) {
    this.sheet = sheet;
    this.position = position;
    this.rangeSheet = rangeSheet;
    this.location = new ZK(location);
  }

  /**
   * Takes the definition of a range.
   */
  public void Z(TF range) {
    cache = range.getCache();
    int count = range.II();
    areas = new short[count];
    positions = new int[count];
    pageItems = new int[count];
    for (int i = 0; i < count; i++) {
      CB field = range.S(i);
      V_2 area = field.VI();
      areas[i] = area != null ? area.Q() : 0;
      positions[i] = area != null ? area.C(field) : -1;
      pageItems[i] = field.n() != null ? field.items.indexOf(field.n()) : -1;
    }
    dataItems.clear();
    dataNames.clear();
    FC data = range.m();
    for (int i = 0; i < data.G(); i++) {
      RS item = data.B(i);
      dataItems.add(new int[] { range.findFieldIndex(item.source), item.function, item.showAs, item.baseField, item.baseItem });
      dataNames.add(item.name);
    }
    dataAxis = range.isDataOnRows() ? (short)1 : (short)2;
    V_2 dataArea = range.q().VI();
    dataPosition = dataArea != null ? dataArea.fields.find(range.q()) : range.o();
    rowGrandTotals = range.A();
    columnGrandTotals = range.E();
    autoFormat = range.g().F();
  }

  /**
   * Applies the definition: to the range itself when it stays where it is, else to a new range
   * at the definition's place on the same cache. The range applied to is returned.
   */
  public TF I(TF range) throws Y.SF {
    TF target = range;
    if ((sheet != range.getSheet()) || (position.getRow() != range.getBounds().getRow1())
      || (position.getCol() != range.getBounds().getCol1())) {
      target = new TF(range.getBook(), sheet, cache);
      target.setLocation(new ZK(position.getRow(), position.getCol(), position.getRow(), position.getCol()));
      while (target.II() < cache.N())
        target.makeField();
      target.QI();
    }
    V_2[] all = { target.h(), target.k(), target.l(), target.m() };
    for (V_2 area : all)
      for (int j = area.G(); j-- > 0; ) {
        UD field = area.Z(j);
        area.fields.remove(field);
        field.area = null;
      }
    ArrayList<Integer> order = new ArrayList<Integer>();
    for (int i = 0; i < areas.length; i++)
      order.add(i);
    order.sort((a, b) -> positions[a] - positions[b]);
    for (int i : order) {
      if ((areas[i] == 0) || (areas[i] == 4) || (i >= target.II()))
        continue;
      CB field = target.S(i);
      target.getArea(areas[i]).I(null, field, -1);
      field.pageItem = pageItems[i] >= 0 && pageItems[i] < field.items.size() ? field.items.get(pageItems[i]) : null;
    }
    for (int i = 0; i < dataItems.size(); i++) {
      int[] data = dataItems.get(i);
      if (data[0] < 0 || data[0] >= target.II())
        continue;
      RS item = target.m().I(null, target.S(data[0]), -1, false);
      item.function = data[1];
      item.showAs = data[2];
      item.baseField = data[3];
      item.baseItem = data[4];
      item.name = dataNames.get(i);
    }
    target.I(dataAxis);
    if ((target.m().O() > 1) && (dataPosition >= -1))
      target.getArea(dataAxis).I(null, target.q(), dataPosition);
    target.I(rowGrandTotals);
    target.Z(columnGrandTotals);
    target.g().I(autoFormat);
    target.Z();
    return target;
  }
}
