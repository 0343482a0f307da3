/*
 * Keeps one pivot table placed on a sheet. It links to a data cache through cacheLink and keeps a
 * field list whose first entry is the data field. The table has four areas: row, column, page and
 * data. Edits and cache callbacks only set bits in invalidFlags and register the table with the
 * book group's release-lock listeners. When onRelease later calls validate, the table is rebuilt
 * from the cache records, laid out, or just refreshed, depending on those bits. Two anchors tie
 * the table to the sheet cells: they block partial edits and follow moves. The inner API class
 * wraps each operation in the book lock.
 */
package T;

import V.I_2;

import Y.DS;
import Y.JS;
import Y.SF;
import Y.XC;

import com.selnotia.ss.AJ;
import com.selnotia.ss.BB;
import com.selnotia.ss.BK;
import com.selnotia.ss.Book;
import com.selnotia.ss.CK;
import com.selnotia.ss.Constants;
import com.selnotia.ss.GZ;
import com.selnotia.ss.N_2;
import com.selnotia.ss.OH;
import com.selnotia.ss.QE;
import com.selnotia.ss.QZ;
import com.selnotia.ss.SE;
import com.selnotia.ss.Sheet;
import com.selnotia.ss.TE;
import com.selnotia.ss.TI;
import com.selnotia.ss.T_2;
import com.selnotia.ss.UI;
import com.selnotia.ss.ZG;
import com.selnotia.ss.ZK;
import com.selnotia.ss.ZS;

/**
 * Each instance is bound to one book and one sheet, both fixed at construction. To copy into
 * another book or sheet, D(SI) builds a new instance, and Z(X_2, SI) then fills it.
 */
