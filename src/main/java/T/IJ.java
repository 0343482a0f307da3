/*
 * read does the whole load in a fixed order. It resolves the cache by id, copies the definition's
 * attributes onto the range and sets the location. It then calls readFields before any area is
 * filled, because place and the page loop look fields up by index through table.S. Data items are
 * added after the areas, and QI and finishRead run last. The helpers flag, number and find return
 * a given default when an attribute is absent or a name is not listed.
 */
package T;

import java.util.ArrayList;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import com.selnotia.ss.OH;
import com.selnotia.ss.ZK;

/**
 * Reads a pivot table definition of an XLSX package into a pivot range of the sheet: its cache,
 * options, location, fields with their items, the fields of each area and the data items. The
 * range then takes its lines from the cache and is laid out, without writing cells.
 */
public class IJ
{
  /**
   * The index of a name here is the function code passed to RS, so the order must stay as it is; a
   * name not listed gives RS.eSum through find.
   */
  private static final String[] FUNCTIONS = { "sum", "count", "average", "max", "min", "product",
    "countNums", "stdDev", "stdDevp", "var", "varp" };
  /**
   * The name at index f sets bit f+1 of a field's subtotals mask in readFields; bit 0 is taken by
   * defaultSubtotal.
   */
  private static final String[] SUBTOTALS = { "sumSubtotal", "countASubtotal", "avgSubtotal", "maxSubtotal",
    "minSubtotal", "productSubtotal", "countSubtotal", "stdDevSubtotal", "stdDevPSubtotal", "varSubtotal", "varPSubtotal" };
  /**
   * The index of a name is the showAs code stored on a data item; names not listed give
   * RS.eNormal.
   */
  private static final String[] SHOW_AS = { "normal", "difference", "percent", "percentDiff", "runTotal",
    "percentOfRow", "percentOfCol", "percentOfTotal", "index" };

  final OH sheet;
  final ND caches;

  public IJ(OH sheet, ND caches) {
    this.sheet = sheet;
    this.caches = caches;
  }

  private static boolean flag(Element element, String name, boolean otherwise) {
    return CI.J_2.hasAttribute(element, name) ? CI.J_2.getAttributeAsBoolean(element, name) : otherwise;
  }

  private static int number(Element element, String name, int otherwise) {
    return CI.J_2.hasAttribute(element, name) ? CI.J_2.getAttributeAsInt(element, name) : otherwise;
  }

  /**
   * Returns the first index whose entry equals name, or otherwise when none does; equals is called
   * on the array entry, so a null name simply falls through to otherwise.
   */
  private static int find(String[] names, String name, int otherwise) {
    for (int i = 0; i < names.length; i++)
      if (names[i].equals(name))
        return i;
    return otherwise;
  }

