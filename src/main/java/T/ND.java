/*
 * Parses pivot cache definition XML into UZ caches and keeps them by cacheId. read builds one BZ
 * per cacheField element and fills its shared items. It then reads the records part through the
 * relations and zip package, turns fieldGroup elements into grouping fields, replaces formula
 * fields with calculated fields and attaches calculated items, in that order, before cache.Y()
 * completes the cache. Records come before groups because inline record values can add items that
 * a group must cover. Any exception during read makes it return null.
 */
package T;

import java.util.ArrayList;
import java.util.HashMap;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import com.selnotia.ss.TI;
import com.selnotia.ss.ZK;

/**
 * Reads the pivot cache definitions of an XLSX package (and their records parts) into the
 * book's caches, and keeps the cache of each cacheId for the pivot tables that name it.
 */
public class ND
{
  final TI book;
  /**
   * One cache per cacheId; adding again under the same id replaces the earlier cache.
   */
  private final HashMap<Integer, UZ> caches = new HashMap<Integer, UZ>();

  public ND(TI book) {
    this.book = book;
  }

  public void add(int cacheId, UZ cache) {
    caches.put(cacheId, cache);
  }

  public void removeCache(Integer cacheId) {
    caches.remove(cacheId);
  }

  /**
   * Null when no cache was added under the id.
   */
  UZ get(int cacheId) {
    return caches.get(cacheId);
  }

  /**
   * Reads a cache definition part: its source, fields, shared items, groups, calculated fields
   * and items, and its records. Returns the cache, or null when the part cannot be read.
   */
  public UZ read(UZ cache, Element definition, CI.D_2 relations, CI.G_2 zip, String partName) {
    // Any exception thrown while reading, from attributes, parsing or the records part, is caught
    // below and turns into a null result, so callers must check it.
    try {
      if (CI.J_2.hasAttribute(definition, "createdVersion"))
        cache.createdVersion = CI.J_2.getAttributeAsInt(definition, "createdVersion");
      if (CI.J_2.hasAttribute(definition, "refreshedVersion"))
        cache.refreshedVersion = CI.J_2.getAttributeAsInt(definition, "refreshedVersion");
      readSource(cache, CI.J_2.getChildNodeByTagName(definition, "cacheSource"));
      Element fieldsElement = CI.J_2.getChildNodeByTagName(definition, "cacheFields");
      NodeList fieldList = CI.J_2.getChildNodesByTagName(fieldsElement, "cacheField");
      // The fields that have values in the record rows, in cache order; each r element holds one
      // value per entry of this list, not one per cache field.
      ArrayList<BZ> database = new ArrayList<BZ>();
      // One entry per cache field, null where it has no fieldGroup, so index i here matches
      // cache.fields index i.
      ArrayList<Element> grouped = new ArrayList<Element>();
      ArrayList<Element> formulas = new ArrayList<Element>();
      for (int i = 0; i < fieldList.getLength(); i++) {
        Element element = (Element)fieldList.item(i);
        BZ field = new BZ(cache, new Y.R_2(CI.J_2.getAttribute(element, "name")));
        if (CI.J_2.hasAttribute(element, "numFmtId") && (CI.J_2.getAttributeAsInt(element, "numFmtId") > 0))
          field.format = book.getValueFormat(CI.J_2.getAttributeAsInt(element, "numFmtId"));
        Element shared = CI.J_2.getChildNodeByTagName(element, "sharedItems");
        if (shared != null)
          items(shared, field.items);
        cache.fields.add(field);
        // A field with a formula attribute has no record values; any other field counts as a
        // record field unless databaseField is present and false.
        if (CI.J_2.hasAttribute(element, "formula"))
          formulas.add(element);
        else if (!CI.J_2.hasAttribute(element, "databaseField") || CI.J_2.getAttributeAsBoolean(element, "databaseField"))
          database.add(field);
        grouped.add(CI.J_2.getChildNodeByTagName(element, "fieldGroup"));
      }
      // Records first: readRecords may append inline values to a field's items, and readGroup
      // sizes groupOf from the base field's final item list.
      readRecords(cache, database, definition, relations, zip, partName);
      for (int i = 0; i < grouped.size(); i++)
        if (grouped.get(i) != null)
          readGroup(cache, cache.fields.get(i), i, grouped.get(i));
      // The placeholder BZ is looked up by name and replaced at its own index, so field indices
      // used by groups and records keep pointing at the same position.
      for (Element element : formulas) {
        BZ field = cache.find(CI.J_2.getAttribute(element, "name"));
        int at = cache.fields.indexOf(field);
        // Parsed leniently, so a name the cache cannot resolve becomes a name error instead of
        // failing the whole read.
        ZC calculated = new ZC(cache, field.name, new OB.Field(CI.J_2.getAttribute(element, "formula"), cache, null, true));
        calculated.format = field.format;
        cache.fields.set(at, calculated);
      }
      // Calculated items come last, after every field exists in its final form.
      readCalculatedItems(cache, CI.J_2.getChildNodeByTagName(definition, "calculatedItems"));
      cache.Y();
      return cache;
    } catch (Exception e) {
      return null;
    }
  }

