package T;

import java.util.ArrayList;
import java.util.HashMap;

import com.selnotia.ss.OH;
import com.selnotia.ss.TI;
import com.selnotia.ss.ZK;

/**
 * A pivot cache: the records of a data source, kept per field as indexes into the field's shared
 * items. Source fields come first, then fields grouped from them, then calculated fields. The
 * cache receives its records as the target (XB) of its source; the tables built on it listen for
 * changes.
 */
public class UZ extends Y.KB implements com.selnotia.ss.XB, Y.EZ
{
  public interface Listener
  {
    void onCacheChanged(UZ cache);

    void onCalcItemDeleted();
  }

  final TI book;
  private int index;
  final ArrayList<BZ> fields = new ArrayList<BZ>();
  int recordCount;
  final ArrayList<OB> formulas = new ArrayList<OB>();
  com.selnotia.ss.YB source;
  private final ArrayList<Y.YC> links = new ArrayList<Y.YC>();
  private boolean valid;
  private boolean used;
  int createdVersion = 3;
  int refreshedVersion = 3;
  private Y.MJ collator;

  private ArrayList<BZ> incoming;
  private ArrayList<HashMap<String, Integer>> lookups;
  private int[][] pending;

  public UZ(TI book, int index) {
    this.book = book;
    this.index = index;
  }

  public int getIndex() {
    return index;
  }

  void setIndex(int index) {
    this.index = index;
  }

  /**
   * True once the cache holds records read from a file or delivered by its source.
   */
  public boolean B() {
    return valid;
  }

  void setValid(boolean value) {
    valid = value;
  }

  public com.selnotia.ss.YB H() {
    return source;
  }

  public int M() {
    return recordCount;
  }

  public int N() {
    return fields.size();
  }

  /**
   * Number of source fields.
   */
  public int O() {
    int count = 0;
    for (BZ field : fields)
      if (field.T())
        count++;
    return count;
  }

  public BZ J(int index) {
    return fields.get(index);
  }

  /**
   * Number of calculated items.
   */
  public int P() {
    return formulas.size();
  }

  public OB D(int index) {
    return formulas.get(index);
  }

  /**
   * Number of calculated fields.
   */
  public int Q() {
    int count = 0;
    for (BZ field : fields)
      if (field instanceof ZC)
        count++;
    return count;
  }

  public ZC F(int index) {
    for (BZ field : fields)
      if ((field instanceof ZC) && (index-- == 0))
        return (ZC)field;
    throw new IndexOutOfBoundsException();
  }

  public Y.MJ V() {
    if (collator == null)
      collator = new Y.MJ(book.getGroup());
    return collator;
  }

  public int b() {
    return createdVersion;
  }

  public int f() {
    return refreshedVersion;
  }

  public void setUsed() {
    used = true;
  }

  /**
   * Gives fields and items their positions as legacy new indexes.
   */
  public void Y() {
    for (int i = 0; i < fields.size(); i++) {
      BZ field = fields.get(i);
      field.setLegacyNewIndex(i);
      field.renumber();
    }
  }

  BZ find(String name) {
    for (BZ field : fields)
      if (field.getName().equalsIgnoreCase(name))
        return field;
    return null;
  }

  /**
   * Refreshes the records from the source; the tables on the cache then rebuild.
   */
  public void i() throws Y.SF {
    if (source == null)
      throw new WB(WB.eInvalidPivotRange);
    source.refresh(this);
  }

  public AS.LastRelevantEvaluator I(TF table) {
    return new AS.LastRelevantEvaluator(this, table);
  }

  /**
   * Adds a calculated field, or gives an existing one a new formula.
   */
  public void I(Y.R_2 name, Y.R_2 text, HD nameSource, Y.E_2 locale) throws Y.SF {
    OB.Field formula = new OB.Field(text.toString(), this, locale, false);
    BZ field = find(name.toString());
    if (field == null) {
      fields.add(new ZC(this, new Y.R_2(name), formula));
    } else {
      GD.Array references = formula.C();
      for (int i = 0; i < references.getSize(); i++)
        if (references.I(i).I() == field)
          throw new TB(TB.eGeneric);
      if (!(field instanceof ZC))
        throw new TB(TB.eGeneric);
      ((ZC)field).formula = formula;
    }
    changed();
  }

  /**
   * Deletes a calculated field.
   */
  public void I(ZC field) {
    fields.remove(field);
    changed();
  }

  /**
   * Deletes a calculated item; its item leaves its field flagged unused, so the tables drop it.
   */
  public void I(int index, HD nameSource) throws Y.SF {
    if ((index < 0) || (index >= formulas.size()))
      throw new TB(TB.eGeneric);
    OB entry = formulas.remove(index);
    entry.item.setUnused();
    entry.field.renumber();
    for (Listener listener : listeners())
      listener.onCalcItemDeleted();
  }