  public void read(TF table, Element definition) throws Y.SF {
    // An unknown cacheId refuses the whole range with WB before any setting has been copied onto
    // the table.
    UZ cache = caches.get(CI.J_2.getAttributeAsInt(definition, "cacheId"));
    if (cache == null)
      throw new WB(WB.eInvalidPivotRange);
    table.I(cache);
    table.I(CI.J_2.getAttribute(definition, "name"));
    table.setIsDataOnRows(flag(definition, "dataOnRows", false));
    table.setDataPosition(number(definition, "dataPosition", -1));
    table.setWantRowGrandTotals(flag(definition, "rowGrandTotals", true));
    table.setWantColumnGrandTotals(flag(definition, "colGrandTotals", true));
    table.setUseAutoFormatting(flag(definition, "useAutoFormatting", false));
    table.setApplyNumberFormats(flag(definition, "applyNumberFormats", false));
    table.setApplyBorderFormats(flag(definition, "applyBorderFormats", false));
    table.setApplyFontFormats(flag(definition, "applyFontFormats", false));
    table.setApplyPatternFormats(flag(definition, "applyPatternFormats", false));
    table.setApplyAlignmentFormats(flag(definition, "applyAlignmentFormats", false));
    table.setShowItems(flag(definition, "showItems", true));
    table.setPageOverThenDown(flag(definition, "pageOverThenDown", false));
    table.Z(number(definition, "pageWrap", 0));
    table.setWantMergedItems(flag(definition, "mergeItem", false));
    table.setWantFieldPrintTitles(flag(definition, "fieldPrintTitles", false));
    table.setWantItemPrintTitles(flag(definition, "itemPrintTitles", false));
    table.setIsDrillingEnabled(flag(definition, "enableDrill", true));
    table.setSubtotalHiddenItems(flag(definition, "subtotalHiddenItems", false));
    table.setUpdatedVersion(number(definition, "updatedVersion", 0));
    if (CI.J_2.hasAttribute(definition, "dataCaption")) {
      table.g().caption = CI.J_2.getAttribute(definition, "dataCaption");
      table.setDataCaption(table.g().caption);
    }
    table.setUseErrorCaption(flag(definition, "showError", false));
    if (CI.J_2.hasAttribute(definition, "errorCaption"))
      table.setErrorCaption(CI.J_2.getAttribute(definition, "errorCaption"));
    table.setUseMissingCaption(flag(definition, "showMissing", true));
    if (CI.J_2.hasAttribute(definition, "missingCaption"))
      table.setMissingCaption(CI.J_2.getAttribute(definition, "missingCaption"));
    if (CI.J_2.hasAttribute(definition, "tag"))
      table.setTag(CI.J_2.getAttribute(definition, "tag"));
    if (CI.J_2.hasAttribute(definition, "pageStyle"))
      table.setPageStyle(CI.J_2.getAttribute(definition, "pageStyle"));
    if (CI.J_2.hasAttribute(definition, "pivotTableStyle"))
      table.setPivotRangeStyle(CI.J_2.getAttribute(definition, "pivotTableStyle"));
    if (CI.J_2.hasAttribute(definition, "vacatedStyle"))
      table.setVacatedStyle(CI.J_2.getAttribute(definition, "vacatedStyle"));
    int autoFormat = number(definition, "autoFormatId", 0);
    // The low 12 bits go to g() only when bit 0x1000 is set: 0x1005 passes 5, while 5 on its own
    // passes nothing.
    if ((autoFormat & 0x1000) != 0)
      table.g().I((short)(autoFormat & 0xFFF));

    Element location = CI.J_2.getChildNodeByTagName(definition, "location");
    ZK bounds = new Y.ZS().getArea(CI.J_2.getAttribute(location, "ref"));
    table.setLocation(bounds);
    table.setFirstHeaderRow(number(location, "firstHeaderRow", 1));
    // firstDataRow and firstDataCol are offsets from the location's first row and column, so the
    // defaults of 1 start the data one row below and one column right of that corner.
    table.B(bounds.getRow1() + number(location, "firstDataRow", 1));
    table.D(bounds.getCol1() + number(location, "firstDataCol", 1));
    table.setRowPageCount(number(location, "rowPageCount", 0));
    table.setColumnPageCount(number(location, "colPageCount", 0));

    // listed keeps, for each field, the file's item order including null slots, so a page field's
    // item number can index it directly.
    ArrayList<ArrayList<CD>> listed = readFields(table, CI.J_2.getChildNodeByTagName(definition, "pivotFields"));
    place(table, table.h(), CI.J_2.getChildNodeByTagName(definition, "rowFields"));
    place(table, table.k(), CI.J_2.getChildNodeByTagName(definition, "colFields"));
    Element pages = CI.J_2.getChildNodeByTagName(definition, "pageFields");
    NodeList pageList = pages != null ? CI.J_2.getChildNodesByTagName(pages, "pageField") : null;
    for (int i = 0; pageList != null && i < pageList.getLength(); i++) {
      Element page = (Element)pageList.item(i);
      int index = CI.J_2.getAttributeAsInt(page, "fld");
      CB field = table.S(index);
      table.l().add(field, -1);
      int item = number(page, "item", -1);
      // The page item number counts entries of the field's items element, null slots included; a
      // negative, absent or too large number leaves pageItem null.
      field.pageItem = (item >= 0) && (item < listed.get(index).size()) ? listed.get(index).get(item) : null;
    }
    Element data = CI.J_2.getChildNodeByTagName(definition, "dataFields");
    NodeList dataList = data != null ? CI.J_2.getChildNodesByTagName(data, "dataField") : null;
    for (int i = 0; dataList != null && i < dataList.getLength(); i++) {
      Element element = (Element)dataList.item(i);
      CB field = table.S(CI.J_2.getAttributeAsInt(element, "fld"));
      // The subtotal name picks the function; a name attribute becomes the item's own name only
      // when present, otherwise null is passed.
      RS item = new RS(table, field, find(FUNCTIONS, CI.J_2.getAttribute(element, "subtotal"), RS.eSum),
        CI.J_2.hasAttribute(element, "name") ? new Y.R_2(CI.J_2.getAttribute(element, "name")) : null);
      item.showAs = find(SHOW_AS, CI.J_2.getAttribute(element, "showDataAs"), RS.eNormal);
      item.baseField = number(element, "baseField", -1);
      item.baseItem = number(element, "baseItem", -1);
      // A numFmtId of 0, or none, leaves format null, and KB then keeps the cell's own format for
      // this item's cells.
      if (number(element, "numFmtId", 0) > 0)
        item.format = table.getBook().getValueFormat(number(element, "numFmtId", 0));
      table.m().add(item, -1);
    }
    // These run only after every field, area and data item is in place.
    table.QI();
    table.finishRead();
  }