  private void readSource(UZ cache, Element source) {
    Element sheet = source != null ? CI.J_2.getChildNodeByTagName(source, "worksheetSource") : null;
    String sheetName = sheet != null && CI.J_2.hasAttribute(sheet, "sheet") ? CI.J_2.getAttribute(sheet, "sheet") : null;
    // Without a ref the area is ZK(0, 0, -1, -1); without a worksheetSource the sheet name is null
    // as well.
    ZK area = sheet != null && CI.J_2.hasAttribute(sheet, "ref") ? new Y.ZS().getArea(CI.J_2.getAttribute(sheet, "ref")) : new ZK(0, 0, -1, -1);
    cache.source = new UZ.Range(cache, sheetName, area);
  }

  /**
   * An item element: s text, n number, b logical, e error, m missing, d date.
   */
  static WZ item(Element element) {
    // A d value is an ISO local date-time turned into a day serial from 1899-12-30:
    // 1900-01-01T12:00 is 2 days and 43200 seconds later, so it gives 2.5.
    String tag = element.getTagName();
    String value = CI.J_2.getAttribute(element, "v");
    switch (tag) {
    case "n":
      return new WZ(WZ.eNumber, Double.parseDouble(value), null);
    case "b":
      // Only "1" or "true" are true; any other text gives 0.
      return new WZ(WZ.eLogical, "1".equals(value) || "true".equals(value) ? 1 : 0, null);
    case "e":
      return new WZ(WZ.eError, 0, value);
    case "m":
      return new WZ(WZ.eMissing, 0, null);
    case "d":
      java.time.LocalDateTime time = java.time.LocalDateTime.parse(value);
      return new MI(java.time.Duration.between(java.time.LocalDate.of(1899, 12, 30).atStartOfDay(), time).getSeconds() / 86400.0);
    default:
      // Any other tag, s included, is text; a null v gives empty text.
      return new WZ(WZ.eText, 0, value != null ? value : "");
    }
  }

  /**
   * Non-element children such as whitespace text are skipped, so items follow the order of the
   * element children.
   */
  private static void items(Element parent, ArrayList<WZ> items) {
    NodeList children = parent.getChildNodes();
    for (int i = 0; i < children.getLength(); i++)
      if (children.item(i) instanceof Element)
        items.add(item((Element)children.item(i)));
  }