  /**
   * Moves a calculated item in the solve order.
   */
  public void I(int from, int to) {
    formulas.add(to, formulas.remove(from));
    changed();
  }

  /**
   * Adds a calculated item to a field.
   */
  OB addFormula(BZ field, String name, String text, Y.E_2 locale, boolean lenient) throws TB {
    OB entry = new OB(field, name, text, locale, lenient);
    formulas.add(entry);
    field.items.add(entry.item);
    field.renumber();
    return entry;
  }

  /**
   * The pivot ranges of the book built on this cache.
   */
  ArrayList<Listener> listeners() {
    ArrayList<Listener> ranges = new ArrayList<Listener>();
    for (int i = 0; i < book.getSheetCount(); i++) {
      OH sheet = book.getSheet(i);
      for (int j = 0; j < sheet.getPivotRangeCount(); j++)
        if (sheet.getPivotRange(j).getCache() == this)
          ranges.add(sheet.getPivotRange(j));
    }
    return ranges;
  }

  private void changed() {
    Y();
    for (Listener listener : listeners())
      listener.onCacheChanged(this);
  }

  public void addLink(Y.YC link) {
    links.add(link);
  }

  public void removeLink(Y.YC link) {
    links.remove(link);
  }

  boolean hasLinks() {
    return !links.isEmpty();
  }

  /**
   * A copy inside the book shares the cache; a copy into another book gets a cache of its own
   * there, holding the same fields and records.
   */
  public Y.KB getDstCopy(Y.SI copyInfo) {
    com.selnotia.ss.SD info = (com.selnotia.ss.SD)copyInfo;
    if (!info.isCopyBetweenBooks())
      return this;
    Object done = copyInfo.getDstCopy(this);
    if (done != null)
      return (UZ)done;
    UZ copy = info.getDstBook().makePivotCache();
    copyInfo.setDstCopy(this, copy);
    copy.recordCount = recordCount;
    for (BZ field : fields) {
      BZ target = new BZ(copy, new Y.R_2(field.name));
      for (WZ item : field.items)
        if (!item.isCalculated())
          target.items.add(item);
      target.records = field.records;
      target.format = field.format;
      target.groupOf = field.groupOf;
      target.groupKeys = field.groupKeys;
      if (!(field instanceof ZC))
        copy.fields.add(target);
    }
    for (BZ field : fields)
      if (field.base != null)
        copy.fields.get(fields.indexOf(field)).base = copy.fields.get(fields.indexOf(field.base));
    try {
      for (BZ field : fields)
        if (field instanceof ZC)
          copy.fields.add(new ZC(copy, new Y.R_2(field.name), new OB.Field(OB.unparse(((ZC)field).formula.code, '.'), copy, null, true)));
      for (OB entry : formulas)
        copy.addFormula(copy.fields.get(fields.indexOf(entry.field)), entry.item.text, OB.unparse(entry.formula.code, '.'), null, true);
    } catch (TB e) {
    }
    if (source instanceof Range)
      copy.source = new Range(copy, ((Range)source).sheetName, ((Range)source).area);
    copy.valid = valid;
    copy.Y();
    return copy;
  }

  // XB: the source delivers a start, rows of values, and done

  public void start(Y.R_2[] names, Y.JS[] formats) {
    incoming = new ArrayList<BZ>();
    lookups = new ArrayList<HashMap<String, Integer>>();
    for (int i = 0; i < names.length; i++) {
      BZ field = find(names[i].toString());
      if ((field == null) || !field.T() || incoming.contains(field))
        field = new BZ(this, new Y.R_2(names[i]));
      field.items.clear();
      field.format = formats != null ? formats[i] : null;
      incoming.add(field);
      lookups.add(new HashMap<String, Integer>());
    }
    pending = new int[names.length][16];
    recordCount = 0;
  }

  public void start(int count) {
    Y.R_2[] names = new Y.R_2[count];
    for (int i = 0; i < count; i++)
      names[i] = new Y.R_2(Integer.toString(i + 1));
    start(names, null);
  }

  public void startRow(Y.R_2 label) {
    startRow();
  }

  public void startRow() {
    if (recordCount == pending[0].length)
      for (int i = 0; i < pending.length; i++)
        pending[i] = java.util.Arrays.copyOf(pending[i], recordCount * 2);
    for (int i = 0; i < pending.length; i++)
      pending[i][recordCount] = -1;
    recordCount++;
  }

  private void put(int column, WZ value) {
    put(column, recordCount - 1, value);
  }

  private void put(int column, int record, WZ value) {
    HashMap<String, Integer> lookup = lookups.get(column);
    Integer at = lookup.get(value.key());
    if (at == null) {
      BZ field = incoming.get(column);
      at = field.items.size();
      field.items.add(value);
      lookup.put(value.key(), at);
    }
    pending[column][record] = at;
  }

  public void putBoolean(int column, boolean value) {
    put(column, new WZ(WZ.eLogical, value ? 1 : 0, null));
  }