  /**
   * One table field per pivotField; returns each field's items in the order the file lists them.
   */
  private ArrayList<ArrayList<CD>> readFields(TF table, Element list) {
    ArrayList<ArrayList<CD>> listed = new ArrayList<ArrayList<CD>>();
    NodeList fields = CI.J_2.getChildNodesByTagName(list, "pivotField");
    for (int i = 0; i < fields.getLength(); i++) {
      Element element = (Element)fields.item(i);
      CB field = table.makeField();
      if (CI.J_2.hasAttribute(element, "name"))
        field.setName(new Y.R_2(CI.J_2.getAttribute(element, "name")));
      field.N(flag(element, "outline", true));
      field.O(flag(element, "subtotalTop", true));
      field.P(flag(element, "insertBlankRow", false));
      // Bit 0 comes from defaultSubtotal and each listed function sets bit f+1; with the default
      // plus sumSubtotal and countSubtotal the mask is 1 | 2 | 128 = 131. A mask of 0 makes KJ
      // skip subtotal lines for the field.
      int subtotals = flag(element, "defaultSubtotal", true) ? 1 : 0;
      for (int f = 0; f < SUBTOTALS.length; f++)
        if (flag(element, SUBTOTALS[f], false))
          subtotals |= 2 << f;
      field.subtotals = subtotals;
      if (number(element, "numFmtId", 0) > 0)
        field.format = table.getBook().getValueFormat(number(element, "numFmtId", 0));
      String sort = CI.J_2.getAttribute(element, "sortType");
      // Any sortType other than ascending or descending, an absent one included, gives manual
      // order.
      field.sort = "ascending".equals(sort) ? CB.eAscending : "descending".equals(sort) ? CB.eDescending : CB.eManual;
      ArrayList<CD> order = new ArrayList<CD>();
      Element items = CI.J_2.getChildNodeByTagName(element, "items");
      NodeList itemList = items != null ? CI.J_2.getChildNodesByTagName(items, "item") : null;
      for (int j = 0; itemList != null && j < itemList.getLength(); j++) {
        Element itemElement = (Element)itemList.item(j);
        // An item with a t attribute gets a null slot, so later positions still line up with the
        // file. That slot is neither flagged nor added to field.order.
        CD item = CI.J_2.hasAttribute(itemElement, "t") ? null : field.E(number(itemElement, "x", -1));
        order.add(item);
        if (item == null)
          continue;
        item.hidden = flag(itemElement, "h", false);
        // sd means details are shown, so collapsed is its negation, and items are expanded by
        // default.
        item.collapsed = !flag(itemElement, "sd", true);
        field.order.add(item);
      }
      listed.add(order);
    }
    return listed;
  }

  /**
   * The fields of the row or column area; x -2 is the data field.
   */
  private void place(TF table, KJ area, Element list) {
    NodeList fields = list != null ? CI.J_2.getChildNodesByTagName(list, "field") : null;
    for (int i = 0; fields != null && i < fields.getLength(); i++) {
      int x = CI.J_2.getAttributeAsInt((Element)fields.item(i), "x");
      // Any other x indexes the fields made in readFields, which is why read calls readFields
      // before place.
      area.add(x == -2 ? table.q() : table.S(x), -1);
    }
  }
}