  /**
   * Records: one r element per record with one value per source field, either x (an index into
   * the shared items) or the value itself, added to the field's items when new.
   */
  private void readRecords(UZ cache, ArrayList<BZ> database, Element definition, CI.D_2 relations, CI.G_2 zip, String partName)
    throws Exception
  {
    // Without an r:id, relations or a target there are no records: field records stay unset and
    // recordCount and validity are left unchanged.
    String id = CI.J_2.getAttribute(definition, "r:id");
    String target = (id != null) && (relations != null) ? relations.getTarget(id) : null;
    if (target == null)
      return;
    // The target is combined with the definition part's folder, which is partName up to its last
    // slash.
    java.io.InputStream part = zip.GetPart(com.selnotia.ss.ML.CombinePath(partName.substring(0, partName.lastIndexOf('/')), target));
    if (part == null)
      return;
    Element records = CI.J_2.parseXML(part).getDocumentElement();
    NodeList rows = CI.J_2.getChildNodesByTagName(records, "r");
    // One key-to-index map per record field, built from the shared items; putIfAbsent keeps the
    // first index when two items share a key.
    ArrayList<HashMap<String, Integer>> lookups = new ArrayList<HashMap<String, Integer>>();
    for (BZ field : database) {
      HashMap<String, Integer> lookup = new HashMap<String, Integer>();
      for (int i = 0; i < field.items.size(); i++)
        lookup.putIfAbsent(field.items.get(i).key(), i);
      lookups.add(lookup);
      field.records = new int[rows.getLength()];
    }
    for (int r = 0; r < rows.getLength(); r++) {
      NodeList values = ((Element)rows.item(r)).getChildNodes();
      int f = 0;
      // Values are matched to record fields by their position among the element children. Values
      // beyond database.size() are ignored, and a short row leaves the remaining fields at index 0
      // from the new array.
      for (int i = 0; (i < values.getLength()) && (f < database.size()); i++) {
        if (!(values.item(i) instanceof Element))
          continue;
        Element value = (Element)values.item(i);
        BZ field = database.get(f);
        if ("x".equals(value.getTagName())) {
          // An x value is taken as the index into the field's items, as written.
          field.records[r] = CI.J_2.getAttributeAsInt(value, "v");
        } else {
          WZ item = item(value);
          Integer at = lookups.get(f).get(item.key());
          // A new inline value is appended and registered, so later rows with the same key reuse
          // its index.
          if (at == null) {
            at = field.items.size();
            field.items.add(item);
            lookups.get(f).put(item.key(), at);
          }
          field.records[r] = at;
        }
        f++;
      }
    }
    // recordCount is the number of r rows, even when some rows had fewer values.
    cache.recordCount = rows.getLength();
    cache.setValid(true);
  }

  /**
   * A grouping field made from another field: discrete groups list the group of each base item;
   * range groups put numbers in intervals, or dates by their part.
   */
  private void readGroup(UZ cache, BZ field, int index, Element group) {
    // A group without a base, or with itself as base, leaves the field ungrouped.
    if (!CI.J_2.hasAttribute(group, "base") || (CI.J_2.getAttributeAsInt(group, "base") == index))
      return;
    BZ base = cache.fields.get(CI.J_2.getAttributeAsInt(group, "base"));
    Element groupItems = CI.J_2.getChildNodeByTagName(group, "groupItems");
    field.items.clear();
    if (groupItems != null)
      items(groupItems, field.items);
    field.base = base;
    // groupOf maps each base item index to a group item index; groupKeys maps the base item's key
    // to that same group.
    field.groupOf = new int[base.items.size()];
    field.groupKeys = new HashMap<String, Integer>();
    Element discrete = CI.J_2.getChildNodeByTagName(group, "discretePr");
    Element range = CI.J_2.getChildNodeByTagName(group, "rangePr");
    NodeList x = discrete != null ? CI.J_2.getChildNodesByTagName(discrete, "x") : null;
    for (int i = 0; i < field.groupOf.length; i++) {
      WZ value = base.items.get(i);
      // A discrete x entry gives the group directly. Base items past the x entries, or all items
      // of a range group, go through rangeGroup; with neither, group 0.
      int at = x != null && i < x.getLength() ? CI.J_2.getAttributeAsInt((Element)x.item(i), "v")
        : range != null ? rangeGroup(range, value, field.items.size()) : 0;
      // Clamped to the group items: 7 with 5 group items becomes 4; with no group items, min gives
      // -1 and max raises it to 0.
      field.groupOf[i] = Math.max(0, Math.min(at, field.items.size() - 1));
      field.groupKeys.put(value.key(), field.groupOf[i]);
    }
  }