  public void putDateTime(int column, double serial) {
    put(column, new MI(serial));
  }

  public void putDateTime(int column, java.util.Date date) {
    put(column, new MI(MI.serial(date)));
  }

  public void putDouble(int column, double value) {
    put(column, new WZ(WZ.eNumber, value, null));
  }

  /**
   * Error codes are the Excel ones: 0 #NULL!, 7 #DIV/0!, 15 #VALUE!, 23 #REF!, 29 #NAME?, 36 #NUM!,
   * 42 #N/A.
   */
  public void putError(int column, int code) {
    String text = code == 0 ? "#NULL!" : code == 7 ? "#DIV/0!" : code == 15 ? "#VALUE!" : code == 23 ? "#REF!"
      : code == 29 ? "#NAME?" : code == 36 ? "#NUM!" : "#N/A";
    put(column, new WZ(WZ.eError, 0, text));
  }

  public void putText(int column, Y.R_2 text) {
    put(column, new WZ(WZ.eText, 0, text.toString()));
  }

  public void putEmpty(int column) {
    put(column, new WZ(WZ.eMissing, 0, null));
  }

  /**
   * Columns left unset in a row count as missing values. Grouping fields whose base field is
   * still delivered keep their groups; values new to a base field get an item of their own.
   */
  public void done(boolean refreshing) {
    for (int i = 0; i < incoming.size(); i++) {
      for (int r = 0; r < recordCount; r++)
        if (pending[i][r] < 0)
          put(i, r, new WZ(WZ.eMissing, 0, null));
      incoming.get(i).records = java.util.Arrays.copyOf(pending[i], recordCount);
    }
    ArrayList<BZ> kept = new ArrayList<BZ>(incoming);
    for (BZ field : fields)
      if ((field.base != null) && kept.contains(field.base)) {
        field.regroup();
        kept.add(field);
      }
    for (BZ field : fields)
      if (field instanceof ZC)
        kept.add(field);
    fields.clear();
    fields.addAll(kept);
    for (OB entry : formulas)
      if (!entry.field.items.contains(entry.item))
        entry.field.items.add(entry.item);
    incoming = null;
    lookups = null;
    pending = null;
    valid = true;
    if (refreshing)
      refreshedVersion = createdVersion;
    changed();
  }

  public boolean wantsRowLabels() {
    return false;
  }

  public boolean wantsColLabels() {
    return true;
  }

  public boolean requiresLabels() {
    return true;
  }

  public boolean wantsValueFormats() {
    return true;
  }

  /**
   * A worksheet range as the source of a cache: its first row names the fields, each further row
   * is a record. The sheet is found by name when the records are read.
   */
  static class Range implements com.selnotia.ss.YB
  {
    final UZ cache;
    final String sheetName;
    final ZK area;

    Range(UZ cache, String sheetName, ZK area) {
      this.cache = cache;
      this.sheetName = sheetName;
      this.area = area;
    }

    OH sheet() {
      TI book = cache.book;
      for (int i = 0; i < book.getSheetCount(); i++) {
        OH sheet = book.getSheet(i);
        if (String.valueOf(sheet.getName()).equalsIgnoreCase(sheetName))
          return sheet;
      }
      return null;
    }

    public void refresh(com.selnotia.ss.XB target) throws Y.SF {
      OH sheet = sheet();
      if ((sheet == null) || (area.getRow2() <= area.getRow1()))
        throw new WB(WB.eInvalidPivotRange);
      Y.IC group = cache.book.getGroup();
      int columns = area.getCol2() - area.getCol1() + 1;
      Y.R_2[] names = new Y.R_2[columns];
      for (int c = 0; c < columns; c++) {
        Y.DS label = sheet.getCell(area.getRow1(), area.getCol1() + c);
        if ((label == null) || label.isEmpty())
          throw new WB(WB.eInvalidPivotRange);
        names[c] = WZ.fromCell(label, group).getValueAsCharBuffer(group);
      }
      target.start(names, null);
      for (int r = area.getRow1() + 1; r <= area.getRow2(); r++) {
        target.startRow();
        for (int c = 0; c < columns; c++) {
          Y.DS value = sheet.getCell(r, area.getCol1() + c);
          if ((value == null) || value.isEmpty())
            target.putEmpty(c);
          else if (value.isNumber())
            target.putDouble(c, value.getNumber());
          else if (value.isLogical())
            target.putBoolean(c, value.getLogical());
          else if (value.isError())
            target.putError(c, value.getExcelError());
          else
            target.putText(c, WZ.fromCell(value, group).getValueAsCharBuffer(group));
        }
      }
      target.done(true);
    }

    /**
     * A cache read without its records fetches them once the book's sheets are read.
     */
    public void finishRead() {
      if ((cache.recordCount == 0) && (area.getRow2() > area.getRow1()) && (sheet() != null))
        refresh(cache);
    }
  }
}