public class TF extends Y.BJ
  implements UZ.Listener, Constants, R_2, Y.WD, E_2, IA.Validator
{
  /**
   * Shared by all instances and set to error code 4 in the static block. Every failed
   * findBodyEntry lookup returns this same object, so a caller that changed it would change later
   * failed results too.
   */
  private static DS errorValue = new DS();
  private static DS emptyValue;
  /**
   * The lookup lists are created on first use and cleared at the start of each findBodyEntry call
   * by name. Two overlapping calls would therefore overwrite each other's lists.
   */
  private UD.Array lookupFields;
  private CD.Array lookupItems;
  /**
   * Scratch name, re-initialised from a string before each use by B(String) and by the API's
   * deleteCalculatedField.
   */
  private final Y.R_2 nameBuffer;
  /**
   * Reused by compare for each page area and by Anchor.Z for the moved bounds; its contents are
   * only meaningful right after they are set.
   */
  private final ZK scratchRange;
  /**
   * Reset to the whole target sheet before each rule in applyRules.
   */
  private final QE ruleRange;
  /**
   * Top of a stack of returned name sources. I(HD) threads the stack through the sources
   * themselves.
   */
  private HD nameSourcePool;
  /**
   * Each of these resource strings is loaded once, on the first call to its getter, and then
   * cached.
   */
  private String fallbackText;
  private String resourceText1;
  private String resourceText2;
  private String resourceText3;
  private String resourceText4;
  private String resourceText5;
  private String[] resourceTexts;
  private String[] indexedTexts;
  private String resourceText6;
  private final Y.R_2 defaultName;
  private Y.R_2 cachedResourceName;
  private final ZK selectionRange;
  private final KB formatHelper;
  /**
   * Bit 1 asks for a refresh, bit 2 for a new layout, and the value 65535 for a full rebuild. The
   * start value 2 makes the first validate lay the table out rather than rebuild it.
   */
  private int invalidFlags;
  /**
   * True while clearTableCells runs. Both anchors read it, so clearing the table's own cells
   * neither kills the anchors nor raises a partial-change error.
   */
  private boolean clearingCells;
  /**
   * The circular-reference and too-many-items flags are set through U and V. rebuildTable reports
   * them to the pivot group after it finishes.
   */
  private boolean circularReferenceFlag;
  private boolean tooManyItemsFlag;
  /**
   * Set while compare re-initialises the anchors. While it is set, Anchor.Z returns at once
   * instead of moving the bounds and asking for a layout.
   */
  private boolean updatingSelection;
  /**
   * Set by C(). B() then empties formatRules once, at the start of rebuildTable.
   */
  private boolean areaDirty = false;
  private final XC cacheLink = new XC(this);
  /**
   * anchor covers the whole table including page fields. bodyAnchor covers only the row, column
   * and data selections; see compare.
   */
  private final Anchor anchor;
  private final BodyAnchor bodyAnchor;
  private final KJ rowArea;
  private final KJ columnArea;
  private final LD pageArea;
  private final FC dataArea;
  /**
   * Entry 0 is always the data field, added by the constructor. Cache-backed fields follow, so
   * field index i sits at list index i + 1.
   */
  private final UD.Array fields;
  private final Y_2 autoFormat;
  /**
   * Filled by compare: the body range first, then one range per page field, widened by one column.
   */
  private final ZG areaList;
  private AS formatRules = new AS();
  /**
   * Top-left of the body and its extent. Page fields sit above row1: layoutAreas moves row1 down
   * to leave room for the page grid plus one blank row.
   */
  private final ZK bounds;
  /**
   * Absolute sheet coordinates computed by layoutAreas. findBodyEntry adds item offsets to dataRow
   * and dataColumn.
   */
  private int headerRow;
  private int dataRow;
  private int dataColumn;
  /**
   * Area type as used by getArea: 1 puts the data field on the row area, 2 on the column area.
   */
  private short dataAxis;
  private int dataPosition;
  private Y.R_2 name;
  private boolean rowGrandTotals;
  private boolean columnGrandTotals;
  private boolean useAutoFormatting;
  private boolean autoFormatOption;
  private boolean applyFont;
  private boolean applyAlignment;
  private boolean applyBorder;
  private boolean applyPattern;
  private boolean applyNumber;
  private boolean showItems;
  /**
   * Size of the page-field grid. layoutAreas recomputes it whenever page fields exist; otherwise
   * the stored values stay.
   */
  private int rowPageCount;
  private int columnPageCount;
  private Y.R_2 errorCaption;
  private Y.R_2 missingCaption;
  private Y.R_2 tag;
  private Y.R_2 pageStyle;
  private Y.R_2 pivotRangeStyle;
  private Y.R_2 vacatedStyle;
  private boolean pageOverThenDown;
  private boolean extraFlag1;
  private boolean extraFlag2;
  /**
   * Page fields per row or column before wrapping; 0 means no wrap.
   */
  private int pageFieldWrap;
  private boolean extraFlag3;
  private boolean drillingEnabled;
  private boolean fieldListDisabled;
  private boolean extraFlag4;
  private boolean mergedItems;
  private boolean errorCaptionEnabled;
  private boolean missingCaptionEnabled;
  private boolean subtotalHidden;
  private final TI book;
  private final OH sheet;
  private transient API api;

  /**
   * Fields that other fields depend on are set first. The anchors read bounds in their
   * constructors, QE reads the sheet, and the resource lookups go through book.
   */
  protected TF(TI book, OH sheet, UZ cache)
  {
    this.book = book;
    this.sheet = sheet;
    cacheLink.setSource(cache);
    fields = new UD.Array();
    rowArea = new KJ(this, true);
    columnArea = new KJ(this, false);
    pageArea = new LD(this);
    dataArea = new FC(this);
    // Added before any other field, so q() finds the data field at list index 0 and II() can
    // subtract one.
    fields.add(new FC.DataField(this));
    formatHelper = new KB(this);
    bounds = new ZK();
    headerRow = 0;
    dataRow = 0;
    dataColumn = 0;
    // 1 selects the row area in getArea, so a new table starts with data on rows.
    dataAxis = 1;
    dataPosition = -1;
    rowGrandTotals = true;
    columnGrandTotals = true;
    useAutoFormatting = true;
    autoFormatOption = false;
    applyFont = false;
    applyAlignment = false;
    applyBorder = false;
    applyPattern = false;
    applyNumber = true;
    showItems = true;
    pageOverThenDown = false;
    extraFlag1 = true;
    extraFlag2 = false;
    pageFieldWrap = 0;
    extraFlag3 = true;
    drillingEnabled = true;
    fieldListDisabled = true;
    extraFlag4 = true;
    mergedItems = false;
    errorCaptionEnabled = false;
    missingCaptionEnabled = true;
    subtotalHidden = false;
    selectionRange = new ZK();
    // Requests a layout for the first validate.
    invalidFlags = 2;
    name = new Y.R_2();
    autoFormat = new Y_2(this);
    // The anchors take their start rectangle from bounds, so bounds must already exist here.
    anchor = new Anchor(sheet);
    bodyAnchor = new BodyAnchor(sheet);
    nameBuffer = new Y.R_2();
    scratchRange = new ZK();
    ruleRange = new QE(getSheet());
    areaList = new ZG();
    formatRules = new AS();
    cachedResourceName = null;
    fallbackText = null;
    resourceText1 = null;
    resourceText2 = null;
    resourceText3 = null;
    resourceText4 = null;
    resourceText5 = null;
    resourceTexts = null;
    indexedTexts = null;
    resourceText6 = null;
    // D() reads book, so this lookup needs book assigned first.
    defaultName = new Y.R_2(I_2.getResources(D()).getString(1073741826));
    this.book.getDrawingGroupImpl();
  }

  /**
   * An undo, or a copy between books, targets the destination book; otherwise the same book is
   * used. The sheet is chosen the same way. The new table gets no cache or fields here; Z(X_2, SI)
   * copies them in.
   */
  public Y.KB D(Y.SI copyInfo)
  {
    com.selnotia.ss.SD info = (com.selnotia.ss.SD)copyInfo;
    TI targetBook = !info.isCopyBetweenBooks() && !info.isUndo() ? book : info.getDstBook();
    OH targetSheet = !info.isCopyBetweenSheets() && !info.isUndo() ? sheet : info.getDstSheet();
    return new TF(targetBook, targetSheet);
  }

  /**
   * Copies every part and option from the source table. Undo-save copies are not queued for
   * re-validation; all other copies get a layout request at the end.
   */
  public void Z(Y.X_2 source, Y.SI copyInfo)
  {
    TF other = (TF)source;
    com.selnotia.ss.SD info = (com.selnotia.ss.SD)copyInfo;
    cacheLink.copy(other.cacheLink, copyInfo);
    autoFormat.copy(other.autoFormat, copyInfo);
    bounds.copy(other.bounds, copyInfo);
    anchor.copy(other.anchor, copyInfo);
    bodyAnchor.copy(other.bodyAnchor, copyInfo);
    fields.copy(other.fields, copyInfo);
    dataArea.copy(other.dataArea, copyInfo);
    rowArea.copy(other.rowArea, copyInfo);
    columnArea.copy(other.columnArea, copyInfo);
    pageArea.copy(other.pageArea, copyInfo);
    areaList.clear();
    areaList.add(other.areaList);
    // The rules are cloned through copyInfo, not shared, so later rule edits on one table don't
    // reach the other.
    formatRules = (AS)other.formatRules.clone(copyInfo);
    headerRow = other.headerRow;
    dataRow = other.dataRow;
    dataColumn = other.dataColumn;
    dataAxis = other.dataAxis;
    dataPosition = other.dataPosition;
    name.init(other.name);
    // Outside undo, the copied name is passed through the sheet's getPivotRangeDefaultName and
    // replaced by its result. An undo restores the name unchanged.
    if (!copyInfo.isUndo()) {
      name = getSheet().getPivotRangeDefaultName(name);
    }
    rowGrandTotals = other.rowGrandTotals;
    columnGrandTotals = other.columnGrandTotals;
    useAutoFormatting = other.useAutoFormatting;
    autoFormatOption = other.autoFormatOption;
    applyFont = other.applyFont;
    applyAlignment = other.applyAlignment;
    applyBorder = other.applyBorder;
    applyPattern = other.applyPattern;
    applyNumber = other.applyNumber;
    showItems = other.showItems;
    rowPageCount = other.rowPageCount;
    columnPageCount = other.columnPageCount;
    // Each caption and style is copied into a new R_2. R_2 values are mutable through init and
    // append, so sharing them would link the two tables.
    errorCaption = other.errorCaption != null ? new Y.R_2(other.errorCaption) : null;
    missingCaption = other.missingCaption != null ? new Y.R_2(other.missingCaption) : null;
    tag = other.tag != null ? new Y.R_2(other.tag) : null;
    pageStyle = other.pageStyle != null ? new Y.R_2(other.pageStyle) : null;
    pivotRangeStyle = other.pivotRangeStyle != null ? new Y.R_2(other.pivotRangeStyle) : null;
    vacatedStyle = other.vacatedStyle != null ? new Y.R_2(other.vacatedStyle) : null;
    pageOverThenDown = other.pageOverThenDown;
    extraFlag1 = other.extraFlag1;
    extraFlag2 = other.extraFlag2;
    pageFieldWrap = other.pageFieldWrap;
    extraFlag3 = other.extraFlag3;
    drillingEnabled = other.drillingEnabled;
    fieldListDisabled = other.fieldListDisabled;
    extraFlag4 = other.extraFlag4;
    mergedItems = other.mergedItems;
    errorCaptionEnabled = other.errorCaptionEnabled;
    missingCaptionEnabled = other.missingCaptionEnabled;
    subtotalHidden = other.subtotalHidden;
    updatedVersion = other.updatedVersion;
    super.Z(source, copyInfo);
    // For an undo save, the source table is taken off the release-lock listeners. Any other copy
    // asks for a layout (bit 2) when the lock is released.
    if (copyInfo.isUndoSave()) {
      D().removeReleaseLockListener(other);
    } else {
      I(2);
    }
  }

  /**
   * Clears the row, column and page areas, disposes the links, and deletes both anchors, since
   * Anchor.deleteAnchor also deletes the body anchor. It then drops the table from its sheet and
   * stops listening for lock release. An SF thrown part-way ends the teardown at that step without
   * reporting it.
   */
  public void die(boolean clearCells)
  {
    try {
      h().W();
      k().W();
      l().P();
      dispose();
      anchor.deleteAnchor(sheet, true);
      sheet.removePivotRange(this);
      F().Z();
      if (clearCells) {
        // Mask 7 is the same value Anchor.copiesWithCells accepts.
        sheet.clearRange(anchor.getRow1(), anchor.getCol1(), anchor.getRow2(),
          anchor.getCol2(), (short)7);
      }
      sheet.invalidateAll(false, true);
      D().removeReleaseLockListener(this);
    } catch (SF e) {
    }
  }

  /**
   * Runs after loading. Fields and cache source finish first, then validate lays the table out,
   * and only then does I() put the anchor into the sheet at the laid-out rectangle.
   */
  public void finishRead()
    throws SF
  {
    q().I();
    int count = II();
    for (int i = 0; i < count; i++) {
      S(i).I();
    }
    getCache().H().finishRead();
    validate();
    I();
  }

  protected void V()
  {
    cacheLink.dispose();
    fields.dispose();
  }

  protected void I()
  {
    anchor.insertAnchor(sheet, false);
  }

  /**
   * Flags accumulate by OR until validate clears them. Registering with the group makes onRelease
   * run validate when the lock is released.
   */
  protected void I(int flags)
  {
    invalidFlags |= flags;
    D().addReleaseLockListener(this);
  }

  /**
   * Uses the all-bits value that validate matches with ==, so a full rebuild overrides any layout
   * or refresh bits.
   */
  protected void Z()
  {
    I(65535);
  }

  // 65535 asks for a full rebuild, bit 2 for a new layout, bit 1 for a refresh of the areas
  public void validate()
    throws SF
  {
    // Nothing is pending, so no work is done.
    if (invalidFlags == 0) {
      return;
    }
    // Precedence is rebuild, then layout, then refresh. Flags 3 run only layoutAreas, which ends
    // by calling copy, so the refresh bit is covered.
    if (invalidFlags == 65535) {
      rebuildTable();
    } else if ((invalidFlags & 0x2) != 0) {
      layoutAreas(false);
    } else if ((invalidFlags & 0x1) != 0) {
      copy(false);
    }
    // Reached only when no step threw. After an SF the flags stay set, so the next release tries
    // again.
    invalidFlags = 0;
  }

  void C()
  {
    areaDirty = true;
  }

  void B() {
    if (areaDirty)
      clearArea();
  }

  private void clearArea()
  {
    formatRules.K();
    areaDirty = false;
  }

  public final OH getSheet()
  {
    return sheet;
  }

  public TI getBook() {
    return book;
  }

  /**
   * The book's group supplies the resources, the locales and the release-lock listener list used
   * throughout.
   */
  protected Y.IC D() {
    return book.getGroup();
  }

  protected AF F()
  {
    return book.getPivotGroupImpl();
  }
  protected void J() {
    book.getLock();
  }
  protected void S() {
    book.releaseLock();
  }

  /**
   * The option accessors below read and write plain fields. Apart from C(boolean), the setters do
   * not mark the table invalid, so a change shows only after I(int) or Z() is called.
   */
  protected final boolean A()
  {
    return rowGrandTotals;
  }

  protected final boolean E() {
    return columnGrandTotals;
  }

  protected final boolean G()
  {
    return useAutoFormatting;
  }

  protected final boolean H()
  {
    return autoFormatOption;
  }

  protected final boolean K()
  {
    return applyFont;
  }

  protected final boolean L()
  {
    return applyAlignment;
  }

  protected final boolean M()
  {
    return applyBorder;
  }

  protected final boolean N()
  {
    return applyPattern;
  }

  protected final boolean O()
  {
    return applyNumber;
  }

  protected final boolean P()
  {
    return showItems;
  }

  protected final void I(boolean value) {
    rowGrandTotals = value;
  }

  protected final void Z(boolean value)
  {
    columnGrandTotals = value;
  }

  /**
   * Turning auto formatting off also calls autoFormat.J(); turning it on does not.
   */
  protected final void C(boolean value)
  {
    useAutoFormatting = value;
    if (!useAutoFormatting)
      autoFormat.J();
  }

  protected final void B(boolean value) {
    autoFormatOption = value;
  }

  protected final void D(boolean value)
  {
    applyFont = value;
  }

  protected final void F(boolean value) {
    applyAlignment = value;
  }

  protected final void J(boolean value)
  {
    applyBorder = value;
  }

  protected final void S(boolean value)
  {
    applyPattern = value;
  }

  protected final void A(boolean value)
  {
    applyNumber = value;
  }

  protected final void E(boolean value)
  {
    showItems = value;
  }

  protected final boolean Q() {
    return pageOverThenDown;
  }

  protected final boolean R() {
    return extraFlag1;
  }

  protected final boolean T() {
    return extraFlag2;
  }

  protected final int U()
  {
    return pageFieldWrap;
  }

  protected final void G(boolean value) {
    pageOverThenDown = value;
  }

  protected final void H(boolean value)
  {
    extraFlag1 = value;
  }

  protected final void K(boolean value)
  {
    extraFlag2 = value;
  }

  protected final void Z(int value)
  {
    pageFieldWrap = value;
  }

  protected final boolean W() {
    return extraFlag3;
  }

  protected final boolean X() {
    return drillingEnabled;
  }

  protected final boolean Y() {
    return fieldListDisabled;
  }

  protected final boolean i() {
    return extraFlag4;
  }

  protected final boolean z() {
    return mergedItems;
  }

  protected final boolean c() {
    return errorCaptionEnabled;
  }

  protected final boolean b() {
    return missingCaptionEnabled;
  }

  protected final boolean d() {
    return subtotalHidden;
  }

  protected final void L(boolean value) {
    extraFlag3 = value;
  }

  protected final void M(boolean value)
  {
    drillingEnabled = value;
  }

  protected final void N(boolean value)
  {
    fieldListDisabled = value;
  }

  protected final void O(boolean value)
  {
    extraFlag4 = value;
  }

  protected final void P(boolean value)
  {
    mergedItems = value;
  }

  protected final void Q(boolean value)
  {
    errorCaptionEnabled = value;
  }

  protected final void R(boolean value)
  {
    missingCaptionEnabled = value;
  }

  protected final void T(boolean value)
  {
    subtotalHidden = value;
  }

  protected final boolean IEEEremainder()
  {
    return circularReferenceFlag;
  }

  protected final boolean add()
  {
    return tooManyItemsFlag;
  }

  protected final void U(boolean value) {
    circularReferenceFlag = value;
  }

  protected final void V(boolean value)
  {
    tooManyItemsFlag = value;
  }

  public ZK getBounds()
  {
    return bounds;
  }

  /**
   * Sets bounds directly, without layout or an invalid flag.
   */
  protected void I(int row1, int col1, int row2, int col2)
  {
    bounds.set(row1, col1, row2, col2);
  }

  protected void I(ZK range)
  {
    bounds.copy(range);
  }

  protected ZG f()
  {
    return areaList;
  }

  public ZK getSelectionRange()
  {
    return selectionRange;
  }

  protected int j() {
    return headerRow;
  }

  protected void C(int row) {
    headerRow = row;
  }

  protected int s() {
    return dataRow;
  }

  /**
   * Header row relative to the table top. For example, bounds row1 5 and headerRow 7 give 2.
   * setFirstHeaderRow does the reverse.
   */
  public int getFirstHeaderRow()
  {
    return j() - getBounds().getRow1();
  }

  protected void B(int row) {
    dataRow = row;
  }

  protected int a() {
    return dataColumn;
  }

  public int getFirstDataColumnX()
  {
    return a() - getBounds().getCol1();
  }

  protected void D(int col) {
    dataColumn = col;
  }

  protected void I(short axis) {
    dataAxis = axis;
  }

  protected void F(int position) {
    dataPosition = position;
  }

  public UZ getCache()
  {
    return (UZ)cacheLink.getSource();
  }

  /**
   * A null cache is ignored, so the table keeps its current source.
   */
  protected void I(UZ cache) {
    if (cache != null)
      cacheLink.setSource(cache);
  }

  protected final Y.MJ e()
  {
    return getCache().V();
  }

  public boolean isUsing(com.selnotia.ss.YB source)
  {
    return getCache().H() == source;
  }

  public Y.R_2 getName() {
    return name;
  }

  /**
   * A null text clears the name instead of storing an empty one.
   */
  protected void I(String text) {
    name = (text != null ? new Y.R_2(text) : null);
  }

  protected void I(Y.R_2 value) {
    name = value;
  }

  protected Y_2 g()
  {
    return autoFormat;
  }

  /**
   * Marks a full rebuild before changing anything, so even the early return leaves the table
   * queued for a rebuild.
   */
  public void setAutoFormat(short format)
    throws SF
  {
    Z();
    autoFormat.I(format);

    // Auto formatting and number formats are always switched on. A classic format switches off the
    // option flag and the font, alignment, border and pattern flags, while any other format
    // switches them on.
    C(true);
    A(true);

    boolean formatted = !autoFormat.isClassic();
    B(formatted);
    D(formatted);
    F(formatted);
    J(formatted);
    S(formatted);

    // When neither autoFormat.E() nor autoFormat.A() holds, three per-field flags are cleared on
    // every field and no field is moved between areas.
    if ((!autoFormat.E()) && (!autoFormat.A())) {
      int i = II();
      while (i-- > 0) {
        CB field = S(i);
        field.N(false);
        field.P(false);
        field.O(false);
      }
      return;
    }
    KJ columns = k();
    KJ rows = h();
    FC.DataField dataField = q();
    // Only applies when the data field currently has the row area as its area.
    if (dataField.VI() == rows)
    {
      columns.I(rows, dataField, 0);
    }

    // Area type 2, so the data axis becomes the column area whichever branch follows.
    I((short)2);

    if (autoFormat.E()) {
      for (int i = columns.G(); i-- > 0; )
      {
        UD field = columns.Z(i);
        if (!field.Z())
          rows.I(columns, field, 0);
      }
    }
    else {
      V_2 dataFieldArea = dataField.VI();
      // Counts column entries without the data field. For example, a column area holding only the
      // placed data field counts 0, so with two or more row entries the first row entry is passed
      // to the column area.
      if ((columns.G() - (dataFieldArea != null ? 1 : 0) == 0) && (rows.G() > 1)) {
        columns.I(rows, rows.Z(0), 0);
      }
    }
    // The two per-field flags come from the chosen auto format and are set on every cache-backed
    // field.
    boolean flagN = autoFormat.I();
    boolean flagP = autoFormat.Z();
    int i = II();
    while (i-- > 0) {
      CB field = S(i);
      field.N(flagN);
      field.P(flagP);
    }

    h().T();
  }

  private TF applyDefinitionImpl(MF definition)
    throws SF
  {
    return definition.I(this);
  }

  private MF createDefinition() {
    ZK location = getBounds();
    BK topLeft = new BK(location.getRow1(), location.getCol1());
    MF definition = new MF(getSheet(), topLeft, getSheet(), location);
    definition.Z(this);
    return definition;
  }

  public boolean isHidingGridlines()
  {
    return (g().E()) || (g().A()) || (h().P());
  }

  protected final KJ h() {
    return rowArea;
  }

  protected final KJ k() {
    return columnArea;
  }

  protected final KJ W(boolean rows) {
    return rows ? this.rowArea : this.columnArea;
  }

  protected final LD l() {
    return pageArea;
  }

  protected final FC m() {
    return dataArea;
  }

  /**
   * Area types 1 to 4 select rows, columns, pages and data; any other value yields null.
   */
  public final V_2 getArea(short areaType)
  {
    V_2 area = null;
    switch (areaType)
    {
    case 1:
      area = rowArea;
      break;
    case 2:
      area = columnArea;
      break;
    case 3:
      area = pageArea;
      break;
    case 4:
      area = dataArea;
      break;
    default:
      break;
    }

    return area;
  }

  /**
   * Zero-based form: 0 is rows through 3 is data, matching getAreaCount's 4.
   */
  public final V_2 getArea(int index) {
    return getArea((short)(index + 1));
  }

  public final int getAreaCount() {
    return 4;
  }

  /**
   * Areas are tested in the order pages, rows, columns, data, and the first whose Z(row, col)
   * holds is returned. A cell claimed by two areas therefore goes to the earlier one.
   */
  protected final V_2 I(int row, int col) {
    if (pageArea.Z(row, col)) return pageArea;
    if (rowArea.Z(row, col)) return rowArea;
    if (columnArea.Z(row, col)) return columnArea;
    if (dataArea.Z(row, col)) return dataArea;
    return null;
  }

  /**
   * Tests only the two corners of the range; interior cells are not checked.
   */
  public boolean pageAreaContains(CK range)
  {
    if (pageArea.Z(range.getRow1(), range.getCol1()))
      return pageArea.Z(range.getRow2(), range.getCol2());
    return false;
  }

  protected final UD Z(int row, int col)
  {
    V_2 area = I(row, col);
    if (area == null) return null;
    return area.D(row, col);
  }

  protected final boolean C(int row, int col)
  {
    V_2 area = I(row, col);
    if (area == null) return false;
    return area.B(row, col);
  }

  /**
   * The area named by dataAxis, so it is null if dataAxis is outside 1 to 4.
   */
  protected final V_2 n() {
    return getArea(dataAxis);
  }
  protected final int o() {
    return dataPosition;
  }

  protected final Y.R_2 p() {
    if (cachedResourceName == null)
      cachedResourceName = new Y.R_2(I_2.getResources(D()).getString(1073741848));
    return cachedResourceName;
  }

  protected final FC.DataField q() {
    return (FC.DataField)fields.I(0);
  }

  /**
   * Prefers the auto format's text. The resource fallback is loaded once and cached.
   */
  protected final String r()
  {
    String text = autoFormat.G();
    if (text == null) {
      if (fallbackText == null)
        fallbackText = I_2.getResources(D()).getString(1073741827);
      return fallbackText;
    }
    return text;
  }

  protected final String t() {
    if (resourceText1 == null)
      resourceText1 = I_2.getResources(D()).getString(1073741828);
    return resourceText1;
  }

  protected final String u() {
    if (resourceText2 == null)
      resourceText2 = I_2.getResources(D()).getString(1073741829);
    return resourceText2;
  }

  protected final String v() {
    if (resourceText3 == null)
      resourceText3 = I_2.getResources(D()).getString(1073741830);
    return resourceText3;
  }

  protected final String w() {
    if (resourceText4 == null)
      resourceText4 = I_2.getResources(D()).getString(1073741831);
    return resourceText4;
  }

  protected final String x() {
    if (resourceText5 == null)
      resourceText5 = I_2.getResources(D()).getString(1073741832);
    return resourceText5;
  }

  /**
   * The array is loaded on first use. The index is not checked here, so an index past the array's
   * end throws ArrayIndexOutOfBoundsException.
   */
  protected final String J(int index) {
    if (resourceTexts == null)
      resourceTexts = I_2.getResources(D()).getStringArray(1073741849);
    return resourceTexts[index];
  }

  /**
   * Valid indexes are 0 to 10. All eleven strings load together on the first call.
   */
  protected final String Z(short index) {
    if (indexedTexts == null) {
      indexedTexts = new String[11];
      indexedTexts[0] = I_2.getResources(D()).getString(1073741850);
      indexedTexts[1] = I_2.getResources(D()).getString(1073741851);
      indexedTexts[2] = I_2.getResources(D()).getString(1073741852);
      indexedTexts[3] = I_2.getResources(D()).getString(1073741853);
      indexedTexts[4] = I_2.getResources(D()).getString(1073741854);
      indexedTexts[5] = I_2.getResources(D()).getString(1073741855);
      indexedTexts[6] = I_2.getResources(D()).getString(1073741856);
      indexedTexts[7] = I_2.getResources(D()).getString(1073741857);
      indexedTexts[8] = I_2.getResources(D()).getString(1073741858);
      indexedTexts[9] = I_2.getResources(D()).getString(1073741859);
      indexedTexts[10] = I_2.getResources(D()).getString(1073741860);
    }
    return indexedTexts[index];
  }

  protected final String y() {
    if (resourceText6 == null)
      resourceText6 = I_2.getResources(D()).getString(1073741885);
    return resourceText6;
  }

  // the first entry of the field list is the data field
  protected int II() {
    // A table holding only the data field gives 0.
    return fields.getSize() - 1;
  }

  protected final CB S(int index) {
    return (CB)fields.I(index + 1);
  }

  /**
   * The index -2 selects the data field; any other value is a field index.
   */
  public UD getField000(int index)
  {
    return index != -2 ? S(index) : q();
  }

  /**
   * Turns a list position into a field index. A miss stays -1, but a match on the data field at
   * list position 0 also becomes -1, so callers that accept the data field must test its name
   * first, as A(R_2) does.
   */
  protected int Z(Y.R_2 fieldName) {
    int i = fields.I(fieldName);

    return i > -1 ? i - 1 : i;
  }

  public int findFieldIndex(A_2 field) {
    int i = fields.find(field);

    return i > -1 ? i - 1 : i;
  }

  /**
   * Together with findCalculatedField, this numbers calculated fields 0, 1, ... in field order. An
   * index at or past the count gives null.
   */
  private int countCalculatedFields()
  {
    int count = 0;
    int fieldCount = II();
    for (int i = 0; i < fieldCount; i++) {
      CB field = S(i);
      if (field.isCalculated())
        count++;
    }
    return count;
  }

  private UD findCalculatedField(int index) {
    int calculatedIndex = 0;
    int fieldCount = II();
    for (int i = 0; i < fieldCount; i++) {
      CB field = S(i);
      if (field.isCalculated()) {
        if (index == calculatedIndex)
          return field;
        calculatedIndex++;
      }
    }
    return null;
  }

  /**
   * Counts down from II() - 1, giving each field its own position as its legacy new index.
   */
  protected void ZI()
  {
    int i = II();
    while (--i >= 0)
      S(i).setLegacyNewIndex(i);
  }

  /**
   * True if any placed field reports UI(); otherwise the data area decides.
   */
  protected boolean CI()
  {
    int i = II();
    while (i-- > 0) {
      CB field = S(i);
      if ((field.VI() != null) && (field.UI()))
        return true;
    }
    return dataArea.T();
  }

  /**
   * Looks in the page area first, then the row area, then the column area; null if none has a
   * listener for the view.
   */
  public BB getFilterControlListener(AJ.View view)
  {
    CC listener = l().I(view);
    if (listener == null)
    {
      listener = h().I(view);
      if (listener == null)
        listener = k().I(view);
    }
    return listener;
  }

  protected void B(int rows, int columns) {
    rowPageCount = rows; columnPageCount = columns; }

  protected int BI()
  {
    return rowPageCount;
  }
  protected int DI() {
    return columnPageCount;
  }
  protected Y.R_2 FI() {
    return errorCaption;
  }
  protected Y.R_2 JI() {
    return missingCaption;
  }
  protected Y.R_2 SI() {
    return tag;
  }
  protected Y.R_2 AI() {
    return pageStyle;
  }
  protected Y.R_2 EI() {
    return pivotRangeStyle;
  }
  protected Y.R_2 GI() {
    return vacatedStyle;
  }
  protected Y.R_2 HI() {
    return defaultName;
  }
  protected void Z(String text) {
    errorCaption = (text != null ? new Y.R_2(text) : null);
  }
  protected void C(Y.R_2 value) {
    errorCaption = value;
  }

  protected void C(String text) {
    missingCaption = (text != null ? new Y.R_2(text) : null);
  }

  /**
   * An empty caption is stored as null, the same as no caption.
   */
  protected void B(Y.R_2 value) {
    missingCaption = (value != null ? value.length() == 0 ? null : value : null);
  }

  protected void D(Y.R_2 value) {
    tag = value;
  }
  protected void F(Y.R_2 value) {
    pageStyle = value;
  }

  protected void J(Y.R_2 value) {
    pivotRangeStyle = value;
  }
  protected void S(Y.R_2 value) {
    vacatedStyle = value;
  }
  KB KI() {
    return formatHelper;
  }

  protected int LI() {
    return formatRules.L();
  }

  protected void I(VJ rule) {
    formatRules.I(rule);
  }

  protected VJ A(int index)
  {
    return formatRules.I(index);
  }

  /**
   * Marks the cache, every field, the data area and each rule's value format as used.
   */
  public void setUsed() {
    getCache().setUsed();
    for (int i = 0; i < II(); i++)
      S(i).I(this);
    m().I(this);

    int ruleCount = LI();
    for (int i = 0; i < ruleCount; i++)
      ((HB)A(i).C()).markValueFormatUsed();
  }

  /**
   * The new field is appended at the end, so its field index is II() - 1 afterwards.
   */
  protected CB I(int cacheIndex, int value, Y.R_2 fieldName)
  {
    CB field = new CB(this, getCache().J(cacheIndex), value, fieldName);
    fields.add(field);
    return field;
  }

  protected CB addRule(BZ cacheField) {
    CB field = new CB(this, cacheField);
    fields.add(field);
    return field;
  }

  /**
   * Linear search from the last field; null when no field wraps cacheField.
   */
  protected CB I(BZ cacheField) {
    for (int i = II(); --i >= 0; )
    {
      CB field = S(i);
      if (field.u() == cacheField)
        return field;
    }
    return null;
  }

  /**
   * Goes through the shared nameBuffer and Z(R_2). It returns null for an unknown name and also
   * for the data field's name.
   */
  protected CB B(String fieldName) {
    nameBuffer.init(fieldName);
    int i = Z(nameBuffer);
    if (i == -1) return null;
    return S(i);
  }

  /**
   * Despite its name, this takes the field out of the table. It detaches the field from the first
   * of rows, columns or pages that holds it, and also from the data area. Then it drops the field
   * from the list, marks it deleted and disposes it. Every later field's index falls by one.
   */
  protected void append(CB field)
    throws SF
  {
    if (h().C(field) >= 0)
      h().I(field, false);
    else if (k().C(field) >= 0)
      k().I(field, false);
    else if (l().C(field) >= 0) {
      l().I(field, false);
    }
    if (m().C(field) >= 0)
      m().I(field, false);
    fields.remove(field);
    field.setDeleted();
    field.dispose();
  }

  /**
   * The data field's name is matched without regard to case and checked first. Then come
   * cache-backed fields, then the data area's own lookup by string.
   */
  protected UD A(Y.R_2 fieldName) {
    FC.DataField dataField = q();
    if (fieldName.equalsIgnoreCase(dataField.getName()))
      return dataField;
    int i = Z(fieldName);
    if (i != -1)
      return S(i);
    return m().I(fieldName.toString());
  }

  /**
   * Visits every anchor in the rectangle. Another table's body or page anchor throws
   * ePivotRangesOverlap. When doingPages is set, one of this table's page anchors lying wholly
   * inside the rectangle makes the result false. Whole-table anchors leave the result as it is,
   * and other anchors use the base visitor's answer.
   */
  private boolean checkOverlap(final boolean doingPages, int row1, int col1, int row2, int col2)
    throws com.selnotia.ss.MD
  {
    class PivotAnchorVisitor extends OH.CheckAnchorVisitor
    {
      boolean result = true;

      public boolean getResult() {
        return result;
      }

      protected boolean I(N_2 candidate, N_2.Params params) throws com.selnotia.ss.MD {
        N_2.EAnchorType type = candidate.getType();
        if (type != N_2.ePivotRange)
        {
          if (type == N_2.ePivotRangeBody) {
            if (((BodyAnchor)candidate).getPivotRange() != TF.this)
              throw new JC(JC.ePivotRangesOverlap);
          }
          else if (type == N_2.ePivotRangePage) {
            if (((LD.Anchor)candidate).getPivotRange() != TF.this)
              throw new JC(JC.ePivotRangesOverlap);

            if ((doingPages) && (candidate.isContainedBy(params.getRow1(), params.getCol1(), params.getRow2(), params.getCol2())))
            {
              result = false;
            }
          }
          else
          {
            result = super.I(candidate, params);
          }
        }
        return result;
      }
    }
    PivotAnchorVisitor visitor = new PivotAnchorVisitor();
    sheet.checkAnchors(visitor, row1, col1, row2, col2);
    return visitor.getResult();
  }

  /**
   * Checks only cells the table does not already cover. For example, with bounds rows 3 to 10 and
   * columns 0 to 4, a new rectangle of rows 3 to 12 and columns 0 to 6 checks rows 11 to 12 across
   * columns 0 to 6, then rows 3 to 10 across columns 5 to 6.
   */
  private boolean checkBodyOverwrite(int row1, int col1, int row2, int col2)
    throws com.selnotia.ss.MD
  {
    boolean found = false;
    // The result is not used, but the call still throws if another table's anchors are in the way.
    checkOverlap(false, row1, col1, row2, col2);
    if (row2 > bounds.getRow2())
      found |= hasValues(bounds.getRow2() + 1, col1, row2, col2);
    if ((col2 > bounds.getCol2()) &&
      (bounds.getRow2() > 0))
    {
      int firstCol = bounds.getCol2() + 1;
      int lastRow = row2 <= bounds.getRow2() ? row2 : bounds.getRow2();

      found |= hasValues(row1, firstCol, lastRow, col2);
    }
    return found;
  }

  /**
   * Scans every cell, even after finding a value, so any array formula that crosses the
   * rectangle's edge throws ePartialArrayFormula.
   */
  private boolean hasValues(int row1, int col1, int row2, int col2)
    throws JC
  {
    boolean found = false;
    UI cells = new UI(sheet, row1,
      col1, row2, col2);
    if (cells.getFirst())
      do
      {
        com.selnotia.ss.BC cell = cells.m_cell;
        if (!cell.isEmpty())
        {
          found = true;
          if (cell.isFormula())
          {
            if (cell.isArrayFormula())
            {
              QZ formula = cell.getFormula();
              if ((formula.getArrayRow1() < row1) || (formula.getArrayRow2() > row2) || (formula.getArrayCol1() < col1) || (formula.getArrayCol2() > col2))
              {
                throw new JC(com.selnotia.ss.MD.ePartialArrayFormula);
              }
            }
          }
        }
      }
      while (cells.getNext());
    return found;
  }

  /**
   * Page fields fill rows row1 - (pageRows + 1) to row1 - 2, leaving one blank row above the body.
   * Each field takes two columns at a three-column stride. With two columns per row in
   * over-then-down order, field 2 goes to the second row at col1. With two rows in down-then-over
   * order, it goes to the first row at col1 + 3.
   */
  private boolean checkPageOverwrite(int row1, int col1, int row2, int col2, int pageFieldCount, int pageRows, int pageColumns)
    throws com.selnotia.ss.MD
  {
    boolean found = false;
    if (pageFieldCount > 0)
    {
      int firstRow = row1 - (pageRows + 1);

      int firstCol = col1;
      int lastRow = row1 - 2;

      int lastCol = firstCol + (pageColumns - 1);
      boolean tooLargeAccepted = false;
      for (int n = 0; n < pageFieldCount; n++) {
        int row;
        int col;
        if (Q())
        {
          row = firstRow + n / pageColumns;
          col = firstCol + 3 * (n % pageColumns);
        }
        else
        {
          row = firstRow + n % pageRows;
          col = firstCol + 3 * (n / pageRows);
        }
        // Column 255 is the last one allowed. onPivotRangeTooLarge is asked once per call; if it
        // refuses, the layout fails with eTooManyRowsColumns.
        if ((!tooLargeAccepted) && (col1 <= 255) && (col + 1 > 255)) {
          if (!eTooManyItems())
            throw new JC(JC.eTooManyRowsColumns);
          tooLargeAccepted = true;
        }
        // Skips spots this table's own page anchor already covers, and spots inside the current
        // bounds' rows and columns.
        if ((!checkOverlap(true, row, col, row, col + 1)) || ((row >= bounds.getRow1()) && (col <= bounds.getCol2())))
          continue;
        found |= hasValues(row, col, row, col + 1);
      }

    }

    return found;
  }

  /**
   * Both checks run first, so overlap and partial-array errors come before any question about
   * overwriting. Values found outside the table then need onValueOverwrite's consent, or
   * eNotOverwritingValues is thrown.
   */
  private void checkOverwrite(int row1, int col1, int row2, int col2, int pageFieldCount, int pageRows, int pageColumns)
    throws com.selnotia.ss.MD
  {
    boolean found = checkBodyOverwrite(row1, col1, row2, col2);

    found |= checkPageOverwrite(row1, col1, row2, col2, pageFieldCount, pageRows, pageColumns);

    if ((found) && (!eTooManyRowsColumns()))
      throw new JC(JC.eNotOverwritingValues);
  }

  /**
   * Computes the new rectangle and the header and data positions from the area counts, checks
   * limits and overwrites, commits, and then refreshes the areas through copy.
   */
  private void layoutAreas(boolean checkCells)
    throws SF
  {
    FC data = m();
    KJ rows = h();
    KJ columns = k();
    LD pages = l();

    // With row entries, the count is 0 when items are hidden and there are no data fields, and
    // rows.b() otherwise. Without row entries, one line is kept if data.G() is positive. The
    // column count follows the same rule.
    int rowItemCount = rows.G() != 0 ? (!showItems) && (data.O() == 0) ? 0 : rows.b() : data.G() <= 0 ? 0 : 1;

    int columnItemCount = columns.G() != 0 ? (!showItems) && (data.O() == 0) ? 0 : columns.b() : data.G() <= 0 ? 0 : 1;

    int dataFieldCount = data.O();

    int rowFieldCount = rows.G();
    int columnFieldCount = columns.G();
    int pageFieldCount = pages.G();

    int row1 = bounds.getRow1();
    int col1 = bounds.getCol1();

    bounds.getRow2();
    bounds.getCol2();

    int pageRows = this.rowPageCount;
    int pageColumns = this.columnPageCount;
    // Wrap 0 gives one row or one column of all page fields. For example, 5 fields with wrap 2
    // give 3 rows of 2 in over-then-down order, or 3 columns of 2 rows otherwise. A count at or
    // below the wrap stays in one line.
    if (pageFieldCount > 0) {
      int wrap = U();
      if (Q())
      {
        if (wrap == 0)
        {
          pageRows = 1;
          pageColumns = pageFieldCount;
        }
        else if (pageFieldCount > wrap)
        {
          pageRows = (pageFieldCount + (wrap - 1)) / wrap;
          pageColumns = wrap;
        }
        else
        {
          pageRows = 1;
          pageColumns = pageFieldCount;
        }
      }
      else if (wrap == 0)
      {
        pageColumns = 1;
        pageRows = pageFieldCount;
      }
      else if (pageFieldCount > wrap)
      {
        pageColumns = (pageFieldCount + (wrap - 1)) / wrap;
        pageRows = wrap;
      }
      else
      {
        pageColumns = 1;
        pageRows = pageFieldCount;
      }
    }

    // Moves the body down so the page grid fits from row 0. For example, pageRows 3 with row1 2 or
    // 3 gives row1 4, and the pages use rows 0 to 2.
    if ((pageRows > 0) && (row1 <= pageRows)) row1 = pageRows + 1;

    // Two rows below row1 when there are row entries but no column entries; otherwise one.
    int newHeaderRow = row1 + ((rows.G() > 0) && (columns.G() == 0) ? 2 : 1);

    // Extra header rows apply only when OI() holds. They equal the column field count; with no
    // column fields there is 1 extra row when there is at most one data field and some row field,
    // else none. For example, 2 column fields put dataRow at row1 + 3.
    int newDataRow = row1 + 1 + (OI() ? columnFieldCount <= 0 ? (dataFieldCount <= 1) && (rowFieldCount != 0) ? 1 : 0 : columnFieldCount : 0);

    // The data starts right of one column per row field, with at least one column.
    int newDataColumn = col1 + (rowFieldCount <= 0 ? 1 : rowFieldCount);

    // A table with no fields on an axis and no data fields reserves 12 extra rows or 5 extra
    // columns. Otherwise the body spans the item count, or for columns the larger of item and
    // field count, minus one.
    int extraRows = (rowFieldCount == 0) && (dataFieldCount == 0) ? 12 : rowItemCount != 0 ? rowItemCount - 1 : 0;
    int extraColumns;
    if ((columnFieldCount == 0) && (dataFieldCount == 0))
      extraColumns = 5;
    else {
      extraColumns = (columnItemCount == 0) && (columnFieldCount == 0) ? 0 : Math.max(columnItemCount, columnFieldCount) - 1;
    }

    int row2 = newDataRow + extraRows;
    int col2 = newDataColumn + extraColumns;
    // A start outside the sheet always fails. An end beyond it is clamped to the last row or
    // column, but only if onPivotRangeTooLarge agrees.
    if ((col1 > 255) || (row1 > 65535))
      throw new JC(JC.eTooManyRowsColumns);

    if ((col2 > 255) || (row2 > 65535)) {
      if (!eTooManyItems())
        throw new JC(JC.eTooManyRowsColumns);
      if (col2 > 255) col2 = 255;
      if (row2 > 65535) row2 = 65535;

    }

    // The check runs before any field is assigned, so a thrown error leaves bounds, page counts
    // and positions as they were.
    if (checkCells) {
      checkOverwrite(row1, col1, row2, col2, pageFieldCount, pageRows, pageColumns);
    }
    bounds.setRow1(row1);
    bounds.setCol1(col1);
    bounds.setRow2(row2);
    bounds.setCol2(col2);
    this.rowPageCount = pageRows;
    this.columnPageCount = pageColumns;
    headerRow = newHeaderRow;
    dataRow = newDataRow;
    dataColumn = newDataColumn;

    copy(checkCells);
  }

  /**
   * Rebuilds selectionRange from the row, column and data selections for bodyAnchor. It then adds
   * the page selections and page ranges for anchor and areaList, clamping the union to the last
   * column 255 and row 65535.
   */
  protected void compare()
  {
    updatingSelection = true;

    areaList.clear();

    selectionRange.copy(h().getSelectionArea());
    selectionRange.union(selectionRange, k().getSelectionArea());
    selectionRange.union(selectionRange, m().getSelectionArea());
    bodyAnchor.init(selectionRange);
    areaList.add(selectionRange);
    LD pages = l();
    int pageFieldCount = pages.G();
    if (pageFieldCount > 0) {
      selectionRange.union(selectionRange, pages.getSelectionArea());
      ZG pageAreas = pages.K();
      for (int i = 0; i < pageFieldCount; i++) {
        ZK area = pageAreas.getArea(i);
        // Widened by one column so each page range covers both cells of its field.
        scratchRange.set(area.getRow1(), area.getCol1(), area.getRow2(), area.getCol2() + 1);
        areaList.add(scratchRange);
      }
    }

    if (selectionRange.getCol2() > 255)
      selectionRange.setCol2(255);
    if (selectionRange.getRow2() > 65535)
      selectionRange.setRow2(65535);
    anchor.init(selectionRange);

    updatingSelection = false;
  }

  /**
   * Clears the cells in anchor's rectangle only after a layout has set positive data row and
   * column. clearingCells stops the anchors from dying or objecting. An SF resets the flag and is
   * dropped.
   */
  private void clearTableCells()
  {
    clearingCells = true;
    try {
      h().W();
      k().W();
      l().T();

      if ((s() > 0) && (a() > 0))
        getSheet().clearRange(anchor.getRow1(),
          anchor.getCol1(), anchor.getRow2(),
          anchor.getCol2(), (short)7);
    }
    catch (SF e) {
      clearingCells = false;
    }
    clearingCells = false;
  }

  /**
   * The area updates run before compare, which builds the selection from them. The clear then uses
   * the anchor rectangle compare has just set, and the page, row and column steps run last.
   */
  protected void copy(boolean clearCells)
    throws SF
  {
    l().I();
    h().I();
    k().I();
    m().I();

    compare();

    if (clearCells) {
      clearTableCells();
    }
    l().O();
    h().U();
    k().U();
  }

  /**
   * Tests the record against every placed field. The record slot comes from the cache field's
   * legacy index, and the item from the value's legacy index. A missing item, an item with B()
   * set, or one its area rejects ends the loop with false. Unplaced fields are skipped, and a
   * table with none placed accepts every record.
   */
  protected boolean I(CacheRecord record)
  {
    boolean matches = true;

    int i = II();
    while (--i >= 0) {
      CB field = S(i);
      if (field.VI() == null)
        continue;
      WZ value = (WZ)record.getObject(
        field.u().getLegacyNewIndex());

      CD item = field.E(value.getLegacyNewIndex());
      matches = (item != null) && (!item.B()) &&
        (field.VI().I(field, item));
      if (!matches) {
        break;
      }
    }
    return matches;
  }

  /**
   * Both ends are inclusive. Each cell loses its text and takes the format formatHelper chooses
   * for its position.
   */
  protected void I(CK range) {
    OH target = getSheet();

    int row2 = range.getRow2();
    int col2 = range.getCol2();
    for (int row = range.getRow1(); row <= row2; row++)
      for (int col = range.getCol1(); col <= col2; col++)
        target.setTextAndFormat(row, col, null, formatHelper.I(row, col), false);
  }

  private void writeTableCells()
  {
    // The merged-items flag goes to the format helper before the areas write their cells, and the
    // helper's I() runs after the sheet is invalidated.
    KI().I(z());

    h().R();
    k().R();
    l().R();
    m().R();

    getSheet().invalidateAll(false, true);

    KI().I();
  }

  /**
   * A null rule set does nothing. For each rule, ruleRange is reset to the whole sheet before the
   * finder works on it, so one rule's range never carries into the next.
   */
  private void applyRules(AS rules)
    throws SF
  {
    if (rules == null)
      return;
    OH targetSheet = getSheet();
    FS finder = new FS();

    int count = rules.L();
    for (int i = 0; i < count; i++) {
      VJ rule = rules.I(i);

      ruleRange.clear();
      ruleRange.add(targetSheet);

      finder.I();
      finder.I(rule, ruleRange);

      ((HB)rule.C()).applyFormats(ruleRange);
    }
  }

  /**
   * The three auto format rule sets run in this fixed order. rebuildTable applies the table's own
   * formatRules after all three.
   */
  private void applyAutoFormatRules() throws SF
  {
    applyRules(autoFormat.K());
    applyRules(autoFormat.H());
    applyRules(autoFormat.L());
  }

  private void applyFormatRules() throws SF
  {
    applyRules(formatRules);
  }

  /**
   * Ends with the overwrite-checked layout, cell writing, formatting and change callbacks. Any SF
   * leaves invalidFlags set for the next validate.
   */
  private void rebuildTable() throws SF {
    B();
    // Clears the too-many-items flag so only this rebuild can set it.
    V(false);

    UZ cache = getCache();
    KJ rows = h();
    KJ columns = k();
    LD pages = l();
    FC data = m();

    int dataFieldCount = data.O();

    int recordCount = cache.M();

    // An invalid cache stops the rebuild before any cell is cleared; validate still resets the
    // flags.
    if (!cache.B()) {
      return;
    }

    // Runs before the areas are reset, so the old anchor rectangle is what gets cleared.
    clearTableCells();

    cache.Y();
    rows.X();
    columns.X();
    pages.L();
    data.P();
    // Records are processed only when items are shown or data fields exist; otherwise the areas
    // stay empty and only layout runs.
    if ((P()) || (m().O() > 0)) {
      rows.Y();
      columns.Y();
      CacheRecord record = new CacheRecord();

      int cacheFieldCount = cache.N();

      record.setSize(II(), true);
      for (int r = 0; r < recordCount; r++) {
        // Fills each record slot, keyed by the cache field's legacy index, with that field's value
        // for record r.
        for (int f = cacheFieldCount; --f >= 0; )
        {
          BZ cacheField = cache.J(f);
          WZ value = cacheField.S(r);

          record.setObject(cacheField.getLegacyNewIndex(),
            value);
        }

        if (!I(record))
          continue;
        SD.Array rowItems = null;
        SD.Array columnItems = null;
        if (rows.I(record))
          rowItems = rows.I(record, dataFieldCount,
            true);
        if (columns.I(record))
          columnItems = columns.I(record,
            dataFieldCount, true);
        // Each row item is paired with each column item for record r. For example, 2 row items and
        // 3 column items give 6 calls.
        if ((rowItems != null) && (columnItems != null)) {
          int columnItemCount = columnItems.getSize();
          for (int ri = rowItems.getSize(); --ri >= 0; ) {
            SD rowItem = rowItems.I(ri);
            for (int ci = columnItemCount; --ci >= 0; )
              data.I(rowItem, columnItems.I(ci), r);
          }
        }
      }
      rows.j();
      columns.j();

      rows.i();
      columns.i();

      rows.C(true);
      columns.C(true);

      // Clears the circular-reference flag before the formula pass; the end of the rebuild reports
      // it if it is set again.
      U(false);
      if (cache.P() > 0) {
        rows.I(true);
        columns.I(true);
        rows.i();
        columns.i();

        data.Z((KJ)null);
        rows.d();
        columns.d();
      }

      int rowItemCount = rows.c();
      int columnItemCount = columns.c();

      // This pass covers pairs where both items report W() and both areas accept them. It skips
      // pairs when neither axis has fields, and runs only with data fields and a positive
      // cache.Q().
      if ((data.O() > 0) && (cache.Q() > 0)) {
        for (int ri = 0; ri < rowItemCount; ri++) {
          SD rowItem = rows.D(ri);
          if (rowItem.W()) {
            for (int ci = 0; ci < columnItemCount; ci++) {
              SD columnItem = columns.D(ci);
              if ((!columnItem.W()) || (!rows.C(rowItem)) || (!columns.C(columnItem)) || ((rows.G() <= 0) && (columns.G() <= 0))) continue;

              data.Z(rowItem, columnItem);
            }

          }

        }

      }

      for (int ri = 0; ri < rowItemCount; ri++) {
        SD rowItem = rows.D(ri);
        if (rowItem.W())
          for (int ci = 0; ci < columnItemCount; ci++) {
            SD columnItem = columns.D(ci);
            if (columnItem.W())
              data.I(rowItem, columnItem);
          }
      }
      rows.Z(false);
      columns.Z(false);

      // Unlike the passes above, this visits every index pair, not only items that report W().
      if (data.W()) {
        int rowCount = rows.c();
        int columnCount = columns.c();
        for (int ri = 0; ri < rowCount; ri++)
          for (int ci = 0; ci < columnCount; ci++)
            data.J(ri, ci);
      }
    }
    int rowLimit = rows.b();
    int columnLimit = columns.b();
    // Item counts of 65535 or more fail before layout, so no cells are written.
    if ((rowLimit >= 65535) || (columnLimit >= 65535))
    {
      throw new JC(JC.eTooManyRowsColumns);
    }
    layoutAreas(true);

    writeTableCells();
    applyAutoFormatRules();
    applyFormatRules();

    rows.Z(true);
    columns.Z(true);

    cache.Y();

    ZI();

    // Problem reports follow the write, and onChanged always comes last.
    book.modified(true);

    if (add())
      find();
    if (IEEEremainder()) {
      equalsIgnoreCase();
    }

    findBodyEntry();
  }

  protected void MI() throws SF {
    getCache().i();
  }

  protected boolean D(int row, int col)
  {
    return (rowArea.I(row, col)) || (columnArea.I(row, col)) || (pageArea.I(row, col)) || (dataArea.I(row, col));
  }

  /**
   * For items with E() set, drill fields are recorded in order up to and including the first item
   * not showing detail. Otherwise, unless L() is set, the first Q() entries are recorded.
   * Non-drill fields are skipped in both cases.
   */
  private void collectItems(V_2 area, SD item, CacheRecord record)
  {
    if (item.E()) {
      int count = area.G();
      for (int j = 0; j < count; j++) {
        UD field = area.Z(j);
        if (!(isDrillField(field)))
          continue;
        int fieldIndex = findFieldIndex(field);
        CD fieldItem = (CD)item.J(j);
        record.setObject(fieldIndex, fieldItem.S());
        if (!fieldItem.isShowingDetail())
          break;
      }
    }
    else if (!item.L()) {
      int count = item.Q();
      for (int j = 0; j < count; j++) {
        UD field = area.Z(j);
        if (!(isDrillField(field)))
          continue;
        record.setObject(findFieldIndex(field),
          ((CD)item.J(j)).S());
      }
    }
  }

  private void collectPageItems(CacheRecord record) {
    int count = pageArea.G();
    for (int j = 0; j < count; j++) {
      CB field = (CB)pageArea.Z(j);
      CD item = field.n();
      if (null != item)
        record.setObject(findFieldIndex(field), item.S());
    }
  }

  /**
   * Drills into a body cell. It builds a filter from the cell's row, column and page items and
   * inserts a new sheet at this sheet's number. It writes a header row of cache field names and
   * every matching record below it, sorts by the drill fields, and returns the sheet.
   */
  protected OH F(int row, int col) throws SF {
    UZ cache = getCache();

    int rowIndex = rowArea.J(row, col);
    int columnIndex = columnArea.J(row, col);

    SD rowItem = rowArea.D(rowIndex);
    SD columnItem = columnArea.D(columnIndex);

    int fieldCount = cache.O();

    CacheRecord filter = new CacheRecord();
    CacheRecord current = new CacheRecord();
    filter.setSize(fieldCount, true);
    current.setSize(fieldCount, true);

    collectItems(rowArea, rowItem, filter);
    collectItems(columnArea, columnItem, filter);
    collectPageItems(filter);

    Y.IC locale = D();
    int sheetNumber = sheet.getSheetNumber();
    book.insertSheets(sheetNumber, 1);
    OH detailSheet = book.getSheet(sheetNumber);

    int outRow = 0;
    for (int f = 0; f < fieldCount; f++)
    {
      detailSheet.setText(outRow, f, cache.J(f).getName().toString());
    }

    outRow++;

    int recordCount = cache.M();
    for (int r = 0; r < recordCount; r++) {
      boolean matches = true;
      for (int f = 0; f < fieldCount; f++) {
        // S(f) is indexed by cache field position, so this relies on fields being in cache order,
        // as reorderFields arranges.
        CB field = S(f);
        if ((field.VI() == null) ||
          (field.b())) continue;
        WZ value = cache.J(f).S(r);
        current.setObject(f, value);

        WZ wanted = filter.I(f);
        if (wanted != null) {
          // Compares by reference, so a match needs the filter and the record to hold the same WZ
          // object.
          matches = wanted == current.I(f);
          if (!matches)
            break;
        }
        else
        {
          // For a placed field with no filter value, the record matches only when
          // field.I(value).I() is false.
          matches = !field.I(value).I(); }
      }
      if (matches) {
        for (int f = 0; f < fieldCount; f++) {
          WZ value = cache.J(f).F(r);
          // MI values become numeric cells through setDateCell; all others are written as text in
          // the group's locale.
          if ((value instanceof MI))
          {
            setDateCell(outRow, f, value.C(), detailSheet);
          }
          else {
            detailSheet.setEntry(outRow, f, value.getValueAsCharBuffer(locale)
              .toString());
          }
        }
        outRow++;
      }
    }

    int rowFieldCount = rowArea.G();
    int columnFieldCount = columnArea.G();
    int[] sortKeys = new int[rowFieldCount + columnFieldCount];
    int keyCount = 0;
    // Keys are 1-based output column numbers. Row fields come first, each axis from its last field
    // to its first.
    for (int i = rowFieldCount; i-- > 0; ) {
      UD field = rowArea.Z(i);
      if (isDrillField(field))
        sortKeys[(keyCount++)] = (findFieldIndex(field) + 1);
    }
    for (int i = columnFieldCount; i-- > 0; ) {
      UD field = columnArea.Z(i);
      if (isDrillField(field)) {
        sortKeys[(keyCount++)] = (findFieldIndex(field) + 1);
      }
    }
    int lastKey = keyCount - 1;

    if (keyCount != sortKeys.length) {
      int[] trimmed = new int[keyCount];
      System.arraycopy(sortKeys, 0, trimmed, 0, keyCount);
      sortKeys = trimmed;
    }

    // Sorts from row 1 down, so the header row stays on top.
    detailSheet.sort(1, 0, outRow - 1, fieldCount - 1, true, sortKeys);

    return detailSheet;
  }

  /**
   * Only plain cache-backed fields qualify: not Z(), calculated or summary, and the cache field
   * reports T().
   */
  private boolean isDrillField(UD field)
  {
    if ((!field.Z()) && (!field.isCalculated()) && (!field.isSummary()))
      return ((CB)field).u().T();
    return false;
  }

  /**
   * Resolves names to the data item, fields and items, then delegates. Any unknown data field,
   * field or item returns the shared errorValue.
   */
  public DS findBodyEntry(int count, Y.R_2 dataFieldName, Y.R_2[] fieldNames, DS[] itemValues)
  {
    if (lookupFields == null) {
      lookupFields = new UD.Array();
    }
    if (lookupItems == null) {
      lookupItems = new CD.Array();
    }
    lookupFields.clearContents();
    lookupItems.clearContents();

    int dataIndex = m().I(dataFieldName);
    if (dataIndex == -1) {
      dataIndex = m().Z(dataFieldName);
      if (dataIndex < 0)
        return errorValue;
    }
    RS dataItem = m().B(dataIndex);

    for (int j = 0; j < count; j++)
    {
      int fieldIndex = Z(fieldNames[j]);
      if (fieldIndex == -1) {
        return errorValue;
      }
      CB field = S(fieldIndex);
      lookupFields.add(field);

      int itemIndex = field.I(itemValues[j]);
      if (itemIndex == -1) {
        return errorValue;
      }
      lookupItems.add(field.A(itemIndex));
    }

    return findBodyEntry(dataItem, lookupFields, lookupItems);
  }

  /**
   * A null dataItem is allowed only when there is exactly one data field. Every listed field must
   * be on the page, row or column area, and the page area must accept the items.
   */
  public DS findBodyEntry(RS dataItem, UD.Array fieldList, CD.Array itemList) {
    LD pages = l();
    KJ rows = h();
    KJ columns = k();

    if (dataItem == null) {
      FC data = m();
      if (data.O() != 1) {
        return errorValue;
      }
      dataItem = data.B(0);
    }

    for (int i = 0; i < fieldList.getSize(); i++) {
      V_2 area = fieldList.I(i).VI();
      if ((area != pages) && (area != rows) && (area != columns)) return errorValue;
    }
    if (!pages.I(fieldList, itemList)) {
      return errorValue;
    }
    int rowOffset = rows.I(dataItem, fieldList, itemList);
    int columnOffset = columns.I(dataItem, fieldList, itemList);

    if ((rowOffset <= -1) || (columnOffset <= -1)) {
      return errorValue;
    }
    // Offsets are relative to the data origin. For example, dataRow 6 with rowOffset 2 reads sheet
    // row 8, and a missing cell yields emptyValue.
    DS cell = sheet.getCell(dataRow + rowOffset, dataColumn + columnOffset);

    if (cell == null) {
      cell = emptyValue;
    }

    return cell;
  }

  /**
   * A matched name writes into result: error 4 for no value, 0 for an empty value, a copy
   * otherwise. An unmatched name returns the shared errorValue instead of result. The name source
   * goes back to the pool on both paths.
   */
  public DS findBodyEntry(Y.R_2 reference, DS result)
  {
    HD nameSource = getPTNameSource(false, true, false, true);
    if (nameSource.I(reference))
    {
      DS value = nameSource.A();
      if (value == null)
        result.setError((short)4);
      else if (value.isEmpty())
        result.setValue(0.0D);
      else {
        result.copy(value);
      }
      releaseNameSource(nameSource);
      return result;
    }
    DS value = errorValue;
    releaseNameSource(nameSource);
    return value;
  }

  /**
   * Every source taken here must be given back through releaseNameSource, or the pool grows by a
   * new HD on the next request.
   */
  public HD getPTNameSource(boolean flag1, boolean flag2, boolean flag3, boolean flag4)
  {
    HD nameSource = I((HD)null);
    nameSource.clear();

    nameSource.I(flag1);
    nameSource.Z(flag2);
    nameSource.C(flag3);
    nameSource.B(flag4);
    return nameSource;
  }

  public void releaseNameSource(HD nameSource) {
    I(nameSource);
    nameSource.clear();
  }

  public GI getBuilderNameSource() {
    return new HI(this);
  }

  // with null takes a name source from the pool, otherwise returns the given one to it
  protected synchronized HD I(HD nameSource) {
    if (nameSource == null) {
      HD taken = nameSourcePool;
      // An empty pool creates a new source bound to this table.
      if (nameSourcePool == null)
        taken = new HD(this);
      else
        nameSourcePool = nameSourcePool.Z();
      return taken;
    }

    // Pushes the source onto the pool. Both branches are synchronized on the table, so threads
    // don't share a source.
    nameSource.I(nameSourcePool);
    nameSourcePool = nameSource;
    return null;
  }

  protected Y.R_2 E(int index) {
    return getCache().D(index).I(this);
  }

  /**
   * Borrows a pooled source for the formula text and returns it before handing back the result.
   */
  protected Y.R_2 I(int index, Y.E_2 locale)
  {
    HD nameSource = I((HD)null);
    Y.R_2 formula = getCache().D(index).C().I(nameSource, locale);

    releaseNameSource(nameSource);
    return formula;
  }

  /**
   * Writes two numbered sections: one row per cache.Q() entry, then a blank row and one row per
   * formula with name and text. Notes follow two rows lower. The titles are bold and italic, and
   * the column header rows get a medium bottom border. For example, two entries in the first
   * section fill rows 2 to 3, and the second title lands on row 5.
   */
  public Sheet listFormulas()
    throws SF
  {
    HD nameSource = I((HD)null);
    int sheetNumber = sheet.getSheetNumber();
    book.insertSheets(sheetNumber, 1);
    Sheet listSheet = book.getSheet(sheetNumber);
    listSheet.setText(0, 0, I_2.getResources(D()).getString(1073741833));
    listSheet.setText(1, 0, I_2.getResources(D()).getString(1073741835));
    listSheet.setText(1, 1, I_2.getResources(D()).getString(1073741836));
    listSheet.setText(1, 2, I_2.getResources(D()).getString(1073741838));
    int row = 2;
    UZ cache = getCache();
    for (int i = 0; i < cache.Q(); i++) {
      listSheet.setText(row, 0, Integer.toString(i + 1));
      listSheet.setText(row, 1, cache.F(i).I(nameSource).toString());
      listSheet.setText(row++, 2, cache.F(i).Z(nameSource).toString());
    }
    row++;

    int itemHeaderRow = row;
    listSheet.setText(row, 0, I_2.getResources(D()).getString(1073741834));
    row++;
    listSheet.setText(row, 0, I_2.getResources(D()).getString(1073741835));
    listSheet.setText(row, 1, I_2.getResources(D()).getString(1073741837));
    listSheet.setText(row++, 2, I_2.getResources(D()).getString(1073741838));
    for (int i = 0; i < cache.P(); i++) {
      listSheet.setText(row, 0, Integer.toString(i + 1));
      listSheet.setText(row, 1, E(i).toString());
      listSheet.setText(row++, 2, I(i, D().getBasicLocaleInfo())
        .toString());
    }
    int notesRow = row + 2;
    listSheet.setText(notesRow, 0, I_2.getResources(D()).getString(1073741839));
    listSheet.setText(notesRow, 1, I_2.getResources(D()).getString(1073741840));
    listSheet.setText(notesRow + 1, 1, I_2.getResources(D()).getString(1073741841));
    listSheet.setText(notesRow + 3, 1, I_2.getResources(D()).getString(1073741842));
    listSheet.setText(notesRow + 4, 1, I_2.getResources(D()).getString(1073741843));

    com.selnotia.ss.HC format = new com.selnotia.ss.HC(book);
    format.setFontBold(true);
    format.setFontItalic(true);
    format.setCellFormats(listSheet, 0, 0, 0, 0);
    format.setCellFormats(listSheet, itemHeaderRow, 0, itemHeaderRow, 0);
    format.setCellFormats(listSheet, notesRow, 0, notesRow, 0);
    format.setFontItalic(false);
    format.border().setStyleAndColor(GZ.eBorderBottom, GZ.eBorderMedium, 0);
    format.setCellFormats(listSheet, itemHeaderRow + 1, 0, itemHeaderRow + 1, 2);
    format.setCellFormats(listSheet, 1, 0, 1, 2);
    listSheet.setColWidthAuto(0, 0, 1, 0, false);

    releaseNameSource(nameSource);
    return listSheet;
  }

  protected void E(Y.R_2 fieldName)
    throws SF
  {
    // Uses the list position directly, without the one-place shift that field indexes use.
    int i = fields.I(fieldName);
    getCache().I(((ZC)((CB)fields.I(i)).u()));
  }

  /**
   * Adds a formula field to the cache and returns its table field. An empty or null name is
   * replaced by the first unused numbered name. A field for which UI() is false is put on the data
   * area and a full rebuild is requested.
   */
  protected CB I(Y.R_2 fieldName, Y.R_2 formula, Y.E_2 locale)
    throws SF
  {
    HD nameSource = I((HD)null);

    if ((fieldName == null) || (fieldName.m_nLength == 0))
      fieldName = ePartialArrayFormula(I_2.getResources(getBook().getGroup()).getString(1073741824));

    getCache().I(fieldName, formula, nameSource, locale);
    CB field = S(Z(fieldName));
    if (!field.UI())
    {
      m().I(null, field, -1, true);
      Z();
    }

    releaseNameSource(nameSource);
    return field;
  }

  // builds the first name from the pattern, numbered from 1, that no field uses yet
  protected Y.R_2 ePartialArrayFormula(String pattern) {
    // Names are compared through the cache's compare with the flag set to true. For example, if
    // the name for 1 is taken and the name for 2 is free, the name for 2 is returned.
    Y.R_2 candidate = new Y.R_2();
    nextNumber:
    for (int i = 1; ; i++) {
      candidate.init(I_2.formatString(pattern, Integer.toString(i)));

      for (int j = 0; j < fields.getSize(); j++) {
        Y.R_2 existing = fields.I(j).getName();
        if (e().compare(candidate.m_chars, candidate.m_nLength,
          existing.m_chars, existing.m_nLength, true) == 0)
          continue nextNumber;
      }
      return candidate;
    }
  }

  /**
   * Fills results with one value per item of field's cache field, so the array needs at least that
   * many entries. Filtered records feed the calculator first. Calculated items then get one pass
   * each, with the item filter holding that single item. Formula fields get a pass per item before
   * the final values are read.
   */
  void I(CB field, BZ baseField, int baseItem, double[] results)
    throws JC
  {
    M_2 calculator = new M_2(this);
    calculator.I(baseField, baseItem);

    ZI();

    CacheRecord record = new CacheRecord();
    record.setSize(II(), true);

    UZ cache = getCache();
    for (int r = 0; r < cache.M(); r++) {
      int f = cache.N();
      while (--f >= 0) {
        BZ cacheField = getCache().J(f);
        WZ value = cacheField.S(r);
        record.setObject(cacheField.getLegacyNewIndex(), value);
      }

      if (!(I(record)))
        continue;
      calculator.I(field.u().S(r).getLegacyNewIndex(), 0, r);
    }

    if ((cache.P() > 0) && (!(field.U().T().u() instanceof ZC)))
    {
      BZ sourceField = field.u();
      VJ rule = VJ.createDataItemsRule(cache, false, true);
      YB itemFilter = new YB(rule, baseField, true);
      itemFilter.I(1);
      rule.addFilter(itemFilter);

      AS.LastRelevantEvaluator evaluator = cache.I(this);
      for (int i = 0; i < sourceField.b(); i++) {
        WZ value = sourceField.J(i);
        if (!value.isCalculated())
          continue;
        itemFilter.addItem((IC)value);
        VJ itemRule = evaluator.I(rule);

        m().I(false);

        calculator.I(i, 0, itemRule, -1, field, 3);

        // Removes the item added above, so the filter holds at most one item per pass.
        itemFilter.removeItem(0);
      }
      U(false);
    }

    int itemCount = field.u().b();
    BZ baseSource = field.V() != null ? field.V().T().u() :
      field.u();
    if ((baseSource instanceof ZC))
    {
      OB.Field formulaField = ((ZC)baseSource).ZI();
      for (int i = 0; i < itemCount; i++) {
        calculator.I(i, 0, formulaField,
          null, 3);
      }
    }
    for (int i = 0; i < itemCount; i++)
      results[i] = calculator.I(i, 0,
        field.V().T().u().getLegacyNewIndex(),
        baseItem, field.i());
  }

  /**
   * When the range covers every area in areaList, one rule for the whole table is added. When it
   * only overlaps them, each area adds rules for its own part. Nothing is added when the page
   * area's C(0) is null.
   */
  public void getRules(PJ rules, CK range)
  {
    if (l().C(0) == null) {
      return;
    }
    ZG areas = f();
    if (range.contains(areas)) {
      rules.addRule(VJ.createPivotRangeRule(this));
    }
    else if (areas.intersects(range.getRow1(), range.getCol1(), range.getRow2(), range.getCol2()))
    {
      rowArea.I(rules, range);
      columnArea.I(rules, range);
      dataArea.I(rules, range);
      pageArea.I(rules, range);
    }
  }

  protected void NI() throws WB
  {
    if (PI())
      throw new WB(WB.eInvalidPivotRange);
  }

  /**
   * Decides whether extra header rows go above the data in layoutAreas. A classic format always
   * says yes, and more than one column field says yes. Otherwise, with data on columns it needs at
   * most one data field and exactly one column field. With data elsewhere it needs several data
   * fields or any column field.
   */
  protected boolean OI()
  {
    boolean result;
    int dataFieldCount = m().O();
    int columnFieldCount = k().G();
    if (autoFormat.isClassic())
    {
      result = true;
    }
    else {
      result = columnFieldCount > 1;
    }

    if (!result) {
      if (n() == k())
      {
        result = (dataFieldCount <= 1) && (columnFieldCount == 1);
      } else
        result = (dataFieldCount > 1) || (columnFieldCount > 0);
    }
    return result;
  }

  protected boolean I(String oldName, String newName)
  {
    return getBook().getPivotGroupImpl().onPageItemRename(oldName, newName);
  }

  /**
   * layoutAreas and checkPageOverwrite go on only when this returns true, and fail with
   * eTooManyRowsColumns otherwise.
   */
  protected boolean eTooManyItems()
  {
    return getBook().getPivotGroupImpl().onPivotRangeTooLarge();
  }

  /**
   * checkOverwrite goes on only when this returns true.
   */
  protected boolean eTooManyRowsColumns()
  {
    return getBook().getPivotGroupImpl().onValueOverwrite();
  }

  protected void equalsIgnoreCase()
    throws SF
  {
    getBook().getPivotGroupImpl().onError(NC.EType.eCircularReference);
  }

  protected void find()
    throws SF
  {
    getBook().getPivotGroupImpl().onError(NC.EType.eTooManyItems);
  }

  protected void findBodyEntry() throws SF {
    getBook().getPivotGroupImpl().onChanged(this);
  }

  /**
   * Marks every field index unused, then matches each cache field to an existing field or creates
   * one, and marks it used. reorderFields drops the fields still unused and sorts the rest into
   * cache order. Names are made unique and a full rebuild is queued. An SF stops the work without
   * being reported.
   */
  public void onCacheChanged(UZ cache)
  {
    try
    {
      fields.setNewIndexToUnused();
      I(cache);
      int count = getCache().N();
      for (int j = 0; j < count; j++) {
        BZ cacheField = getCache().J(j);
        CB field = I(cacheField);
        if (field == null)
          field = addRule(cacheField);
        else {
          field.I(false, true);
        }
        field.setUsed();
      }

      reorderFields();

      makeNamesUnique();

      m().U();

      Z();
    }
    catch (SF e)
    {
    }
  }

  /**
   * Pushes usage back into each cache field for which N() is false, skipping cache fields with no
   * table field. Placement outside the data area sets M, and a field with items sets N when O() is
   * false.
   */
  public void onFindUsedFields(UZ cache)
  {
    I(cache);
    int count = getCache().N();
    for (int j = 0; j < count; j++) {
      BZ cacheField = getCache().J(j);
      if (cacheField.N())
        continue;
      CB field = I(cacheField);
      if (field != null) {
        V_2 area = field.VI();
        if ((area != null) && (area != m())) {
          cacheField.M(!field.u().B());
        }
        if ((!cacheField.O()) && (field.v() > 0))
          cacheField.N(true);
      }
    }
  }

  // moves every field to the index of its cache field and drops the unused ones
  private void reorderFields() throws SF
  {
    restart:
    while (true) {
      int i = II();
      while (--i >= 0)
      {
        CB field = S(i);
        if (!field.isUnusedIndexFlag())
        {
          if (field.u().getLegacyNewIndex() != i) {
            // Follows the chain of targets: each swap puts one field in its place and brings the
            // displaced field to slot i. For example, fields B and A at slots 0 and 1 with targets
            // 1 and 0 are fixed by one swap. An unused displaced field is removed and the chain
            // stops.
            do
            {
              int target = field.u().getLegacyNewIndex();
              CB displaced = S(target);
              fields.setObject(target + 1, field);
              fields.setObject(i + 1, displaced);
              if (displaced.isUnusedIndexFlag())
              {
                append(displaced);
                break;
              }
              field = displaced;
            }
            while (field.u().getLegacyNewIndex() != i);
            continue restart;
          }
          continue;
        }
        append(field);
      }
      fields.setNewIndexToIdentity();
      return;
    }
  }

  /**
   * Tries each field's name, then the name with 2, 3 and so on appended, until no other field's
   * name compares equal. The field is renamed only when the plain name clashed. For example, two
   * fields with the same name leave the first one with 2 appended and the second one unchanged.
   */
  private void makeNamesUnique() {
    int count = II();
    for (int j = 0; j < count; j++) {
      Object pending = null;
      CB field = S(j);

      int attempt = 0;
      while (true) {
        Y.R_2 candidate = new Y.R_2(field.getName());

        if (attempt++ > 0) {
          candidate.append(attempt);
        }
        int m;
        for (m = 0; m < count; m++) {
          if (m == j)
            continue;
          CB other = S(m);
          if (candidate.compare(D(), other.getName(), true) == 0)
            break;
        }
        if (m >= count) {
          if (attempt >= 2)
            field.setName(candidate);
          break;
        }
      }
    }
  }

  /**
   * Takes S(i) for each cache field position, so it relies on fields matching cache order. Items
   * are walked from the end, so removing one doesn't skip the next. Afterwards a full rebuild is
   * queued.
   */
  public void onCalcItemDeleted() {
    for (int i = 0; i < getCache().N(); ) {
      CB field = S(i);
      int j = field.v();
      while (j-- > 0) {
        CD item = field.A(j);
        WZ value = item.S();
        if ((!item.C()) || (!value.isUnusedIndexFlag()))
          continue;
        field.Z(item);
      }
      i++;
    }

    Z();
  }

  /**
   * For a DD group whose field is not yet placed, it finds the first member placed in an area
   * where Q() is not 3 and puts the group field there at position 0. Then append removes each
   * member's field from the table. An SF ends this without being reported.
   */
  public void onStartGroup(BZ cacheField)
  {
    try {
      PC group = cacheField.W();
      if ((group instanceof DD)) {
        CB field = I(cacheField);
        if (field.VI() == null)
        {
          V_2 area = null;
          BZ member = group.J();
          while (member != null)
          {
            area = I(member).VI();
            if ((area != null) && (area.Q() != 3)) {
              break;
            }
            member = member.W().E();
            area = null;
          }

          if (area != null) {
            area.I(null, field, 0);
          }
        }
        for (BZ member = group.G(); member != null; member = member.W().G()) {
          append(I(member));
        }
      }
    } catch (SF e) {
    }
  }

  /**
   * For a DD group placed in an area where Q() is not 3, each member's field goes into that area
   * at position 0 and a rebuild is queued. For other groups, the first member's field moves next
   * to the group field, unless it sits in a KJ area.
   */
  public void onFinishGroup(BZ cacheField) {
    try {
      PC group = cacheField.W();
      if ((group instanceof DD)) {
        V_2 area = I(cacheField).VI();
        if ((area != null) && (area.Q() != 3))
        {
          for (BZ member = group.G(); member != null; member = member.W().G()) {
            area.I(null, I(member), 0);
          }
        }

        Z();
      } else if (group != null) {
        BZ member = group.G();
        if (member != null) {
          CB groupField = I(cacheField);
          CB memberField = I(member);
          V_2 memberArea = memberField.VI();
          if (!(memberArea instanceof KJ)) {
            V_2 groupArea = groupField.VI();
            if (groupArea != null) {
              groupArea.I(memberArea, memberField, groupArea.C(groupField));

              memberField.BI();
            }
          }
        }
      }
    } catch (SF e) {
    }
  }

  /**
   * Acts only when the source field exists and is not placed. It picks the source itself, or its
   * first member when X() holds. If that field is also unplaced, it takes the group field's place
   * and position.
   */
  public void onFinishUngroup(BZ cacheField) {
    cacheField.W();

    CB field = I(cacheField);
    field.VI();

    BZ source = cacheField.U();
    if (source == null)
      return;
    if (I(source).VI() != null)
      return;
    field.getPosition();

    CB groupField = I(cacheField);
    V_2 groupArea = groupField.VI();

    source = cacheField.U();
    BZ target;
    if (!source.X())
    {
      target = source;
    } else {
      BZ first = source.W().G();
      target = first != null ? first : source;
    }

    CB targetField = I(target);
    if (targetField.VI() != null)
      return;
    try
    {
      int position = groupField.getPosition();
      groupArea.Z(groupField);
      groupArea.I(null, targetField, position);
    } catch (SF e) {
    }
  }

  /**
   * For fields where b() holds, the value format is the single format shared by all referenced
   * fields. Name errors, missing formats and the default are skipped, and mixed formats give the
   * default. For example, two references both with format F give F, while F and G give the
   * default.
   */
  protected JS I(CB field) {
    if (field.b())
    {
      JS defaultFormat = getBook().getDefaultValueFormat();

      GD.Array references = ((ZC)field.u()).ZI().C();
      JS common = null;
      for (int i = 0; i < references.getSize(); i++) {
        GD reference = references.I(i);
        if (reference.isNameError()) continue;
        CB referenced = S(reference.I().getLegacyNewIndex());
        JS format = referenced.h();
        if ((format == null) || (format == defaultFormat))
          continue;
        if (common == null)
          common = format;
        else if (common != format) {
          common = defaultFormat;
          break;
        }
      }

      return common != null ? common : defaultFormat;
    }return field.h();
  }

  protected void I(int[] order)
  {
    k().I(order);
  }

  /**
   * A value below 1 uses value format 19, a whole number 14, and anything else 22. The cell's
   * format is cloned, given that value format and registered through newFormat before the value is
   * set.
   */
  private void setDateCell(int row, int col, double value, OH target) {
    JS valueFormat;
    if (value < 1.0D)
      valueFormat = getBook().getValueFormat(19);
    else if (Math.IEEEremainder(value, 1.0D) == 0.0D)
      valueFormat = getBook().getValueFormat(14);
    else {
      valueFormat = getBook().getValueFormat(22);
    }
    com.selnotia.ss.BC cell = target.newCell(row, col, false, true, true);
    ZS format = (ZS)cell.m_format.clone(getBook().getNullCopyInfo());
    format.m_valueFormat = valueFormat;
    cell.m_format = getBook().newFormat(format);
    cell.setValue(value);
  }

  /**
   * Null gives null. Any other anchor must be an Anchor, or the cast throws ClassCastException.
   */
  public static TF fromAnchor(N_2 rangeAnchor)
  {
    return rangeAnchor != null ? ((Anchor)rangeAnchor).getPivotRange() : null;
  }

  protected boolean PI()
  {
    return !getCache().B();
  }
  /**
   * An SF from validate is dropped here, and the flags stay set for the next release.
   */
  public void onRelease() {
    try {
      validate();
    } catch (SF e) {
    }
  }

  public HF getAPI() { if (api == null) {
      api = new API();
    }
    return api; }

  private int updatedVersion = 3;

  public static TF fromAPI(HF rangeApi) {
    return ((API)rangeApi).getPivotRangeImpl();
  }

  /**
   * Starts with no cache; I(UZ) cannot attach one later, since it ignores null only on input.
   */
  public TF(TI book, OH sheet)
  {
    this(book, sheet, null);
  }

  /**
   * Sets the shared lookup error to code 4 once, when the class is loaded.
   */
  static
  {
    errorValue.setError((short)4);
  }

  /**
   * Maps to area types 1 for rows and 2 for columns, matching getArea.
   */
  public void setIsDataOnRows(boolean onRows) {
    I(onRows ? (short)1 : (short)2);
  }

  public void setUseErrorCaption(boolean value) {
    Q(value);
  }

  public void setUseMissingCaption(boolean value) {
    R(value);
  }

  public void setShowItems(boolean value) {
    E(value);
  }

  public void setIsFieldListDisabled(boolean value) {
    N(value);
  }

  public void setWantShowMultipleLabel(boolean value) {}

  public void setShowDataDropDown(boolean value) {}

  public void setShowDrill(boolean value) {}

  public void setPrintDrill(boolean value) {}

  public void setShowMemberPropertyTips(boolean value) {}

  public void setShowDataTips(boolean value) {}

  public void setIsDrillingEnabled(boolean value) {
    M(value);
  }

  public void setFieldPropertiesEnabled(boolean value) {}

  public void setUseAutoFormatting(boolean value) {
    C(value);
  }

  public void setPageOverThenDown(boolean value) {
    G(value);
  }

  public void setSubtotalHiddenItems(boolean value) {
    T(value);
  }

  public void setWantRowGrandTotals(boolean value) {
    I(value);
  }

  public void setWantColumnGrandTotals(boolean value) {
    Z(value);
  }

  public void setWantFieldPrintTitles(boolean value) {
    g().I(value);
  }

  public void setWantItemPrintTitles(boolean value) {
    g().Z(value);
  }

  public void setWantMergedItems(boolean value) {
    P(value);
  }

  public void setShowDropZones(boolean value) {}

  public void setIndentLevel(int level) {}

  public void setShowEmptyRow(boolean value) {}

  public void setShowEmptyColumn(boolean value) {}

  public void setShowHeaders(boolean value) {}

  public void setWantCompact(boolean value) {}

  public void setWantOutline(boolean value) {}

  public void setWantOutlineData(boolean value) {}

  public void setWantCompactData(boolean value) {}

  public void setIsPublished(boolean value) {}

  public void setWantInGridDropZones(boolean value) {}

  public void setWantImmersiveUI(boolean value) {}

  public void setAllowMultipleFieldFilters(boolean value) {}

  public void setIsFieldListSortAscending(boolean value) {}

  public void setAllowCustomSorting(boolean value) {}

  public void setDataPosition(int position) {
    F(position);
  }

  public void setApplyNumberFormats(boolean value) {
    A(value);
  }

  public void setApplyBorderFormats(boolean value) {
    J(value);
  }

  public void setApplyFontFormats(boolean value) {
    D(value);
  }

  public void setApplyPatternFormats(boolean value) {
    S(value);
  }

  public void setApplyAlignmentFormats(boolean value) {
    F(value);
  }

  public void setApplyWidthHeightFormats(boolean value) {
    F(value);
  }

  public void setDataCaption(String caption) {
    q().setName(new Y.R_2(caption));
  }

  public void setGrandTotalCaption(String caption) {
    if (caption == null) {
      throw new AssertionError();
    }
  }

  public void setErrorCaption(String caption) {
    Z(caption);
  }

  public void setMissingCaption(String caption) {
    C(caption);
  }

  public void setPageStyle(String style) {
    F(new Y.R_2(style));
  }

  public void setPivotRangeStyle(String style) {
    J(new Y.R_2(style));
  }

  public void setVacatedStyle(String style) {
    S(new Y.R_2(style));
  }

  public void setTag(String value) {
    D(new Y.R_2(value));
  }

  public void setUpdatedVersion(int version) {
    this.updatedVersion = version;
  }

  public int getUpdatedVersion() {
    return updatedVersion;
  }

  public void setMinRefreshableVersion(int version) {}

  public void setCreatedVersion(int version) {}

  public void setChartFormat(int format) {}

  public void setRowHeaderCaption(String caption) {}

  public void setColumnHeaderCaption(String caption) {}

  public void setLocation(ZK location) {
    I(location);
  }

  /**
   * Relative to the current bounds, so the location must be set first.
   */
  public void setFirstHeaderRow(int offset) {
    C(getBounds().getRow1() + offset);
  }

  public void setRowPageCount(int count) {
    storeRowPageCount(count);
  }

  private void storeRowPageCount(int count) {
    this.rowPageCount = count;
  }

  public void setColumnPageCount(int count) {
    storeColumnPageCount(count);
  }

  private void storeColumnPageCount(int count) {
    this.columnPageCount = count;
  }

  /**
   * Wraps the first cache field without a table field, since fields are added in cache order.
   */
  public CB makeField() {
    return addRule(getCache().J(II()));
  }

  /**
   * Registers the table with its sheet and requests a refresh. Then the cache's Y(), field
   * renumbering, each field's y() and the row and column areas' s() run in this order.
   */
  void QI() {
    getSheet().addPivotRange(this);
    I(1);
    getCache().Y();
    ZI();
    for (int i = 0; i < II(); i++) {
      S(i).y();
    }
    h().s();
    k().s();
  }

  public boolean isDataOnRows() {
    return n() == h();
  }

  public int getDataPosition() {
    return o();
  }

  /**
   * Returns -1 when auto formatting is off or the format is classic. Otherwise it sets bit 0x1000
   * on the format number, so format 3 gives 4099.
   */
  public int getAutoFormat000() {
    return G() && !g().isClassic() ? g().F() | 0x1000 : -1;
  }

  public boolean applyNumberFormats() {
    return O();
  }

  public boolean applyBorderFormats() {
    return M();
  }

  public boolean applyFontFormats() {
    return K();
  }

  public boolean applyPatternFormats() {
    return N();
  }

  public boolean applyAlignmentFormats() {
    return L();
  }

  public boolean applyWidthHeightFormats() {
    return L();
  }

  public String getDataCaption() {
    return q().getName().toString();
  }

  public String getGrandTotalCaption() {
    return null;
  }

  public String getErrorCaption() {
    Y.R_2 caption = FI();
    return caption != null ? caption.toString() : null;
  }

  public boolean useErrorCaption() {
    return c();
  }

  public boolean useMissingCaption() {
    return b();
  }

  public String getPageStyle() {
    Y.R_2 style = AI();
    return style != null ? style.toString() : null;
  }

  public String getPivotRangeStyle() {
    Y.R_2 style = EI();
    return style != null ? style.toString() : null;
  }

  public String getVacatedStyle() {
    Y.R_2 style = GI();
    return style != null ? style.toString() : null;
  }

  public String getTag() {
    Y.R_2 value = SI();
    return value != null ? value.toString() : null;
  }

  int RI() {
    return getCache().f();
  }

  public boolean showItems() {
    return P();
  }

  public boolean wantShowMultipleLabel() {
    return true;
  }

  public boolean showDataDropDown() {
    return true;
  }

  public boolean showDrill() {
    return true;
  }

  public boolean printDrill() {
    return false;
  }

  public boolean showMemberPropertyTips() {
    return false;
  }

  public boolean showDataTips() {
    return true;
  }

  public boolean isDrillingEnabled() {
    return X();
  }

  public boolean areFieldPropertiesEnabled() {
    return true;
  }

  public boolean useAutoFormatting() {
    return G();
  }

  public boolean pageOverThenDown() {
    return Q();
  }

  public boolean subtotalHiddenItems() {
    return d();
  }

  public boolean wantRowGrandTotals() {
    return A();
  }

  public boolean wantColumnGrandTotals() {
    return E();
  }

  public boolean wantFieldPrintTitles() {
    return g().B();
  }

  public boolean wantItemPrintTitles() {
    return g().D();
  }

  public boolean wantMergedItems() {
    return z();
  }

  public boolean showDropZones() {
    return true;
  }

  public int getCreatedVersion() {
    return getCache().b();
  }

  public int getIndentLevel() {
    return 0;
  }

  public boolean showEmptyRow() {
    return false;
  }

  public boolean showEmptyColumn() {
    return false;
  }

  public boolean showHeaders() {
    return true;
  }

  public boolean wantCompact() {
    return false;
  }

  public boolean wantOutline() {
    return false;
  }

  public boolean wantOutlineData() {
    return false;
  }

  public boolean wantCompactData() {
    return false;
  }

  public boolean isPublished() {
    return false;
  }

  public boolean wantInGridDropZones() {
    return true;
  }

  public boolean wantImmersiveUI() {
    return true;
  }

  public boolean allowMultipleFieldFilters() {
    return true;
  }

  public int getChartFormat() {
    return 0;
  }

  public String getRowHeaderCaption() {
    return null;
  }

  public String getColumnHeaderCaption() {
    return null;
  }

  public boolean isFieldListSortAscending() {
    return false;
  }

  public boolean allowCustomSorting() {
    return true;
  }

  public ZK getLocation() {
    return getBounds();
  }

  public int getRowPageCount() {
    return BI();
  }

  public int getColumnPageCount() {
    return DI();
  }

  /**
   * Guards the body cells, meaning the row, column and data selections that compare sets.
   */
  protected class BodyAnchor extends T_2
  {
    public TF getPivotRange()
    {
      return TF.this;
    }

    public N_2 getClonedAnchor(Y.SI copyInfo)
    {
      return ((TF)TF.this.getDstCopy(copyInfo)).bodyAnchor;
    }
    public void checkLocked(int row1, int col1, int row2, int col2, boolean force) throws JC {
      if ((row1 != row2) && (col1 != col2)) {
        return;
      }
      if (TF.this.bodyAnchor.contains(row1, col1))
      {
        if (force) {
          return;
        }
        if (TF.this.h().C(row1, col1, row2, col2)) {
          return;
        }
        if (TF.this.k().C(row1, col1, row2, col2)) {
          return;
        }
        if (TF.this.m().C(row1, col1, row2, col2)) {
          return;
        }
      }
    }

    /**
     * Never dies while the table is clearing its own cells.
     */
    public boolean diesWithCells(short what)
    {
      return (!TF.this.clearingCells && super.diesWithCells(what));
    }

    /**
     * An entry inside the body is handed to the area under the cell. A full rebuild is requested
     * first, so the table rebuilds once the lock is released.
     */
    public boolean onEntry(int row, int col, com.selnotia.ss.UF entry, boolean flag) throws SF
    {
      if (TF.this.bodyAnchor.contains(row, col)) {
        V_2 area = TF.this.I(row, col);
        if (area != null)
        {
          TF.this.Z();

          return area.I(row, col, entry);
        }
      }
      return false;
    }

    /**
     * Any shear across the body is refused.
     */
    public void checkShear(N_2.Params params) throws com.selnotia.ss.MD {
      throw new JC(JC.ePartialChange);
    }

    protected BodyAnchor(OH anchorSheet)
    {
      super(anchorSheet, TF.this.bounds.getRow1(),
        TF.this.bounds.getCol1(),
        TF.this.bounds.getRow2(),
        TF.this.bounds.getCol2(), N_2.ePivotRangeBody,
        255);
    }
  }

  /**
   * Covers the whole table, page fields included, and carries the body anchor along on insert,
   * delete and move.
   */
  public class Anchor extends T_2
  {
    private boolean adjusting = false;

    /**
     * Clones the whole table for the copy and registers the clone with its sheet before returning
     * its anchor.
     */
    protected Y.X_2 I(Y.SI copyInfo)
    {
      com.selnotia.ss.SD info = (com.selnotia.ss.SD)copyInfo;
      TF copy = (TF)TF.this.clone(info);
      copy.getSheet().addPivotRange(copy);
      return copy.anchor;
    }

    /**
     * Copies only for mask 7, the same mask the table uses to clear its cells.
     */
    public boolean copiesWithCells(short what)
    {
      return what == 7;
    }

    /**
     * Dies only when bit 4 is in the mask and the table is not clearing its own cells.
     */
    public boolean diesWithCells(short what)
    {
      return (!TF.this.clearingCells) && ((what & 0x4) != 0);
    }

    /**
     * Type 0 is allowed only when what is 4. Type 2 with what 1 is allowed. Other type 2 changes
     * and all type 1 changes are allowed only during clearTableCells.
     */
    public void checkPartialChange(N_2.Params params)
      throws JC
    {
      switch (params.getType())
      {
      case 0:
        if (params.getWhat() != 4)
          throw new JC(JC.ePartialChange);
        break;
      case 2:
        if (params.getWhat() == 1) break;
        // falls through
      case 1:
        if (!TF.this.clearingCells)
          throw new JC(JC.ePartialChange);
        break;
      default:
        break;
      }
    }

    public void checkShear(N_2.Params params)
      throws com.selnotia.ss.MD
    {
      throw new JC(JC.ePartialChange);
    }

    public TF getPivotRange() {
      return TF.this;
    }

    public N_2 getClonedAnchor(Y.SI copyInfo)
    {
      com.selnotia.ss.SD info = (com.selnotia.ss.SD)copyInfo;
      return ((TF)TF.this.getDstCopy(copyInfo)).anchor;
    }

    /**
     * The body anchor is deleted before the outer anchor and inserted after it, so the two
     * operations mirror each other.
     */
    public void deleteAnchor(OH anchorSheet, boolean flag)
    {
      TF.this.bodyAnchor.deleteAnchor(anchorSheet, flag);
      super.deleteAnchor(anchorSheet, flag);
    }

    public void insertAnchor(OH anchorSheet, boolean flag)
    {
      super.insertAnchor(anchorSheet, flag);
      TF.this.bodyAnchor.insertAnchor(anchorSheet, flag);
    }

    /**
     * Moves the bounds to follow the anchor, allowing for the page grid and blank row above the
     * body. For example, with 2 page rows, bounds row1 5 and the anchor now at row 10, the shift
     * is 8 and bounds row1 becomes 13. A layout is then requested.
     */
    protected void Z() {
      if (TF.this.updatingSelection)
        return;
      adjusting = true;

      int pageRows = TF.this.BI();

      ZK moved = TF.this.scratchRange;
      moved.copy(TF.this.getBounds());
      int rowShift = pageRows != 0 ? pageRows + 1 : 0;
      rowShift = getRow1() + rowShift - moved.getRow1();

      moved.add(rowShift, getCol1() - moved.getCol1());
      TF.this.I(moved);

      TF.this.I(2);
      adjusting = false;
    }

    protected void C() {
      TF.this.die(false);
    }

    /**
     * Shifts the bounds, the body anchor and the page area by the same amount, so they stay
     * aligned without a new layout.
     */
    public void offset(int rows, int cols)
    {
      super.offset(rows, cols);
      TF.this.bounds.add(rows, cols);
      TF.this.bodyAnchor.offset(rows, cols);
      TF.this.l().F(rows, cols);
    }

    protected Anchor(OH anchorSheet) {
      super(anchorSheet, TF.this.bounds.getRow1(),
        TF.this.bounds.getCol1(),
        TF.this.bounds.getRow2(),
        TF.this.bounds.getCol2(), N_2.ePivotRange, 62);
    }
  }

  /**
   * Keeps a typed alias of the array the base class hands to I(Object[]), so lookups return WZ
   * without casting.
   */
  protected static class CacheRecord extends Y.S_2
  {
    private WZ[] values;

    public Y.KB newInstance(Y.SI copyInfo)
    {
      return new CacheRecord();
    }

    protected void I(Object[] objects)
    {
      super.I(objects);
      values = (WZ[])objects;
    }

    protected WZ I(int index) {
      return values[index];
    }

    protected CacheRecord() {
      super(WZ.class);
    }
  }

  public class API
    implements HF
  {
    public final void getLock()
    {
      getPivotRangeImpl().J();
    }

    public final void releaseLock() {
      getPivotRangeImpl().S();
    }

    private OC addCalculatedFieldImpl(String fieldName, String formula, Y.E_2 locale)
      throws SF
    {
      getPivotRangeImpl().NI();

      IA validator = IA.I(TF.this.F(), TF.this.getBook());
      CB field = TF.this.I(new Y.R_2(fieldName), new Y.R_2(formula), locale);

      validator.I();
      OC fieldApi = field.getFieldAPI();
      validator.Z();

      return fieldApi;
    }

    public OC addCalculatedField(String fieldName, String formula)
      throws SF
    {
      getLock();

      // The two add variants differ only in the locale info passed to the formula parser.
      OC fieldApi = addCalculatedFieldImpl(fieldName, formula, TF.this.D().getBasicLocaleInfo(536870912));
      releaseLock();

      return fieldApi;
    }

    public OC addCalculatedFieldLocal(String fieldName, String formula)
      throws SF
    {
      getLock();

      OC fieldApi = addCalculatedFieldImpl(fieldName, formula, TF.this.D().getBasicLocaleInfo());
      releaseLock();

      return fieldApi;
    }

    public void checkCanAddCalculatedField() throws WB
    {
      getLock();
      getPivotRangeImpl().NI();

      releaseLock();
    }

    public void checkIsValidPivotRange()
      throws WB
    {
      getLock();
      getPivotRangeImpl().NI();
      releaseLock();
    }

    /**
     * Only fields for which b() holds can be deleted; any other name throws TB.eGeneric.
     */
    public void deleteCalculatedField(String fieldName)
      throws SF
    {
      getLock();
      getPivotRangeImpl().NI();

      CB field = TF.this.B(fieldName);
      if ((field == null) || (!field.b())) {
        throw new TB(TB.eGeneric);
      }

      IA validator = IA.I(TF.this.F(), TF.this.getBook());
      TF.this.nameBuffer.init(fieldName);
      TF.this.E(TF.this.nameBuffer);
      validator.I();
      validator.Z();
      releaseLock();
    }

    public Q_2 getArea(HF.EArea area) {
      getLock();
      Q_2 areaApi = getPivotRangeImpl().getArea(area.getValue()).getAPI();

      releaseLock();
      return areaApi;
    }

    public Book getBook()
    {
      getLock();
      TI rangeBook = getPivotRangeImpl().getBook();

      releaseLock();
      return rangeBook;
    }

    public SE getBounds()
    {
      getLock();
      TE rangeApi = new QE(TF.this.getSheet(), TF.this.getBounds()).getRangeAPI();
      releaseLock();
      return rangeApi;
    }

    public int getCalculatedFieldCount()
    {
      getLock();
      int count = getPivotRangeImpl().countCalculatedFields();
      releaseLock();
      return count;
    }

    public OC getCalculatedField(int index)
    {
      getLock();
      if ((index < 0) || (index >= getCalculatedFieldCount())) {
        throw new IndexOutOfBoundsException();
      }

      OC fieldApi = getPivotRangeImpl().findCalculatedField(index).getFieldAPI();
      releaseLock();
      return fieldApi;
    }

    public int getFieldCount()
    {
      getLock();
      int count = getPivotRangeImpl().II();
      releaseLock();
      return count;
    }

    public OC getDataField()
    {
      getLock();
      OC fieldApi = getPivotRangeImpl().q().getFieldAPI();
      releaseLock();
      return fieldApi;
    }

    public OC getField(int index) {
      getLock();
      if ((index < 0) || (index >= getFieldCount())) {
        throw new IndexOutOfBoundsException();
      }

      OC fieldApi = getPivotRangeImpl().S(index).getFieldAPI();
      releaseLock();
      return fieldApi;
    }

    public OC getField(String fieldName)
    {
      getLock();
      CB field = TF.this.B(fieldName);

      OC fieldApi = field != null ? field.getFieldAPI() : null;
      releaseLock();
      return fieldApi;
    }

    public String getName()
    {
      getLock();
      String text = getPivotRangeImpl().getName().toString();
      releaseLock();
      return text;
    }

    public final TF getPivotRangeImpl()
    {
      return TF.this;
    }

    public boolean isDrillDownEnabled()
    {
      getLock();
      boolean enabled = getPivotRangeImpl().X();
      releaseLock();
      return enabled;
    }

    public void refresh()
      throws SF
    {
      getLock();
      IA validator = IA.I(TF.this.F(), TF.this.getBook());
      TF.this.MI();

      validator.I();
      validator.Z();
      releaseLock();
    }

    public String getFormula(int index)
      throws TB
    {
      getLock();
      if ((index < 0) || (index >= getFormulaCount()))
      {
        throw new TB(TB.eGeneric);
      }

      String text = TF.this.I(index,
        TF.this.D().getBasicLocaleInfo()).toString();

      releaseLock();
      return text;
    }

    public String getFormulaLocal(int index)
    {
      getLock();
      String text = TF.this.I(index,
        TF.this.D().getBasicLocaleInfo(536870912)).toString();

      releaseLock();
      return text;
    }

    public int getFormulaCount()
    {
      getLock();
      int count = TF.this.getCache().P();

      releaseLock();
      return count;
    }

    public String getFormulaName(int index)
    {
      getLock();
      String text = TF.this.E(index).toString();
      releaseLock();
      return text;
    }

    /**
     * With validate false, the IA gets no group.
     */
    public void deleteFormula(int index, boolean validate)
      throws SF
    {
      getLock();
      getPivotRangeImpl().NI();

      HD nameSource = TF.this.I((HD)null);

      IA validator = IA.I(validate ? TF.this.F() : null,
        TF.this.getBook());
      TF.this.getCache().I(index, nameSource);
      validator.I();
      validator.Z();
      TF.this.releaseNameSource(nameSource);
      releaseLock();
    }

    public void deleteFormula(int index)
      throws SF
    {
      deleteFormula(index, true);
    }

    public void moveFormula(int from, int to, boolean validate)
      throws SF
    {
      getLock();
      getPivotRangeImpl().NI();
      if ((from < 0) || (from >= getFormulaCount()))
      {
        throw new TB(TB.eGeneric);
      }if ((to < 0) || (to >= getFormulaCount()))
      {
        throw new TB(TB.eGeneric);
      }if (from == to) {
        releaseLock();
        return;
      }

      IA validator = IA.I(validate ? TF.this.F() : null,
        TF.this.getBook());
      TF.this.getCache().I(from, to);
      validator.I();
      validator.Z();
      releaseLock();
    }

    public void moveFormula(int from, int to)
      throws SF
    {
      moveFormula(from, to, true);
    }

    public Sheet listFormulas()
      throws SF
    {
      getLock();
      Sheet listSheet = getPivotRangeImpl().listFormulas();
      releaseLock();
      return listSheet;
    }

    /**
     * Unknown format numbers map to eClassic, as 0 does; 21 maps to eNone.
     */
    public HF.EAutoFormat getAutoFormat() {
      getLock();
      HF.EAutoFormat format;
      switch (getPivotRangeImpl().g().F())
      {
      case 0:
      default:
        format = HF.EAutoFormat.eClassic; break;
      case 1:
        format = HF.EAutoFormat.eReport1; break;
      case 2:
        format = HF.EAutoFormat.eReport2; break;
      case 3:
        format = HF.EAutoFormat.eReport3; break;
      case 4:
        format = HF.EAutoFormat.eReport4; break;
      case 5:
        format = HF.EAutoFormat.eReport5; break;
      case 6:
        format = HF.EAutoFormat.eReport6; break;
      case 7:
        format = HF.EAutoFormat.eReport7; break;
      case 8:
        format = HF.EAutoFormat.eReport8; break;
      case 9:
        format = HF.EAutoFormat.eReport9; break;
      case 10:
        format = HF.EAutoFormat.eReport10; break;
      case 11:
        format = HF.EAutoFormat.eTable1; break;
      case 12:
        format = HF.EAutoFormat.eTable2; break;
      case 13:
        format = HF.EAutoFormat.eTable3; break;
      case 14:
        format = HF.EAutoFormat.eTable4; break;
      case 15:
        format = HF.EAutoFormat.eTable5; break;
      case 16:
        format = HF.EAutoFormat.eTable6; break;
      case 17:
        format = HF.EAutoFormat.eTable7; break;
      case 18:
        format = HF.EAutoFormat.eTable8; break;
      case 19:
        format = HF.EAutoFormat.eTable9; break;
      case 20:
        format = HF.EAutoFormat.eTable10; break;
      case 21:
        format = HF.EAutoFormat.eNone;
      }

      releaseLock();
      return format;
    }

    public void setAutoFormat(HF.EAutoFormat format) throws SF {
      getLock();

      IA validator = IA.I(getPivotRangeImpl(), TF.this.getBook());
      getPivotRangeImpl().setAutoFormat(format.getValue());

      validator.I();
      validator.Z();
      releaseLock();
    }

    /**
     * Applying a definition may return a different table. The validator and the returned API both
     * refer to that table.
     */
    public HF applyDefinition(LF definition) throws SF {
      getLock();

      IA validator = IA.I(null, TF.this.getBook());
      TF range = getPivotRangeImpl().applyDefinitionImpl((MF)definition);

      validator.I(range);
      HF rangeApi = range.getAPI();

      validator.Z();
      releaseLock();

      return rangeApi;
    }

    /**
     * Builds a definition anchored at the top-left of the current bounds.
     */
    public LF getDefinition()
    {
      getLock();

      MF definition = getPivotRangeImpl().createDefinition();
      releaseLock();
      return definition;
    }

    protected API() {
    }
  }
}