  private static int rangeGroup(Element range, WZ value, int count) {
    // Without groupBy the grouping is numeric; any other groupBy value groups dates.
    String by = CI.J_2.hasAttribute(range, "groupBy") ? CI.J_2.getAttribute(range, "groupBy") : "range";
    boolean dates = !"range".equals(by);
    double start = dates ? date(range, "startDate") : CI.J_2.getAttributeAsDouble(range, "startNum");
    double end = dates ? date(range, "endDate") : CI.J_2.getAttributeAsDouble(range, "endNum");
    // Non-numbers go to the last group item; date items count as numbers because MI is built with
    // eNumber.
    if (value.kind != WZ.eNumber)
      return count - 1;
    double v = value.C();
    // Group 0 takes values below start and the last group takes values above end.
    if (v < start)
      return 0;
    if (v > end)
      return count - 1;
    if (!dates) {
      double interval = CI.J_2.hasAttribute(range, "groupInterval") ? CI.J_2.getAttributeAsDouble(range, "groupInterval") : 1;
      // Numeric intervals count from 1: start 0, interval 10 and value 25 give 1 + floor(2.5) = 3.
      return 1 + (int)Math.floor((v - start) / interval);
    }
    // The serial is turned back into a date-time from 1899-12-30 so its parts can be read.
    java.time.LocalDateTime time = java.time.LocalDate.of(1899, 12, 30).atStartOfDay().plusSeconds(Math.round(v * 86400));
    switch (by) {
    case "seconds": return 1 + time.getSecond();
    case "minutes": return 1 + time.getMinute();
    case "hours": return 1 + time.getHour();
    case "days": return time.getDayOfYear();
    case "months": return time.getMonthValue();
    // Months 1-3 give quarter 1; month 5 gives (5 + 2) / 3 = 2.
    case "quarters": return (time.getMonthValue() + 2) / 3;
    default:
      // Years count from 1 for the start year; without a startDate, start is negative infinity and
      // every value falls in group 1.
      if (Double.isInfinite(start))
        return 1;
      java.time.LocalDateTime first = java.time.LocalDate.of(1899, 12, 30).atStartOfDay().plusSeconds(Math.round(start * 86400));
      return 1 + time.getYear() - first.getYear();
    }
  }

  private static double date(Element range, String name) {
    // A missing start is negative infinity and a missing end positive infinity, so that bound
    // never excludes a value.
    if (!CI.J_2.hasAttribute(range, name))
      return "endDate".equals(name) ? Double.POSITIVE_INFINITY : Double.NEGATIVE_INFINITY;
    java.time.LocalDateTime time = java.time.LocalDateTime.parse(CI.J_2.getAttribute(range, name));
    return java.time.Duration.between(java.time.LocalDate.of(1899, 12, 30).atStartOfDay(), time).getSeconds() / 86400.0;
  }

  /**
   * Calculated items: the pivot area names the field and the shared item the calculated item
   * takes the place of.
   */
  private void readCalculatedItems(UZ cache, Element list) throws TB {
    if (list == null)
      return;
    // Each calculated item needs a pivotArea, references, reference and x in turn; an item lacking
    // any of them is skipped.
    NodeList items = CI.J_2.getChildNodesByTagName(list, "calculatedItem");
    for (int i = 0; i < items.getLength(); i++) {
      Element element = (Element)items.item(i);
      Element area = CI.J_2.getChildNodeByTagName(element, "pivotArea");
      Element references = area != null ? CI.J_2.getChildNodeByTagName(area, "references") : null;
      Element reference = references != null ? CI.J_2.getChildNodeByTagName(references, "reference") : null;
      Element x = reference != null ? CI.J_2.getChildNodeByTagName(reference, "x") : null;
      if (x == null)
        continue;
      // The reference's field attribute selects the cache field and x v the shared item, whose
      // text becomes the calculated item's name.
      BZ field = cache.fields.get(CI.J_2.getAttributeAsInt(reference, "field"));
      int at = CI.J_2.getAttributeAsInt(x, "v");
      String name = field.items.get(at).toString();
      // After the formula is added, the field's last item is removed and the calculated item is
      // placed at the shared item's index, so records pointing at that index now reach it.
      OB entry = cache.addFormula(field, name, CI.J_2.getAttribute(element, "formula"), null, true);
      field.items.remove(field.items.size() - 1);
      field.items.set(at, entry.item);
    }
  }
}
