/*
 * Exposes one workbook view as a public spreadsheet API: cell values, formulas, formats, ranges,
 * sheets, print and view settings, file reading and writing, and subtotals. Each instance wraps a
 * DL view and an FD controller. Most public methods take the view's lock, check their arguments
 * with the OS helpers or checkSheet, delegate to the current sheet, the book, the controller's
 * action, the print info or the view info, and then release the lock. Calls nest, for example
 * getRow calling getActiveRow, so every getLock is paired with its own releaseLock at the same
 * call level. The shared char buffer and scratch range are rewritten on each use, so their
 * contents only last until the next call that uses them.
 */
package com.selnotia.ss;

import T.WF;

import java.awt.Rectangle;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;

import javax.xml.parsers.ParserConfigurationException;

import org.xml.sax.SAXException;

public class ZZ
  implements Constants
{
  /**
   * View that every operation goes through: the book, the current sheet, the selection and the
   * view infos are all read from it on each call rather than cached here.
   */
  transient DL ssView;
  /**
   * Controller set at construction; action() reads its current action for edits that respect the
   * selection and permissions.
   */
  transient FD ctrl;
  /**
   * Read by getFileName and compared by attachToFileName; while it is null, other models searching
   * by file name skip this model.
   */
  transient String fileName = null;
  /**
   * Shared text buffer handed out by getAPICharBuffer, which clears it first; construct replaces
   * it with a new one.
   */
  transient Y.NZ charBuffer = new Y.NZ();
  /**
   * Scratch range that each rangeEntry call loads from the view and then refills with a single
   * cell.
   */
  transient QE scratchRange;
  /**
   * Built lazily by getDrawingModelImpl from the view's client view; clearDrawingModel sets it
   * back to null so the next call builds a new one.
   */
  transient EF drawingModel ;
  /**
   * Created on first use by getPivotRangeModel while the lock is held, then reused.
   */
  transient WF pivotRangeModel;

  private int colPageBreakIndex = -1;
  private int grObjectIndex = -1;

  /**
   * Delegates with a null book, so the three-argument constructor creates a new TI with null read
   * settings.
   */
  public ZZ()
  {
    this(null);
  }

  public ZZ(Book book)
  {
    this(book,null);
  }

  /**
   * A null book is replaced by a new TI built from readSettings. The book must be a TI, because it
   * is cast for the view. The book's lock is held while the view and controller are linked both
   * ways, and the view gets its controller before construct registers this model with it.
   */
  public ZZ(Book book,Y.IC readSettings){
    if(book ==null){
      book = new TI(readSettings);
    }
    book.getLock();
    DL dlView = new DL((TI) book,null);
    FD controller = new FD(dlView);
    dlView.setController(controller);
    construct(dlView, controller);
    book.releaseLock();
  }

  /**
   * Wires an existing view and controller pair without taking any lock.
   */
  public ZZ(DL spreadSheetView, FD controller)
  {
    construct(spreadSheetView, controller);
  }

  /**
   * Registers this model with the view through I(this), keeps the controller for action(), and
   * creates a fresh char buffer and a scratch range on the view's group. Subclasses that override
   * this must set ssView and ctrl, because nearly every method dereferences them.
   */
  protected void construct(DL spreadSheetView, FD controller)
  {
    ssView = spreadSheetView;
    ssView.I(this);
    this.ctrl = controller;
    charBuffer = new Y.NZ();
    scratchRange = new QE(spreadSheetView.getGroup());
  }

  /**
   * The column is checked before locking, so an out-of-range column throws without touching the
   * view.
   */
  public void addColPageBreak(int col)
    throws Y.SF
  {
    OS.checkCol(col);
    getLock();
    sheet().addColPageBreak(col);
    releaseLock();
  }

  /**
   * Rejects types FS reports as invalid, and also types 7 and 8, with error code 37; type 7 is the
   * one addPicture uses, so pictures must go through those methods.
   */
  public FS addObject(short type, double x, double y, double width, double height)
    throws Y.SF
  {
    if (!FS.isValidObjectType(type) || type == 8 || type == 7)
      throwException((short) 37);
    getLock();
    FS object = sheet().addGRObject(type, x, y, width, height);
    releaseLock();
    return object;
  }

  /**
   * Creates an object of type 7 and gives it the image bytes, both while the lock is held.
   */
  public FS addPicture(double x, double y, double width, double height, byte[] imgData)
    throws Y.SF
  {
    getLock();
    FS picture = sheet().addGRObject((short) 7, x, y, width, height);
    picture.setImage(imgData);
    releaseLock();
    return picture;
  }

  /**
   * Same as the byte-array overload, but the picture gets the image file name instead of its data.
   */
  public FS addPicture(double x, double y, double width, double height, String fileName)
    throws Y.SF
  {
    getLock();
    FS picture = sheet().addGRObject((short) 7, x, y, width, height);
    picture.setImageFileName(fileName);
    releaseLock();
    return picture;
  }

  public void addRowPageBreak(int row)
    throws Y.SF
  {
    OS.checkRow(row);
    getLock();
    sheet().addRowPageBreak(row);
    releaseLock();
  }

  /**
   * Saves the view info before switching the view onto the other model's book, which is cast to
   * TI.
   */
  public void attach(ZZ bookModel){
    getLock();
    ssView.saveViewInfo();
    ssView.attach((TI) bookModel.getBook());
    releaseLock();
  }

  public void attach(String fileName)
    throws Y.SF
  {
    getLock();
    ssView.attach(fileName);
    releaseLock();
  }

  /**
   * The low three bits of how pick what to clear, and no other bit may be set. For example, 5 is
   * accepted, while 0 or 8 throw MC. Runtime failures from the action are wrapped in SF, and the
   * lock is released in every case.
   */
  public void clearRange(int row1, int col1, int row2, int col2, short how)
      throws Y.SF
  {
    OS.checkRowsAndCols(row1, col1, row2, col2);
    getLock();
    try {
      if ((how & 7) == 0 || (how & ~7) != 0)
        throw new Y.MC();
      action().clearRange(row1, col1, row2, col2, false, (short) 6, how, true);
    }
    catch (RuntimeException e){
      throw new Y.SF(e);
    }
    finally {
    releaseLock();
    }
  }

  /**
   * Cross-sheet copy with how fixed at 7.
   */
  public void copyRange(int sheet1, int row1, int col1, int row2, int col2, ZZ dest, int sheet2, int row3, int col3, int row4, int col4) throws Y.SF{
    copyRange(sheet1,row1, col1, row2, col2,  dest, sheet2, row3, col3, row4, col4, (short) 7);
  }

  /**
   * Copy within the current sheets with how fixed at 7.
   */
  public void copyRange(int row1, int col1, int row2, int col2, ZZ dest, int row3, int col3, int row4, int col4)
			throws Y.SF{
		copyRange(row1, col1, row2, col2,  dest, row3, col3, row4, col4, (short) 7);
	}

   /**
    * Both rectangles are checked before locking. A copy within this model goes through the action.
    * A copy to another model also locks dest, this model first, and writes into dest's current
    * sheet. When the low two bits of how equal 2 (for example 2 or 6), the target book runs
    * checkRecalc first if auto-recalc is on.
    */
   public void copyRange(int row1, int col1, int row2, int col2, ZZ dest, int row3, int col3, int row4, int col4, short how)
      throws Y.SF{
        OS.checkRowsAndCols(row1, col1, row2, col2);
        OS.checkRowsAndCols(row3, col3, row4, col4);
   	    getLock();
        ZK fromRef = new ZK(row1, col1, row2, col2);
	     ZK toRef = new ZK(row3, col3, row4, col4);

        if (this == dest)
        {
        action().copyRange(fromRef, toRef, (short) 6, false, how);
        }
      else
      {
        dest.getLock();

        Sheet otherSheet = dest.getBook().getSheet(dest.getSheet());
        if ((how & 3) == 2  ){
          Book book = otherSheet.getBook();
          if (book.isAutoRecalc())
            book.checkRecalc();
        }
    	sheet().copyRange(fromRef, otherSheet,
                          toRef, null,
                          (short) 15, false, how, false);
    	dest.releaseLock();
     }
   releaseLock();
   }

  /** Cross sheet copy.
   */
     public void copyRange(int sheet1, int row1, int col1, int row2, int col2,
                        ZZ dest, int sheet2, int row3, int col3, int row4, int col4, short how)
   			throws Y.SF
    {
    // The sheet indexes and cells are checked first; then the locks are taken in the same order as
    // the same-sheet overload, this model then dest.
    Sheet src  = checkSheet(sheet1);
    // Sheet indexes are checked on each model's own book, so sheet2 must exist in dest.
    Sheet dst  = dest.checkSheet(sheet2);
    OS.checkRowsAndCols(row1, col1, row2, col2);
    OS.checkRowsAndCols(row3, col3, row4, col4);
    getLock();
  	dest.getLock();
    ZK fromRef = new ZK(row1, col1, row2, col2);
    ZK toRef = new ZK(row3, col3, row4, col4);
     // Same pre-copy recalc rule as the single-sheet overload, applied to the destination sheet's
     // book.
     if ((how & 3) == 2){
      Book book = dst.getBook();
      if (book.isAutoRecalc())
        book.checkRecalc();
    }
   src.copyRange(fromRef, dst,
                 toRef, null,
                 (short) 6, false, how, false);
   dest.releaseLock();
   releaseLock();
  }

     /**
      * how must be a valid shift type for OS.checkShiftType; runtime failures from the action are
      * rethrown as SF.
      */
     public void deleteRange(int row1, int col1, int row2, int col2, short how)
       throws Y.SF
  {
    OS.checkRowsAndCols(row1, col1, row2, col2);
    OS.checkShiftType(how);
    getLock();
    try {
    	action().deleteRange(row1, col1, row2, col2, how);
    }
    catch (RuntimeException e){
      throw new Y.SF(e);
    }
    finally {
    releaseLock();
    }
  }

    /**
     * Deletes places sheets starting at where, so sheets where through where+places-1 must exist.
     * For example, where=2 and places=3 needs at least five sheets. places=0 makes the end index
     * where-1, which is below where, so checkSheets throws PC. The book's prohibition check runs
     * before any sheet is removed.
     */
    public void deleteSheets(int where, int places)
      throws Y.SF
  {
    getLock();
    try {
    checkSheets(where, where + places - 1);
    book().checkProhibited(Integer.MIN_VALUE);
    book().deleteSheets(where, places);
    } finally {
    releaseLock();
    }
  }

    /**
     * Destroys the view without taking the lock.
     */
    public void destroy()
  {
    ssView.destroy();
  }

   /**
    * Copies down within the controller action's selection; runtime failures become SF and the lock
    * is always released.
    */
   public void editCopyDown()
      throws Y.SF
  {
    getLock();
    try {
      action().copyDown();
    }
    catch (RuntimeException e){
      throw new Y.SF(e);
    }
    finally{
      releaseLock();
    }
  }

   /**
    * Right-hand counterpart of editCopyDown, with the same error wrapping.
    */
   public void editCopyRight()
      throws Y.SF
  {
    getLock();
    try {
      action().copyRight();
    }
    catch (RuntimeException e){
      throw new Y.SF(e);
    }
    finally{
      releaseLock();
    }
  }

   /**
    * Bits 0x30 are masked off only for the shift-type check. The row flag is computed from the raw
    * value, so 1 or 4 ask for permission 32, while anything else, including 0x11, asks for 64. The
    * insert needs exactly one selected area; otherwise error 14 is raised, and a refused
    * permission raises error 30.
    */
   public void editInsert(short how) throws Y.SF
  {
    OS.checkShiftType((short) (how & ~0x30));
    getLock();
    boolean row = (how == 1 || how == 4);
    try{
        if (!controller().isAllowedSheetAction(row ? 32 : 64)){
          throwException((short) 30);
        }
        else if (selection().getAreaCount() != 1){
          throwException((short) 14);
        }
        else {
          CK aSingleArea = selection().getAreaConst(0);
          action().insertRange(aSingleArea.getRow1(),
                               aSingleArea.getCol1(),
                               aSingleArea.getRow2(),
                               aSingleArea.getCol2(),
                               how);
        }
    }
    catch (RuntimeException e){
      throw new Y.SF(e);
    }
    finally{
      releaseLock();
    }
  }

  /**
   * Prints with no print settings object.
   */
  public void filePrint(boolean showDialog) throws Y.SF{
  	this.filePrint(showDialog,null);
  }

    /**
     * No lock is taken here. A chart sheet prints through its chart view and raises error 21 if
     * the sheet has no chart implementation. Any other sheet prints through a UA built on the
     * view, with GF failures rethrown as SF.
     */
    public void filePrint(boolean showDialog, Object printSettings)
      throws Y.SF
  {
    OH impl = sheetImpl();
    if (impl.isChartSheet())
    {
    	XF fcImpl = impl.getChartSheetFcChartImpl();
      if (fcImpl == null)
        throw new Y.SF((short) 21);
    	fcImpl.getChartModel().getChartView().print(showDialog,printSettings);
    }
    else
    {
      try
      {
       (new UA(ssView, false,printSettings)).filePrint(showDialog);
     	}
      catch (Y.GF ex)
      {
        throw new Y.SF(ex);
      }
    }
  }

    /**
     * Cells are checked before locking and sheets after; the sheet range must run upward inside
     * the book. The returned QJ comes from the first find and is the enumeration that replace
     * expects.
     */
    public QJ findFirst(int firstSheetIndex, int firstRow, int firstCol,
                        int endSheetIndex, int endRow, int endCol,
                        String text, int how)
    throws Y.SF
  {
    OS.checkRowsAndCols(firstRow, firstCol, endRow, endCol);
    getLock();
    try {
    checkSheets(firstSheetIndex, endSheetIndex);
    return (new QJ(bookImpl(), firstSheetIndex, firstRow, firstCol, endSheetIndex, endRow, endCol)).find(text, how, true, false);
    } finally {
    releaseLock();
    }
  }

    /**
     * Searches only the current sheet, passing its index as both the start and end sheet; the lock
     * is held around the nested call.
     */
    public QJ findFirst(int firstRow, int firstCol, int endRow, int endCol,
                        String text, int how)
    throws Y.SF
  {
    getLock();
    try {
    return findFirst(getSheet(),firstRow, firstCol, getSheet(),endRow, endCol,text, how);
    } finally {
    releaseLock();
    }
  }

  /**
   * preserveAbsolute is passed for both the row and the column flag. The text is copied out of the
   * shared buffer before the lock is released, because the next API call clears and reuses that
   * buffer.
   */
  public String formatRCNr(int row,int col,boolean preserveAbsolute)
    throws Y.SF
  {
    OS.checkRowAndCol(row,col);
    getLock();
    Y.NZ buf = getAPICharBuffer();
    OS.formatRCNr(row,col,preserveAbsolute,preserveAbsolute,buf);
    String s=buf.toString();
    releaseLock();
    return s;
  }

  /**
   * Evaluates the formula on the current sheet at the active cell. A null result throws RC, and a
   * result that is not a range reference throws SF with code 7.
   */
  public UE formulaToRangeRef(String formula)
    throws Y.SF
  {
    getLock();
    try {
    TI book = bookImpl();
    Y.E_2 basicInfo = book.getGroup().getBasicLocaleInfo(536870912);
    XZ formulaExpr = book.m_cache.getCalcEngine().evaluate(formula,sheetImpl(),getActiveRow(), getActiveCol(),false, basicInfo);
    if (formulaExpr!=null)
    {
      UE rangeRef = formulaExpr.getRangeRef();
      if (rangeRef!=null)
      {
        return rangeRef;
      }
      else
      {
       throw new Y.SF((short) 7);
      }
    }
    else
    {
      throw new Y.RC();
    }
    } finally {
    releaseLock();
    }
  }

  /**
   * Counts may reach 1073741824 rows and 32768 columns, one more than the highest index
   * checkSheetCell accepts. When both counts are zero the panes are unfrozen. Otherwise each
   * nonzero count splits at its origin plus the count, and a zero count keeps the active pane's
   * origin with no split. For example, topRow=5, frozenRows=3 and frozenCols=0 gives top row 5 and
   * split row 8.
   */
  public void freezePanes(int topRow,int leftCol, int frozenRows, int frozenCols, boolean frozenSplit)
    throws Y.SF
  {
    if (topRow < 0 || frozenRows < 0 || frozenRows > 1073741824 ||
        leftCol < 0 || frozenCols < 0 || frozenCols > 32768)
      throwException((short) 7);
    getLock();
    if (frozenRows <= 0 && frozenCols <= 0)
      ssView.unfreeze();
    else
      ssView.setFrozen(frozenRows != 0 ? topRow : sheetViewInfo().getTopRowInActivePane(),
                       frozenCols != 0 ? leftCol : sheetViewInfo().getLeftColInActivePane(),
                       frozenRows != 0 ? frozenRows + topRow : 0,
                       frozenCols != 0 ? frozenCols + leftCol : 0, frozenSplit);
    releaseLock();
  }

   /**
    * Needs at least one selected area, or LG is thrown. The given range is filled, or a new one is
    * created on the view's group when null is passed.
    */
   public QE getActiveCellImpl(QE useThisRange)
      throws LG
  {
    getLock();
    requireSelection();
    if (useThisRange == null)
      useThisRange = new QE(ssView.getGroup());
    ssView.I(useThisRange, false, true, false, true);
    releaseLock();
    return useThisRange;
  }

   public int getActiveCol()
  {
    getLock();
    int col = ssView.getActiveCol();
    releaseLock();
    return col;
  }

   public int getActiveRow()
  {
    getLock();
    int row = ssView.getActiveRow();
    releaseLock();
    return row;
  }

   /**
    * Returns the view's book without locking.
    */
   public Book getBook(){
     return ssView.getBook();
   }
   public ZZ getBookModelImpl(){
     return this;
   }

   public JZ getBookViewInfo(){
     getLock();
     JZ bvi = ssView.getBookViewInfo();
     releaseLock();
     return bvi;
  }

    /**
     * Returns null instead of throwing when building the HC from the action fails with SF; the
     * catch releases the lock in that case.
     */
    public HC getCellFormat(){
    HC cellFormat = null;
    try{
      getLock();
    	cellFormat = new HC(action());
      releaseLock();
    }
    catch (Y.SF sfx){
    	releaseLock();
    }
    return cellFormat;
  }

   /**
    * Reads the format of a rectangle on the current sheet, using its sheet number for both ends.
    */
   public HC getCellFormat(int row1, int col1, int row2, int col2)
                             throws Y.SF
  {
    getLock();
    try {
    int sheetNr = sheet().getSheetNumber();
    return book().getCellFormat(sheetNr, row1, col1, sheetNr, row2, col2);
    } finally {
    releaseLock();
    }
  }

   /**
    * Fails with LG when nothing is selected; otherwise returns the active column.
    */
   public int getCol()
      throws Y.SF
  {
    getLock();
    requireSelection();
    int col = getActiveCol();
    releaseLock();
    return col;
  }

   public int getColOutlineLevel(int col)
      throws Y.SF
  {
    OS.checkCol(col);
    getLock();
    int level = sheet().getColOutlineLevel(col);
    releaseLock();
    return level;
  }

   public int getColWidth(int col)
      throws Y.SF
  {
    OS.checkCol(col);
    getLock();
    int width = sheet().getColWidth(col);
    releaseLock();
    return width;
  }

  /**
   * Copies the first getSize entries from the area array's backing store; those entries must be CK
   * instances.
   */
  private CK[] toCellArray(ZK.Array areas){
    CK[] cells = new CK[areas.getSize()];
    System.arraycopy(areas.getObjects(), 0, cells, 0, cells.length);
    return cells;
  }

  /**
   * Returns the conditional formats covering all selected areas; needs a non-empty selection.
   */
  public PB[] getConditionalFormats()
      throws Y.SF
  {
    getLock();
    checkSelection();
    PB[] cfs =  sheet().getConditionalFormats(toCellArray(selection().getAreas()));
    releaseLock();
    return cfs;
  }

   /**
    * Looks up the name relative to the active cell of the current sheet.
    */
   public String getDefinedName(String name)
      throws Y.SF
  {
    getLock();
    String definedName = book().getDefinedName(name, getActiveRow(), getActiveCol());
    releaseLock();
    return definedName;
  }

   // index is 1-based
   public String getDefinedName(int index)
      throws Y.SF
  {
    getLock();
    // Index 0 or anything above the name count throws MC, after giving back the lock.
    if (index <= 0 || index > book().getDefinedNameCount()) {
      releaseLock();
      throw new Y.MC();
    }
    // Converts the index to the zero-based one the book uses. A name tied to a sheet gets that
    // sheet's name and "!" prepended, so name Total on sheet Data returns Data!Total.
    QD definedName = bookImpl().getDefinedName(index - 1);
    String name = definedName.getName();
    OH nameSheet = definedName.m_sheet;
    if (nameSheet != null)
      name = nameSheet.getName() + "!" + name;
    releaseLock();
    return name;
  }

   public int getDefinedNameCount()
  {
    getLock();
    int count = book().getDefinedNameCount();
    releaseLock();
    return count;
  }

    /**
     * Builds the drawing model on first use, then returns its API object.
     */
    public SF getDrawing(){
    getLock();
    SF sf = getDrawingModelImpl().getAPI();
    releaseLock();
    return sf;
  }
  public String getFileName(){
		return fileName;
	}
    /**
     * Returns the current sheet's first graphic object.
     */
    public FS getFirstObject(){
    getLock();
    FS first = sheet().getFirstGRObject();
    releaseLock();
    return first;
  }

    /**
     * The cell is checked inside the helper, so a bad cell throws while the lock is held and
     * finally releases it.
     */
    public String getFormattedText(int row, int col)
    throws Y.SF
  {
    getLock();
    try {
    return formattedText(sheet(), row, col);
    } finally {
    releaseLock();
    }
  }

    /**
     * Returns the cell's formula text, formatted with the group's basic locale info fetched with
     * the same constant the other formula methods use.
     */
    public String getFormula(int row, int col)
    throws Y.SF
    {
      getLock();
      try {
    	return formulaText(sheet(), row, col, getBook().getGroup().getBasicLocaleInfo(536870912));
      } finally {
      releaseLock();
      }
    }

    /**
     * The sheet index is checked under the lock, so an invalid index throws MC and finally
     * releases the lock.
     */
    public String getFormula(int sheet, int row, int col)
    throws Y.SF
    {
      getLock();
      try {
    	return formulaText(checkSheet(sheet), row, col, getBook().getGroup().getBasicLocaleInfo(536870912));
      } finally {
      releaseLock();
      }
    }

   public int getIterationMax()
  {
    getLock();
    int max = book().getIterationMax();
    releaseLock();
    return max;
  }

   public double getIterationMaxChange()
  {
    getLock();
    double maxChange = book().getIterationMaxChange();
    releaseLock();
    return maxChange;
  }

   public int getLastCol()
  {
    getLock();
    int lastCol = sheet().getLastCol();
    releaseLock();
    return lastCol;
  }

   public int getLastColForRow(int row)
      throws Y.SF
  {
    OS.checkRow(row);
    getLock();
    int lastCol = sheet().getLastColForRow(row);
    releaseLock();
    return lastCol;
  }

   public int getLastRow()
  {
    getLock();
    int lastRow = sheet().getLastRow();
    releaseLock();
    return lastRow;
  }

   public void getLock()
  {
    ssView.getLock();
  }

    /**
     * Both the cell and the sheet are checked before locking; the sheet must be an OH, because it
     * is cast.
     */
    public double getNumber(int sheet, int row, int col)
    throws Y.SF
  {
    OS.checkRowAndCol(row,col);
    OH sh = (OH) checkSheet(sheet);
    getLock();
    double d = sh.getNumber(row,col,true);
    releaseLock();
    return d;
  }

    public double getNumber(int row, int col)
    throws Y.SF
  {
    OS.checkRowAndCol(row,col);
    getLock();
    OH sh = sheetImpl();
    double d = sh.getNumber(row, col, true);
    releaseLock();
    return d;
  }

   	public int getNumSheets(){
		getLock();
		int result = book().getSheetCount();
		releaseLock();
		return result;
	}

   /**
    * Palette slots are offset by 8, so index 0 reads slot 8 and index 3 reads slot 11.
    */
   public int getPaletteRGB(int index)
   throws Y.SF
  { getLock();
    TI bi = bookImpl();
    try {
    return bi.getPalette().getRGB(8 + index);
    } finally {
    releaseLock();
    }
  }

 	/**
 	 * Returns the current sheet's print area text in the group's basic locale format.
 	 */
 	public String getPrintArea() throws Y.SF{
    getLock();
    Y.E_2 basicInfo = getBook().getGroup().getBasicLocaleInfo(536870912);
    String s = bookImpl().getPrintArea(sheetImpl(), basicInfo);
    releaseLock();
    return s;

  }

   /**
    * This and the print getters and setters below act on the current sheet's TA through
    * printInfo(), so after setSheet they read and change that other sheet's settings.
    */
   public double getPrintBottomMargin()
  {
    getLock();
    double d = printInfo().getBottomMargin();
    releaseLock();
    return d;
  }

   	public String getPrintFooter(){
     getLock();
 	 String footer = printInfo().getFooter();
    releaseLock();
    return footer;
  }
  public double getPrintFooterMargin(){
     getLock();
    double d = printInfo().getFooterMargin();
    releaseLock();
    return d;
  }
  public String getPrintHeader(){
     getLock();
 	 String header = printInfo().getHeader();
    releaseLock();
    return header;
  }

  public double getPrintHeaderMargin(){
     getLock();
    double d = printInfo().getHeaderMargin();
    releaseLock();
    return d;
  }

   public double getPrintLeftMargin()
  {
    getLock();
    double d = printInfo().getLeftMargin();
    releaseLock();
    return d;
  }

    public int getPrintNumberOfCopies(){
    getLock();
    int numCopies = printInfo().getNumCopies();
    releaseLock();
    return numCopies;
  }
	public short getPrintPaperSize(){
    getLock();
    short paperSize = printInfo().getPaperSize();
    releaseLock();
    return paperSize;
  }
public int getPrintPaperHeight(){
    getLock();
    int paperHeight = printInfo().getPaperHeight();
    releaseLock();
    return paperHeight;
  }
 public int getPrintPaperWidth(){
    getLock();
    int paperWidth = printInfo().getPaperWidth();
    releaseLock();
    return paperWidth;
  }
 	public double getPrintRightMargin(){
    getLock();
    double rt = printInfo().getRightMargin();
    releaseLock();
    return rt;
  }
 	public int getPrintScale(){
     getLock();
     int scale = printInfo().getScale();
     releaseLock();
     return scale;
  }
   public int getPrintScaleFitHPages(){
     getLock();
     int fitHPages = printInfo().getFitWidth();
     releaseLock();
     return fitHPages;
  }
public int getPrintScaleFitVPages(){
     getLock();
     int fitVPages = printInfo().getFitHeight();
     releaseLock();
     return fitVPages;
  }
  public int getPrintStartPageNumber(){
     getLock();
     int pageNr = printInfo().getStartPageNumber();
     releaseLock();
     return pageNr;
  }
  /**
   * Stores the start page number without any range check.
   */
  public void setPrintStartPageNumber(int number)
    throws Y.SF
  {
    getLock();
    printInfo().setStartPageNumber(number);
    releaseLock();
  }

	/**
	 * Returns the current sheet's print titles as text in the group's basic locale format.
	 */
	public String getPrintTitles()
      throws Y.SF
  {
    getLock();
    String titles = bookImpl().getPrintTitles(sheetImpl(), getBook().getGroup().getBasicLocaleInfo(536870912));
    releaseLock();
    return titles;
  }

   public double getPrintTopMargin()
  {
    getLock();
    double d = printInfo().getTopMargin();
    releaseLock();
    return d;
  }

   /**
    * Fails with LG when nothing is selected; otherwise returns the active row.
    */
   public int getRow()
      throws Y.SF
  {
    getLock();
    requireSelection();
    int row = getActiveRow();
    releaseLock();
    return row;
  }

    public int getRowHeight(int row)
    throws Y.SF
  {
    OS.checkRow(row);
    getLock();
    OH sheet = sheetImpl();
    if (row>=sheet.B && row <=sheet.F){
      // row lies in the sheet's B..F range: request the active pane's painter first
      ssView.getPainter(ssView.getActivePane(), 40);
    }
    int h = sheet().getRowHeight(row);
    releaseLock();
    return h;
  }

   public int getRowOutlineLevel(int row)
      throws Y.SF
  {
    OS.checkRow(row);
    getLock();
    int level = sheet().getRowOutlineLevel(row);
    releaseLock();
    return level;
  }

   /**
    * Convenience form that always allocates a new range.
    */
   public QE getSelectedRangeImpl()
  {
    return getSelectedRangeImpl(null);
  }

   /**
    * Clears the target and then copies the view's selection into it with the book's null copy
    * info. Passing a range lets callers reuse one object across calls.
    */
   public QE getSelectedRangeImpl(QE useThisRange)
  {
    getLock();
    if (useThisRange == null)
      useThisRange = new QE(ssView.getGroup());
    useThisRange.clear();
    useThisRange.copy(ssView.getSelection(), getBook().getNullCopyInfo());
    ssView.I(useThisRange);
    releaseLock();
    return useThisRange;
  }

    /**
     * Valid indexes run from 0 to the area count minus one. With two areas, index 2 throws MC
     * after releasing the lock. The returned reference names the area on the view's current sheet.
     */
    public UE getSelection(int areaIndex)
      throws Y.SF
  {
    getLock();
    KG selection = selection();
    if (areaIndex < 0 || areaIndex >= selection.getAreaCount()) {
      releaseLock();
      throw new Y.MC();
    }
    UE ref = new UE(selection.getAreaConst(areaIndex), ssView.getSheet());
    releaseLock();
    return ref;
  }

  /**
   * Returns the index of the sheet the view is showing.
   */
  public int getSheet(){
    getLock();
    int sn = sheet().getSheetNumber();
    releaseLock();
    return sn;
  }
  /**
   * returns name of a sheet by index
   * @param index sheet index.
   * @return name of a sheet by index
   */
    public String getSheetName(int index)
      throws Y.SF
  {
		// The index is checked before locking; an invalid index throws MC.
		Sheet s = checkSheet(index);
		getLock();
		String name = s.getName();
		releaseLock();
		return name;
	}
  /**
   * Get the view info of a sheet
   * @return the view info of a sheet
   */
   public VH getSheetViewInfo(){
    getLock();
    VH sheetViewInfo = ssView.getSheetViewInfo();
    releaseLock();
    return sheetViewInfo;
  }
   public short getShowHScrollBar(){
    getLock();
    short ret = sheetViewInfo().getShowHScrollbar();
    releaseLock();
    return ret;
  }

   public short getShowTabs(){
    getLock();
    short ret = bookViewInfo().getShowTabs();
    releaseLock();
    return ret;
  }

   public short getShowVScrollBar(){
    getLock();
    short ret = sheetViewInfo().getShowVScrollbar();
    releaseLock();
    return ret;
  }

   /**
    * Returns the view without locking; hasDrawing and other code in this class go through it.
    */
   public DL getSSView()
  {
    return ssView;
  }

   /**
    * Reads the cell text into the shared buffer and copies it to a String before unlocking,
    * because the next call clears and reuses the buffer.
    */
   public String getText(int row, int col)
    throws Y.SF
  {
    OS.checkRowAndCol(row,col);
    getLock();
    Y.NZ buf = getAPICharBuffer();
    sheetImpl().getText(row,col,true,buf);
    String s = buf.toString();
    releaseLock();
    return s;
  }

    public String getText(int sheet, int row, int col)
    throws Y.SF
  {
    OS.checkRowAndCol(row,col);
    // The sheet must be an OH, because it is cast, and it is checked before the lock is taken.
    OH sh = (OH) checkSheet(sheet);
    getLock();
    Y.NZ buf = getAPICharBuffer();
    sh.getText(row,col,true,buf);
    String s = buf.toString();
    releaseLock();
    return s;
  }

    /**
     * No cell bounds check here; the sheet's getType gets the raw row and column.
     */
    public short getType(int row, int col)
    throws Y.SF
  {
    getLock();
    try {
    return sheet().getType(row, col);
    } finally {
    releaseLock();
    }
  }

    public short getType(int sheet, int row, int col)
    throws Y.SF
  {
    Sheet sh = checkSheet(sheet);
    getLock();
    try {
  	return sh.getType(row, col);
    } finally {
    releaseLock();
    }
  }

   /**
    * Returns the type of the active cell; needs a non-empty selection.
    */
   public short getType()
      throws Y.SF
  {
    getLock();
    requireSelection();
    short type = sheet().getType(getActiveRow(), getActiveCol());
    releaseLock();
    return type;
  }

     public int getViewScale(){
     getLock();
    VH sheetViewInfo = sheetViewInfo();
    int scale = sheetViewInfo.getScale();
    releaseLock();
    return scale;
  }

     /**
      * True when the view's book has a drawing group; getAPIObject depends on this.
      */
     public boolean hasDrawing(){
    getLock();
    boolean hasDG =  getSSView().getBook().hasDrawingGroup();
    releaseLock();
    return hasDG;
  }

   /**
    * Re-initializes the book under the lock; readXLSX calls it before filling this model from a
    * file.
    */
   public void initWorkbook()
      throws Y.SF, OutOfMemoryError
  {
    getLock();

    book().initBook();
    releaseLock();
  }


    /**
     * Unlike editInsert, inserts the given rectangle directly, with no permission or selection
     * checks. Bits 0x30 are ignored only in the shift-type check.
     */
    public void insertRange(int row1, int col1, int row2, int col2, short how)
       throws Y.SF
  {
    OS.checkRowsAndCols(row1, col1, row2, col2);
    OS.checkShiftType((short) (how & ~0x30));
    getLock();
    try{
    	action().insertRange(row1, col1, row2, col2, how);
   	}catch(RuntimeException e){
    	throw new Y.SF(e);
    } finally {
    releaseLock();
    }
  }

   /**
    * After inserting, makes the sheet at where current through setSheet, which checks that the
    * index exists.
    */
   public void insertSheets(int where, int places)
      throws Y.SF
  {
    getLock();
    try {
    book().checkProhibited(Integer.MIN_VALUE);
    book().insertSheets(where, places);
    setSheet(where);
    } finally {
    releaseLock();
    }
  }

   public boolean isAllowDesigner()
  {
    getLock();
    boolean ali = bookViewInfo().isAllowDesigner();
    releaseLock();
    return ali;
  }

   public boolean isColHidden(int col)
      throws Y.SF
  {
    OS.checkCol(col);
    getLock();
    boolean hidden = sheetImpl().isColHidden(col);
    releaseLock();
    return hidden;
  }

   /**
    * Reads the B flag of the current sheet's column info.
    */
   public boolean isColSummaryBeforeDetail(){
    getLock();
    boolean result = sheetImpl().m_colInfo.B;
    releaseLock();
    return result;
  }
/**
 * The sheet index is checked under the lock; a bad index throws MC and finally releases the lock.
 */
public boolean isSheetProtected(int sheet)
throws Y.MC{
	getLock();
	try {
	return checkSheet(sheet).isProtected();
	} finally {
	releaseLock();
	}
}
   public boolean isIterationEnabled()
  {
    getLock();
    boolean bIterationEnabled = book().isIterationEnabled();
    releaseLock();
    return bIterationEnabled;
  }

    public boolean isPrintAutoPageNumbering(){
     getLock();
    boolean isAutomatic = printInfo().isAutoPageNumbering();
    releaseLock();
    return isAutomatic;
  }

    public void setPrintAutoPageNumbering(boolean b){
     getLock();
    printInfo().setAutoPageNumbering(b);
    releaseLock();
  }

    public boolean isPrintGridLines(){
    getLock();
    boolean showGridLines = printInfo().isShowGridLines();
    releaseLock();
    return showGridLines;
  }

   public boolean isPrintHCenter(){
     getLock();
    boolean hCenter = printInfo().isHCenter();
    releaseLock();
    return hCenter;
  }

	public boolean isPrintLandscape(){
    getLock();
    boolean landscape = printInfo().isLandscape();
    releaseLock();
    return landscape;
  }
   public boolean isPrintLeftToRight(){
     getLock();
    boolean isLeftToRight = printInfo().isLeftToRight();
    releaseLock();
    return isLeftToRight;
  }
   public boolean isPrintNoColor(){
     getLock();
    boolean noColor = printInfo().isNoColor();
    releaseLock();
    return noColor;
  }
 	public boolean isPrintRowHeading(){
    getLock();
    boolean showRowHeading = printInfo().isShowRowHeading();
    releaseLock();
    return showRowHeading;
  }
 	public boolean isPrintScaleFitToPage(){
     getLock();
    boolean fitToPages = printInfo().isFitToPage();
    releaseLock();
    return fitToPages;
  }
  public boolean isPrintVCenter(){
     getLock();
    boolean vCenter = printInfo().isVCenter();
    releaseLock();
    return vCenter;
  }

   public boolean isRowHeightAutomatic(int row)
      throws Y.SF
  {
    OS.checkRow(row);
    getLock();
    boolean b = sheetImpl().isRowHeightAutomatic(row);
    releaseLock();
    return b;
  }

   public boolean isRowHidden(int row)
    throws Y.SF
  {
    OS.checkRow(row);
    getLock();
    boolean hidden = sheetImpl().isRowHidden(row);
    releaseLock();
    return hidden;
  }

   /**
    * Reads the B flag of the current sheet's row info, the row counterpart of
    * isColSummaryBeforeDetail.
    */
   public boolean isRowSummaryBeforeDetail()
  {
    getLock();
    boolean result = sheetImpl().m_rowInfo.B;
    releaseLock();
    return result;
  }

   public boolean isShowGridLines(){
     getLock();
    VH bvi = sheetViewInfo();
    boolean showGridLines = bvi.isShowGridLines();
    releaseLock();
    return showGridLines;
  }
  /**
   * Whether to display the "0" value cells or not in sheet view.
   * @return Whether to display the "0" value cells or not in sheet view.
   */
  public boolean isShowZeroValues(){
    getLock();
    VH bvi = sheetViewInfo();
    boolean showZeroValues = bvi.isShowZeroValues();
    releaseLock();
    return showZeroValues;
  }

    /**
     * Converts an object position into pixels in a QZ, copies its left, top, width and height into
     * the caller's rectangle, and returns the view's result code as a short.
     */
    public short objectPosToPixels(double x, double y, double W, double H, Rectangle toThis)
    throws Y.SF
  {
    getLock();
    N.QZ rect = new N.QZ();
    short result = (short)ssView.objectPosToPixels(x,y,W,H,rect);
    toThis.setBounds(rect.left, rect.top, rect.getWidth(), rect.getHeight());
    releaseLock();
    return result;
  }

    /**
     * Same conversion for a cell rectangle; toThis must be non-null, because setBounds is called
     * on it.
     */
    public short rangeToPixels(int row1, int col1, int row2, int col2, Rectangle toThis)
    throws Y.SF
  {
    getLock();
    N.QZ rect = new N.QZ();
    short result = (short)ssView.rangeToPixels(row1, col1, row2, col2, rect);
    toThis.setBounds(rect.left, rect.top, rect.getWidth(), rect.getHeight());
    releaseLock();
    return result;
  }

     public short read(InputStream is)
    throws IOException, Y.SF
  {
    getLock();
    try {
    return book().read(is);
    } finally {
    releaseLock();
    }
  }

   /**
    * Wraps the stream in a G.B_2, then reads from that wrapper's Java stream; the lock is taken by
    * the three-argument overload.
    */
   public XE read(InputStream is, WE options)
    throws IOException, Y.SF
  {
    G.B_2 arl = G.B_2.getARL(is);
    return read( arl.getJavaInputStream(), arl, options);
  }

     /**
      * The book must be a TI, because it is cast, to reach the options-based read.
      */
     public XE read(InputStream is, G.B_2 arl, WE options)
    throws IOException, Y.SF
  {
    getLock();
    try {
    return ((TI) book()).read(is, arl, options);
    } finally {
    releaseLock();
    }
  }

     /**
      * Strings that start with http:, https: or file: are read as URLs, and all others go to the
      * book as names. The match is case-sensitive, so HTTP: is treated as a name. The lock is held
      * across both paths.
      */
     public short read(String s)
    throws IOException, Y.SF
  {
    getLock();
    short result;
    try {
    if (s.startsWith("http:")||s.startsWith("https:") || s.startsWith("file:")){
      result =  readURL(s);
    }
    else{
      result =book().read(s);
    }
    } finally {
    releaseLock();
    }
    return result;
  }

   /**
    * Same prefix routing as read(String), but with options and an XE result; runtime failures
    * become SF.
    */
   public XE read(String s, WE options)
     throws IOException, Y.SF
  {
    getLock();
    XE result;
    try{
      if (s.startsWith("http:")||s.startsWith("https:") || s.startsWith("file:")){
        result =  readURL(s,options);
      }
      else{
        result = book().read(s, options);
      }
    }catch(RuntimeException e){
      throw new Y.SF(e);
    } finally {
    releaseLock();
    }
    return result;
  }

     public short readFromBlob(byte[] blob)
    throws Y.SF, IOException
  {
    getLock();
    short result = book().readFromBlob(blob);
    releaseLock();
    return result;
  }

   /**
    * Reads with default options and returns only the file type of the result; a malformed string
    * fails in the URL constructor.
    */
   public short readURL(String urlString)
    throws IOException, Y.SF
  {
    return readURL(new URL(urlString),new WE()).getFileType();
  }

   public XE readURL(String url, WE options)
     throws IOException, Y.SF
  {
    return readURL(new URL(url), options);
  }

    /**
     * Opens the URL's stream and passes it to the book together with a G.B_2 built from the URL.
     */
    public XE readURL(URL url, WE options)
     throws IOException, Y.SF
  {
    getLock();
    try {
    return ((TI) getBook()).read(url.openStream(), G.B_2.getARL(url), options);
    } finally {
    releaseLock();
    }
  }

  public void recalc()
      throws Y.SF
  {
    getLock();
    book().recalc();
    releaseLock();
  }

   public void releaseLock()
  {
    ssView.releaseLock();
  }

   /**
    * Removes the column from the print info's column break list directly; adding goes through the
    * sheet instead.
    */
   public void removeColPageBreak(int col)
    throws Y.SF
  {
    OS.checkCol(col);
    getLock();
    printInfo().getColBreaks().remove(col);
    releaseLock();
  }

  public void removeObject(FS object) throws Y.SF{
    getLock();
   	sheet().removeGRObject(object);
   	releaseLock();
  }

   /**
    * Row counterpart of removeColPageBreak, using the print info's row break list.
    */
   public void removeRowPageBreak(int row)
    throws Y.SF
  {
    OS.checkRow(row);
    getLock();
    printInfo().getRowBreaks().remove(row);
    releaseLock();
  }

    /**
     * findEnumeration is usually the QJ returned by findFirst; runtime failures during replacement
     * become SF.
     */
    public boolean replace(String findWhat, String replaceText, int how,
                           QJ findEnumeration)
    throws Y.SF
  {
    getLock();
    boolean result;
    try{
      result = findEnumeration.replace(findWhat, replaceText, how);
    }catch(RuntimeException e){
      throw new Y.SF(e);
    } finally {
    releaseLock();
    }
    return result;
  }

   public void saveViewInfo()
  {
    getLock();
    ssView.saveViewInfo();
    releaseLock();
  }

    /**
     * Moves the active cell within the current selection after checking the cell bounds.
     */
    public void setActiveCell(int row, int col)
    throws Y.SF
  {
    OS.checkRowAndCol(row,col);
    getLock();
    selection().setActiveCell(row,col);
    releaseLock();
  }

   public void setAutoRecalc(boolean b){
    getLock();
  	book().setAutoRecalc(b);
    releaseLock();

  }

    /**
     * Applies the format to a rectangle on the current sheet; the lock is released even if
     * applying fails.
     */
    public void setCellFormat(HC cellFormat, int row1, int col1, int row2, int col2)
                             throws Y.SF
  {
    getLock();
    try {
  	cellFormat.setCellFormats(sheetImpl(), row1, col1, row2, col2);
    } finally {
  	releaseLock();
    }
  }

   /**
    * Applies the format across a block of sheets of the book; wrapIfMultiline uses this with one
    * cell on one sheet.
    */
   public void setCellFormat(HC cellFormat, int sheet1, int row1, int col1, int sheet2, int row2, int col2)
                             throws Y.SF
  {
    getLock();
    cellFormat.setCellFormats(book(), sheet1, row1, col1, sheet2, row2, col2);
    releaseLock();
  }

  /**
   * Applies the format to whatever the controller's action targets.
   */
  public void setCellFormat(HC cellFormat) throws Y.SF
  {
    getLock();
    cellFormat.setCellFormats(action());
  	releaseLock();
  }

    /**
     * Columns are checked as a pair before the action hides or shows them all.
     */
    public void setColHidden(int firstCol, int endCol, boolean hidden)
    throws Y.SF
  {
    OS.checkCols(firstCol, endCol);
    getLock();
  	action().setColHidden(firstCol, endCol, hidden);
    releaseLock();
  }

   /**
    * Single-column form with the same column as start and end.
    */
   public void setColHidden(int col, boolean hidden)
    throws Y.SF
  {
    setColHidden(col, col, hidden);
  }

    /**
     * The level and collapsed flag are checked together by OS.checkOutlineLevel before the sheet
     * applies them.
     */
    public void setColOutlineLevel(int firstCol, int endCol, int level, boolean collapsed)
    throws Y.SF
  {
    OS.checkCols(firstCol, endCol);
    OS.checkOutlineLevel(level, collapsed);
    getLock();
  	sheet().setColOutlineLevel(firstCol, endCol, level, collapsed);
   	releaseLock();
  }

   public void setColSummaryBeforeDetail(boolean before){
    getLock();
  	sheetImpl().setColSummaryBeforeDetail(before);
    releaseLock();
  }

   public void setColWidth(int firstCol, int endCol, int width, boolean dynamic)
    throws Y.SF
  {
    OS.checkCols(firstCol, endCol);
    getLock();
  	action().setColWidth(firstCol, endCol, width, dynamic);
    releaseLock();
  }

   /**
    * Single-column form that passes dynamic as false.
    */
   public void setColWidth(int col, int width)throws Y.SF
  {
    setColWidth(col, col, width, false);
  }

 /**
  * No bounds check here; the view sizes the columns of the given rectangle automatically.
  */
 public void setColWidthAuto(int row1, int col1, int row2, int col2, boolean actual) throws Y.SF{
     getLock();
    try {
    ssView.setColWidthAuto(row1, col1, row2, col2, actual);
    } finally {
    releaseLock();
    }
}

 /**
  * Applies the formats to all selected areas; needs a non-empty selection.
  */
 public void setConditionalFormats(PB[] cfs)
      throws Y.SF{
    getLock();
    checkSelection();
  	sheet().setConditionalFormats(cfs,
                                toCellArray(selection().getAreas()));
   releaseLock();
  }

   /**
    * Uses 0 for displayFont.
    */
   public void setDefaultFont(String fontName, int fontHeightHPoints)
  {
    setDefaultFont(fontName, fontHeightHPoints, 0);
  }
   public void setDefaultFont(String fontName, int fontHeightHPoints, int displayFont)
  {
    getLock();

    bookImpl().setDefaultFont(fontName, fontHeightHPoints,displayFont);
    releaseLock();
  }

    /**
     * The name is defined relative to the current sheet and the active cell.
     */
    public void setDefinedName(String name, String formula)
    throws Y.SF
  {
    getLock();
    try {
  	book().setDefinedName(name,formula, sheet(), getActiveRow(), getActiveCol());
    } finally {
    releaseLock();
    }
  }

  public void setEnableProtection(boolean set){
    getLock();
  	action().setEnableProtection(set);
    releaseLock();
  }
 /**
  * After the protection changes, the selection rechecks protection and the view invalidates the
  * selection, so both reflect the new state.
  */
 public void setSheetProtection(int sheetIndex, boolean protect, String password, int options)
      throws Y.SF
  {
    getLock();
    try {
    Sheet sheet = checkSheet(sheetIndex);
    sheet.setProtection(protect, password, options);
    ssView.getSelection().checkProtection();
    ssView.invalidateSelection();
    } finally {
    releaseLock();
    }
  }


  /**
   * Sets the entry through a TE for one cell on the current sheet, built in the shared scratch
   * range.
   */
  public void setEntry(int row, int col, String hlinkAddress)
                      throws Y.SF
  {
    getLock();
    try{
      OS.checkRowAndCol(row,col);
    	TE entry = rangeEntry(row, col);
      entry.setEntry(hlinkAddress);
    }
    finally{
      releaseLock();
    }
  }

/**
 * checkSheetCell checks the sheet and cell before the scratch range is pointed at that sheet.
 */
public void setEntry(int sheet, int row, int col, String hlinkAddress)
      throws Y.SF
  {
    getLock();
    try{
    	 checkSheetCell(sheet, row, col);
    	 TE entry = rangeEntry(sheet, row, col);
      entry.setEntry(hlinkAddress);
    }
    finally{
      releaseLock();
    }
  }

    /**
     * Goes through the action, so it follows the controller's edit path; the formula text is
     * parsed with the basic locale info.
     */
    public void setFormula(int row, int col, String formula)
    throws Y.SF
  {
    OS.checkRowAndCol(row,col);
    getLock();
    try{
    	action().setFormula(row, col, false, formula, getBook().getGroup().getBasicLocaleInfo(536870912));
    }
    finally{
      releaseLock();
    }
  }

  /**
   * Writes straight to the given sheet, which is cast to OH, instead of going through the action.
   */
  public void setFormula(int sheet, int row, int col, String formula) throws Y.SF{
    OS.checkRowAndCol(row,col);
    getLock();
    try{
    	OH sh = (OH) checkSheet(sheet);
      sh.setFormula(row,col,formula,getBook().getGroup().getBasicLocaleInfo(536870912));
    }
    finally{
      releaseLock();
    }
  }

  public void setGroup(String groupName) throws Y.SF{
    getLock();
    book().setGroupName(groupName);
    releaseLock();
  }
  /**
   * Leaves the group without taking the lock.
   */
  public void quitGroup(){
    TI bi = ((TI) book());
    bi.quitGroup();
  }
   public void setIterationEnabled(boolean iterate)
  {
    getLock();
    book().setIterationEnabled(iterate);
    releaseLock();
  }

   public void setIterationMax(int maxIterations)
  {
    getLock();
    book().setIterationMax(maxIterations);
    releaseLock();
  }

   public void setIterationMaxChange(double maxChange)
  {
    getLock();
    book().setIterationMaxChange(maxChange);
    releaseLock();
  }

  public void setNumber(int row, int col, double d)
                      throws Y.SF
  {
    OS.checkRowAndCol(row,col);
    getLock();
    try{
    action().setNumber(row,col,d);
    }
    finally{
      releaseLock();
    }
  }

    /**
     * checkSheetCell allows rows 0 to 1073741823 and columns 0 to 32767; a cell outside them
     * raises error 7.
     */
    public void setNumber(int sheet, int row, int col, double d)
    throws Y.SF
  {
	  getLock();
	  try {
  	Sheet s = checkSheetCell(sheet, row, col);
    s.setNumber(row,col,d);
	  } finally {
    releaseLock();
	  }
  }

 /**
  * The book's prohibition check runs before the sheet count changes.
  */
 public void setNumSheets(int pages)
      throws Y.SF{
    getLock();
    try {
    book().checkProhibited(Integer.MIN_VALUE);
    book().setNumSheets(pages);
    } finally {
    releaseLock();
    }
  }

  public void setPrintArea(String areas)
      throws Y.SF
  {
    getLock();
    try {
    bookImpl().setPrintArea(sheetImpl(), areas, getBook().getGroup().getBasicLocaleInfo(536870912));
    } finally {
    releaseLock();
    }
  }

   public void setPrintBottomMargin(double newVal)
  {
    getLock();
    printInfo().setBottomMargin(newVal);
    releaseLock();
  }

    public void setPrintFooter(String newVal)
  {
    getLock();
    printInfo().setFooter(newVal);
    releaseLock();
  }
   public void setPrintFooterMargin(double newVal)
  {
    getLock();
    printInfo().setFooterMargin(newVal);
    releaseLock();
  }

   public void setPrintGridLines(boolean newVal){
    getLock();
    printInfo().setShowGridLines(newVal);
    releaseLock();
  }

   public void setPrintHCenter(boolean newVal){
     getLock();
    printInfo().setHCenter(newVal);
    releaseLock();
  }

   public void setPrintHeader(String newVal){
    getLock();
    printInfo().setHeader(newVal);
    releaseLock();
}

    public void setPrintHeaderMargin(double newVal){
     getLock();
    printInfo().setHeaderMargin(newVal);
    releaseLock();
  }

   public void setPrintLandscape(boolean newVal){
     getLock();
    printInfo().setLandscape(newVal);
    releaseLock();
  }

  public void setPrintLeftMargin(double newVal){
    getLock();
    printInfo().setLeftMargin(newVal);
    releaseLock();
  }
   public void setPrintLeftToRight(boolean newVal){
    getLock();
    printInfo().setLeftToRight(newVal);
    releaseLock();
  }

  public void setPrintNoColor(boolean newVal){
    getLock();
    printInfo().setNoColor(newVal);
    releaseLock();
  }

   public void setPrintNumberOfCopies(int num){
    getLock();
    printInfo().setNumCopies(num);
    releaseLock();
  }

   public void setPrintPaperSize(short size)
    throws Y.SF
  {
    getLock();
    printInfo().setPaperSize(size);
    releaseLock();
  }

   public void setPrintPaperSize(int h, int v)
    throws Y.SF
  {
	  getLock();
    printInfo().setPaperSize(h,v);
    releaseLock();

  }

  public void setPrintRightMargin(double newVal){
    getLock();
    printInfo().setRightMargin(newVal);
    releaseLock();
  }

  public void setPrintRowHeading(boolean newVal){
    getLock();
    printInfo().setShowRowHeading(newVal);
    releaseLock();
  }

    /**
     * The scale must lie between 10 and 400 inclusive; 400 is accepted and 401 throws MC.
     */
    public void setPrintScale(int newVal)
    throws Y.SF
  {
    if (newVal < 10 || newVal > 400)
      throw new Y.MC();
    getLock();
    printInfo().setScale(newVal);
    releaseLock();
  }

    /**
     * Zero is accepted and only negative counts throw MC; the vertical form follows the same rule.
     */
    public void setPrintScaleFitHPages(int pages)
    throws Y.SF
  {
    if (pages < 0)
      throw new Y.MC();

    getLock();
    printInfo().setFitWidth(pages);
    releaseLock();
  }

    public void setPrintScaleFitToPage(boolean b){
    getLock();
    printInfo().setFitToPage(b);
    releaseLock();
  }

  public void setPrintScaleFitVPages(int pages)
     throws Y.SF
  {
    if (pages < 0)
      throw new Y.MC();
    getLock();
    printInfo().setFitHeight(pages);
    releaseLock();
  }

  	/**
  	 * The argument is passed to the book as the print titles text for the current sheet.
  	 */
  	public void setPrintTitles(String sheetName)
           throws Y.SF
  {
    getLock();
    try {
    bookImpl().setPrintTitles(sheetImpl(), sheetName, getBook().getGroup().getBasicLocaleInfo(536870912));
    } finally {
    releaseLock();
    }
  }

   public void setPrintTopMargin(double newVal){
    getLock();
    printInfo().setTopMargin(newVal);
    releaseLock();
  }

  public void setPrintVCenter(boolean newVal){
    getLock();
    printInfo().setVCenter(newVal);
    releaseLock();
  }

   /**
    * Rows are checked as a pair; setRowHeightAutomatic calls this with height -1.
    */
   public void setRowHeight(int row1, int row2, int height, boolean dynamic, boolean automatic)
      throws Y.SF
  {
    OS.checkRows(row1, row2);
    getLock();
  	action().setRowHeight(row1, row2, height, dynamic, automatic);
    releaseLock();
  }

  public void setRowHeight(int row, int height)throws Y.SF
  {
    setRowHeight(row, row, height, false, false);
  }

  public void setRowHeightAutomatic(int row, boolean automatic)
      throws Y.SF
  {
    setRowHeight(row, row, -1, false, automatic);
  }

   /**
    * Hides or shows the rows as a pair through the action.
    */
   public void setRowHidden(int row1, int row2, boolean hidden)
      throws Y.SF
  {
    OS.checkRows(row1, row2);
    getLock();
  	action().setRowHidden(row1, row2, hidden);
    releaseLock();
  }

   public void setRowHidden(int row, boolean hidden)
      throws Y.SF
  {
    setRowHidden(row, row, hidden);
  }

   /**
    * The level and collapsed flag are checked before the sheet applies them to the rows.
    */
   public void setRowOutlineLevel(int firstRow, int endRow, int level, boolean collapsed)
      throws Y.SF
  {
    OS.checkRows(firstRow, endRow);
    OS.checkOutlineLevel(level, collapsed);
    getLock();
  	sheet().setRowOutlineLevel(firstRow, endRow, level, collapsed);
    releaseLock();
  }

   public void setRowSummaryBeforeDetail(boolean before){
    getLock();
  	sheetImpl().setRowSummaryBeforeDetail(before);
    releaseLock();
  }

  /**
   * Parses the reference text with the group's basic locale info.
   */
  public void setSelection(String aref)
             throws Y.SF
  {
    getLock();
    try {
    ssView.setSelection(aref, getBook().getGroup().getBasicLocaleInfo(536870912));
    } finally {
    releaseLock();
    }
  }

   /**
    * The active and current cell become the top-left corner. Passing true for updateVisibleArea
    * means setSelectionRange does not call showCell.
    */
   public void setSelection(int row1, int col1, int row2, int col2)
      throws Y.SF
  {
    OS.checkRowsAndCols(row1, col1, row2, col2);
    getLock();
    setSelectionRange(row1, col1, row2, col2, row1, col1, true);
    releaseLock();
  }

   /**
    * Takes no lock. After copying the given range into the selection, it runs a begin, clear and
    * end refresh of the selection's sheets.
    */
   public void setSelectedCells(QE selection)
  {
    KG selObject = selection();
    selObject.copy(selection, getBook().getNullCopyInfo());
    selObject.beginSheetRefresh();
    selObject.clearSheets();
    selObject.endSheetRefresh();
  }

	/**
	 * The sheet index is checked before locking, then the view switches to that sheet.
	 */
	public void setSheet(int sheetIndex) throws Y.SF{
		Sheet s = checkSheet(sheetIndex);
		getLock();
   		ssView.setSheet(s);
   		releaseLock();
	}

	/**
	 * The prohibition check and the sheet index check both run under the lock before renaming.
	 */
	public void setSheetName(int sheet, String name) throws Y.SF{
    	getLock();
    	try {
    	book().checkProhibited(Integer.MIN_VALUE);
    	Sheet s = checkSheet( sheet);
    	s.setName(name);
    	} finally {
    	releaseLock();
    	}
  	}

  	public void setShowEditBar(boolean showOrNot)
  	{
    	getLock();
    	bookViewInfo().setShowEditBar(showOrNot);
    	releaseLock();
  	}

  	public void setShowGridLines(boolean showOrNot){
    	getLock();
    	VH bvi = sheetViewInfo();
    	bvi.setShowGridLines(showOrNot);
    	releaseLock();
  	}

  	/**
  	 * how must pass OS.checkOffOnAuto; the tab and vertical bar setters follow the same rule.
  	 */
  	public void setShowHScrollBar(short how) throws Y.SF{
	  	OS.checkOffOnAuto(how);
	  	getLock();
    	VH bvi = sheetViewInfo();
    	bvi.setShowHScrollbar(how);
    	releaseLock();
  	}

  	public void setShowTabs(short how) throws Y.SF{
	  	OS.checkOffOnAuto(how);
	  	getLock();
	  	JZ bvi = bookViewInfo();
    	bvi.setShowTabs(how);
    	releaseLock();
  	}

  	public void setShowVScrollBar(short how) throws Y.SF{
	  	OS.checkOffOnAuto(how);
	  	getLock();
    	VH bvi = sheetViewInfo();
    	bvi.setShowVScrollbar(how);
    	releaseLock();
  	}

  	public void setShowZeroValues(boolean showOrNot){
		getLock();
    	VH vi = sheetViewInfo();
    	vi.setShowZeroValues(showOrNot);
    	releaseLock();
  	}

  	/**
  	 * The returned range starts at row and col on the current sheet and is the one passed to
  	 * setClipText. tabsAreColumns and its negation are passed as that call's two flags.
  	 */
  	public UE setTabbedText(int row, int col, boolean tabsAreColumns, String text)
  		throws Y.SF
  	{
    	OS.checkRowAndCol(row,col);
    	getLock();
    	OH sheet = sheetImpl();
    	UE range = new UE(row,col,sheet);
    	try {
    	sheet.setClipText(text,range,tabsAreColumns,!tabsAreColumns);
    	} finally {
    	releaseLock();
    	}
    	return range;
  	}


/**
 * Only text that contains a newline changes the format. The cell's current format is read, word
 * wrap is turned on, and the result is written back to that one cell. Text "a\nb" gets wrap; null
 * or single-line text leaves the format alone.
 */
private void wrapIfMultiline(int sheet, int row, int col, String text) throws Y.SF{
	if(text != null ){
		if(text.indexOf("\n") >= 0){
			Sheet s = checkSheetCell(sheet, row, col);
			HC cellFormat = s.getCellFormat(row, col, row, col);
			cellFormat.getAlignFormat().setWordWrap(true);
			this.setCellFormat(cellFormat, sheet, row, col, sheet, row, col);
		}
	}
}

  /**
   * The text is written before the wrap check, which reads the cell's format after the write.
   */
  public void setText(int sheet, int row, int col, String text)
      throws Y.SF
  {
    getLock();
    try {
    checkSheetCell(sheet, row, col).setText(row,col,text);
    wrapIfMultiline(sheet, row, col, text);
    } finally {
    releaseLock();
    }
  }

  /**
   * The text goes through the action, and wrapIfMultiline gets the current sheet's index.
   */
  public void setText(int row, int col, String text)
     throws Y.SF
  {
     OS.checkRowAndCol(row,col);
     getLock();
     try {
     action().setText(row,col,text);
     wrapIfMultiline(getSheet(), row,col, text);
     } finally {
     releaseLock();
     }

  }

   /**
    * Hands the active cell to the view's Z method under the lock.
    */
   public void setTextSelection(int activeRow, int activeCol) throws Y.SF
  {
    getLock();
    ssView.Z(activeRow,activeCol);
    releaseLock();
  }

    /**
     * The range 10 to 400 is checked before locking. The active sheet's view info gets the scale
     * first, then the action's sheets are walked to give the others the same scale.
     */
    public void setViewScale(int newVal)
   throws Y.SF
  {
    if (newVal < 10 || newVal > 400)
      throw new Y.MC();
    getLock();
    VH sheetViewInfo = sheetViewInfo();
    sheetViewInfo.setScale(newVal);
    S_2 action = action();
    Sheet active = sheet();
    // apply the scale to the other selected sheets as well
    action.start();
    while (action.getNext())
    {
      // The active sheet is skipped, because its scale was set above.
      if (action.B != active)
      {
      action.B.C(action.I).setScale(newVal);
      }
    }
    releaseLock();
  }

  public void setWorkbookName(String path)
  {
    getLock();
    book().setName(path);
    releaseLock();
  }

  /**
   * getRow and getCol need a non-empty selection, so this throws LG when nothing is selected.
   */
  public void showActiveCell()
      throws Y.SF
  {
    getLock();
    ssView.showCell(getRow(), getCol());
    releaseLock();
  }

   public void sort(int row1, int col1, int row2, int col2,
                   boolean descending, int[] keys)
      throws Y.SF
  {
    OS.checkRowsAndCols(row1, col1, row2, col2);
    getLock();
    try {
    sheet().sort(row1, col1, row2, col2, descending, keys);
    } finally {
    releaseLock();
    }
  }

   /**
    * Fills the three keys in order; count stops at the first zero.
    */
   public void sort3(int row1, int col1, int row2, int col2,
                    boolean byRows, int key1, int key2, int key3)
      throws Y.SF
  {
    OS.checkRowsAndCols(row1, col1, row2, col2);
    getLock();
    int[] keys = new int[3];
    int keyIndex = 0;
    keys[keyIndex++]=key1;
    keys[keyIndex++]=key2;
    keys[keyIndex++]=key3;
    // keys in use end at the first zero key
    int count = 0;
    // With keys 3, 0 and 5, count becomes 1, so only key 3 is used and key 5 is ignored.
    while (count<keys.length && keys[count]!=0)
      count++;
    try {
  	sheetImpl().sort(row1, col1, row2, col2,(byRows),keys,count);
    } finally {
    releaseLock();
    }
  }

  /**
   * Only unfreezes when the current sheet's view info reports frozen panes.
   */
  public void unfreezePanes(){
    getLock();
    if (sheetViewInfo().isFrozenPanes())
      ssView.unfreeze();
    releaseLock();
  }

	/**
	 * Wraps the format code in an AL.
	 */
	public void write(String fileName, short format) throws IOException, Y.SF{
		write(fileName, new AL(format));
	}
	/**
	 * The file type is checked before locking; only codes 3 to 6 and 11 to 18 are accepted, and
	 * any other throws MC.
	 */
	public void write(String fileName, AL options) throws IOException, Y.SF{
		checkFileType(options.I);
		getLock();
		try {
  		book().write(sheet(), fileName, options);
		} finally {
 		releaseLock();
		}
	}

	public void write(OutputStream os, short format) throws IOException, Y.SF{
		write(os, new AL(format));
	}

	public void write(OutputStream os, AL options) throws IOException, Y.SF{
		checkFileType(options.I);
		getLock();
		try {
  		book().write(sheet(), os, options);
		} finally {
 		releaseLock();
		}
	}

	/**
	 * Writes with AL code 11.
	 */
	public byte[] writeToBlob() throws IOException, Y.SF{
		return writeToBlob(new AL((short) 11));
	}
	/**
	 * Unlike write, does not check the file type first.
	 */
	public byte[] writeToBlob(AL options) throws IOException, Y.SF{
		getLock();
    	byte[] result = book().writeToBlob(sheet(), options);
    	releaseLock();
    	return result;
	}

	/**
	 * The sheet is checked before locking and must be an OH, because it is cast.
	 */
	public void addHyperlink(int sheetIndex, int row1, int col1, int row2, int col2,String hyperLinkPath, int hyperLinkType, String hyperLinkName)
				 throws Y.SF{
    	OH sh = (OH) checkSheet(sheetIndex);
    	getLock();
    	sh.addHyperlink(row1, col1, row2, col2, hyperLinkPath, hyperLinkType, hyperLinkName);
    	releaseLock();
	}

	public void setBookProtection(boolean protect, String password, int options)
							 throws Y.SF{
    	getLock();
    	try {
    	book().setProtection(protect, password, options);
    	} finally {
    	releaseLock();
    	}
	}

	/**
	 * Sets the selection with both the active and the current cell at currentRow and currentCol.
	 * When updateVisibleArea is false, the view scrolls to the active cell. Callers hold the lock.
	 */
	void setSelectionRange(int row1, int col1, int row2, int col2,int currentRow, int currentCol, boolean updateVisibleArea)
	{
	    selection().setSelection(row1, col1, row2, col2,currentRow,currentCol,currentRow,currentCol);
	    if (!updateVisibleArea)
	    {
	      ssView.showCell(getActiveRow(), getActiveCol());
	    }
  	}
   /**
    * Same object as sheetImpl; only the declared type differs.
    */
   public final Sheet sheet()
  {
    return ssView.getSheet();
  }

   public final OH sheetImpl()
  {
    return ssView.getSheet();
  }

   public final FD controller()
  {
    return ctrl;
  }

   public final KG selection()
  {
    return ssView.getSelection();
  }

   public final S_2 action()
  {
    return ctrl.getAction();
  }

   public final Book book()
  {
    return ssView.getBook();
  }

   /**
    * Same object as book(), returned as TI for implementation-level calls.
    */
   public final TI bookImpl()
  {
    return ssView.getBook();
  }

   public final VH sheetViewInfo()
  {
    return ssView.getSheetViewInfo();
  }

   final JZ bookViewInfo()
  {
    return ssView.getBookViewInfo();
  }

   /**
    * Print info of the view's current sheet.
    */
   public final TA printInfo()
  {
    return sheetImpl().getPrintInfo();
  }

   /**
    * Throws LG when the selection has no areas; checkSelection below runs the same check.
    */
   void requireSelection()
      throws LG
  {
    if (selection().getAreaCount() == 0)
      throw new LG();
  }

   void checkSelection()
      throws LG
  {
    if (selection().getAreaCount() == 0)
      throw new LG();
  }

   /**
    * Valid indexes run from 0 to the sheet count minus one; with three sheets, 3 throws MC. This
    * method does not lock.
    */
   public Sheet checkSheet(int sheet)
      throws Y.MC {
    if ( sheet < 0 || sheet >= book().getSheetCount())
        throw new Y.MC();
    return book().getSheet(sheet);
  }

   /**
    * A bad sheet throws MC, while a bad cell raises SF with code 7; the row limit is 1073741823
    * and the column limit 32767.
    */
   Sheet checkSheetCell(int sheet, int row, int col)
      throws Y.SF
  {
    if (sheet < 0 || sheet >= book().getSheetCount()){
        throw new Y.MC();
    }
    if (row < 0 || row > 1073741823 ||
        col < 0 || col > 32767)
    {
        throwException((short) 7);
    }
    return book().getSheet(sheet);
  }

   /**
    * Throws PC when the range leaves the book or runs backwards, so (2, 1) fails even when both
    * sheets exist.
    */
   public void checkSheets(int sheet1, int sheet2)
      throws Y.PC {
    if (sheet1 < 0 || sheet2 >= book().getSheetCount() ||
        sheet1 > sheet2)
      throw new Y.PC();
  }

 	/**
 	 * Clears and returns the one shared buffer, so its content is only valid until the next call.
 	 */
 	public final Y.NZ getAPICharBuffer()
  {
    charBuffer.clear();
    return charBuffer;
  }

   /**
    * Loads the view's state into the scratch range, then replaces its areas with the single cell
    * while keeping the loaded sheets.
    */
   final TE rangeEntry(int row,int col)
  {
    ssView.I(scratchRange,false,true,false,false);
    scratchRange.clearAreas();
    scratchRange.add(row,col);
    return scratchRange.getRangeAPI();
  }

   /**
    * The index is not checked here, so callers such as setEntry run checkSheetCell first.
    */
   final TE rangeEntry(int sn,int r, int c){
   	return rangeEntry(getBook().getSheet(sn),r,c);
  }

   /**
    * Loads the view's state with different flags than the two-argument form, then replaces both
    * the sheets and the areas, so the entry lands on the given sheet.
    */
   final TE rangeEntry(Sheet sheet,int r, int c)
  {
    ssView.I(scratchRange,false,false,false,false);
    scratchRange.clearSheets();
    scratchRange.add(OH.fromAPI(sheet));
    scratchRange.clearAreas();
    scratchRange.add(r,c);
    return scratchRange.getRangeAPI();
  }

    String formattedText(Sheet sheet, int row, int col) throws Y.SF {
    OS.checkRowAndCol(row,col);
    return sheet.getFormattedText(row, col);
  }

    /**
     * The sheet must be an OH, because it is cast; the cell is checked first.
     */
    String formulaText(Sheet sheet, int row, int col, Y.E_2 fi) throws Y.SF
  {
    OS.checkRowAndCol(row,col);
    OH sheetImpl = (OH) sheet;
    return sheetImpl.getFormula(row,col,fi);
  }

   /**
    * Always throws; callers that reach it never continue past it.
    */
   public static void throwException(short errorCode)
      throws Y.SF
  {
    throw new Y.SF(errorCode);
  }

   void checkFileType(short dest)
      throws Y.SF
  {
    switch (dest)
    {
    case 3:
    case 4:
    case 5:
    case 6:
    case 11:
    case 12:
    case 13:
    case 14:
    case 15:
    case 16:
    case 17:
    case 18:
      break;
    default:
        throw new Y.MC();
    }
  }
  
  public boolean attachToFileName(String fn) throws Y.SF {
	  TI book = bookImpl();
	  // Searches the other books in the shared cache for a listener whose model has the same file
	  // name as the given fn. It attaches to the first match. Models without a file
	  // name are skipped.
	  for (int i = 0; i < book.m_cache.getBookCount(); i++) {
		  TI abook = book.m_cache.getBook(i);
		  // The model's own book is skipped, so it never attaches to itself.
		  if (abook == book)
			  continue;
		  for (int j = 0; j < abook.getBookListenerCount(); j++) {
			  // Each listener's model is cast to ZZ, so every listener of a cached book must
			  // return a ZZ or null.
			  ZZ ze = (ZZ) abook.getBookListener(j).getBookModel();
			  if (ze == null || ze.getFileName() == null)
				  continue;
			  String zeFileName = ze.getFileName();
			  if (zeFileName.equals(fn)) {
				  attach(ze);
				  return true;
			  }
		  }
	  }
	  return false;
  }

 /**
  * The sheet is checked before locking.
  */
 public PS[] getHyperlinks(int sheetIndex) throws Y.SF
 {
     Sheet s = checkSheet(sheetIndex);
     getLock();
     PS [] result =  s.getHyperlinks();
     releaseLock();
     return result;
 }
 /**
  * No bounds check here. Returns null when the current sheet reports no hyperlinks in the
  * rectangle; otherwise returns each one's API object in order.
  */
 public  PS[] getHyperlinks(int row1, int col1, int row2, int col2)
 {
     getLock();
     R.G_2 hyperlinks = getSSView().getSheet().getHyperlinks(row1, col1, row2, col2);
     if (hyperlinks == null)
     {
         releaseLock();
         return null;
     }
     PS[] result = new PS[hyperlinks.getHyperlinkCount()];
     for (int i = 0; i < result.length; i++)
     {
         result[i] = hyperlinks.getHyperlink(i).getAPI();
     }
     releaseLock();
     return result;
 }
 /**
  * Removes the link from the sheet it belongs to, which need not be the current one.
  */
 public void removeHyperlink(PS hlink) throws Y.SF
 {
     getLock();
     R.E_2 hyperlink = R.E_2.fromAPI(hlink);
     Sheet sheet = hyperlink.getSheet();
     sheet.removeHyperlink(hyperlink);
     releaseLock();
 }

public void clearDrawingModel() {
	this.drawingModel = null;
}
public EF getDrawingModelImpl() {
	if(drawingModel==null)
		drawingModel = new EF(this.getSSView().getClientView());
	return drawingModel;
}

/**
 * The controller maps to this model. Any other object is handed to the drawing model when the book
 * has a drawing group, which builds the drawing model on first use. Otherwise the result is null.
 */
public Object getAPIObject(Object object) {
    Object result = null;
    if (object == ctrl) {
        result = this;
    } else if (this.hasDrawing()) {
        result = this.getDrawing().getDrawingModelImpl().getAPIObject(object);
    }
    return result;
}

public T.UF getPivotRangeModel() {
	getLock();
	if (pivotRangeModel == null)
		pivotRangeModel = new WF(this);
	T.UF fc = pivotRangeModel.getAPI();
	releaseLock();
	return fc;
}

/**
 * Moves the sheet using the book view's selection from getBookView.
 */
public void moveSheet(int hostIndex)
	throws Y.MC {
	getLock();
	try {
	TI self = bookImpl();
	self.moveSheet(hostIndex, getBookView());
	} finally {
	releaseLock();
	}
}
/**
 * Copies the sheet using the same book view selection as moveSheet.
 */
public void copySheet(int hostIndex) throws Y.MC{
	getLock();
	try {
	TI self = bookImpl();
	self.copySheet(hostIndex, getBookView());
	} finally {
	releaseLock();
	}
}
/**
 * Reads the book view info under its own lock and returns its API selection object.
 */
public SheetSelection getBookView() {
    JZ bvi = getBookViewInfo();
    return bvi.getAPI();
    
}

/**
 * Attaches the validation to all selected areas of the current sheet; needs a non-empty selection.
 */
public void setDataValidation(GD validation)
		    throws Y.SF{
		    		getLock();
		            checkSelection();
		          	sheetImpl().addValidation(validation, toCellArray(selection().getAreas()));
		           releaseLock();
		  }

 /**
  * Creates a GD bound to the current sheet without applying it; setDataValidation applies it.
  */
 public GD CreateDataValidation(){
	 return new GD(sheetImpl());
 }
 public GD getValidation(int r, int c){
	 return sheetImpl().getValidation(r, c);
 }
 
 //XLSX support
 public void readXLSX(String fileName) throws IOException, ParserConfigurationException, SAXException, Y.SF
 {
         CI.G_2 zip = new CI.G_2(fileName);
         initWorkbook();
         ML reader = new ML(zip, this);
         reader.Construct(); 
         TI book = bookImpl();
         book.setExcelTemplate(G.B_2.getARL(fileName));
         book.setWorkingFile(null);
         book.I();
         book.getCalcEngine().getReader(book, (short) 5, false).finishGlobals();
 }
 /**
  * Same sequence as the file-name version, with the template taken from the G.B_2 that wraps the
  * stream.
  */
 public void readXLSX(InputStream is) throws IOException, ParserConfigurationException, SAXException, Y.SF
 {
         G.B_2 arl = G.B_2.getARL(is);
         CI.G_2 zip = new CI.G_2(arl.getJavaInputStream());
         initWorkbook();
         ML reader = new ML(zip, this);
         reader.Construct(); 
         TI book = bookImpl();
         book.setExcelTemplate(arl);
         book.setWorkingFile(null);
         book.I();
         book.getCalcEngine().getReader(book, (short) 5, false).finishGlobals();
 }
 /**
  * While writing, the read results report file type 15, and it is set back to 11 once the write
  * succeeds. Before writing, the book runs O() and A(), its index tables are reset to identity,
  * pivot indexes are reset, and the type-5 writer prepares all tables. The file stream is closed
  * in a finally block.
  */
 public void writeXLSX(String fileName)throws IOException, ParserConfigurationException, SAXException, Y.SF
 {
         this.getLock();
         try {
	         bookImpl().getReadResults().fileType = 15;
	         //need update refs reflect new indexes
	         bookImpl().O();
	         bookImpl().A();
	         bookImpl().S.setNewIndexToIdentity();
	         bookImpl().m_formats.setNewIndexToIdentity();
	         bookImpl().m_fonts.setNewIndexToIdentity();
	         bookImpl().m_valFormats.setNewIndexToIdentity();
	         bookImpl().m_validationRules.setNewIndexToIdentity();
	         
	         if (bookImpl().hasPivotGroup())
	        	 bookImpl().getPivotGroupImpl().resetIndexes();
	           
	         bookImpl().getCalcEngine().getWriter(bookImpl(), (short) 5, false).prepareAllTablesForWrite();
	         
	         FileOutputStream out = new FileOutputStream(fileName);
	         try {
	         CI.G_2 zip = new CI.G_2(out);
	         QL writer = new QL(zip, this);
	         writer.Construct();
	         zip.Dispose();
	         } finally {
	         out.close();
	         }
	         bookImpl().getReadResults().fileType = 11;
         } finally {
        	 this.releaseLock();
         }
         
 }
 /**
  * Same preparation as the file-name version, but writes to the caller's stream, which this code
  * does not close.
  */
 public void writeXLSX(OutputStream  os)throws IOException, ParserConfigurationException, SAXException, Y.SF
 {
	 	this.getLock();
	 	try {
	         bookImpl().getReadResults().fileType = 15;
	         
	         //need update refs reflect new indexes
	         bookImpl().O();
	         bookImpl().A();
	         bookImpl().S.setNewIndexToIdentity();
	         bookImpl().m_formats.setNewIndexToIdentity();
	         bookImpl().m_fonts.setNewIndexToIdentity();
	         bookImpl().m_valFormats.setNewIndexToIdentity();
	         bookImpl().m_validationRules.setNewIndexToIdentity();
	         
	         if (bookImpl().hasPivotGroup())
	        	 bookImpl().getPivotGroupImpl().resetIndexes();
	           
	         bookImpl().getCalcEngine().getWriter(bookImpl(), (short) 5, false).prepareAllTablesForWrite();
	         
	         CI.G_2 zip = new CI.G_2(os);
	         QL writer = new QL(zip, this);
	         writer.Construct();
	         zip.Dispose();
	         bookImpl().getReadResults().fileType = 11;
         } finally {
        	 this.releaseLock();
         }
 }
 
 
 /**
  * create returns a model on a new book; the private constructor stops instances of Factory
  * itself.
  */
 public static class Factory{
	 	public static ZZ create(){
	 		return new ZZ();
	 	}
	 	private Factory(){
	 	}
 }

/**
 * col and each entry of cols are offsets from col1. Each change of text in the grouping column,
 * compared case-insensitively, inserts a total row, outlines the group at level 1, and adds
 * SUBTOTAL(9,...) formulas. inserted counts the added rows, so later source rows are read further
 * down. Example: row1=0, row2=3, texts A, A, B, B. A Total goes into new row 2 covering rows 0 and
 * 1, B Total lands at row 5 covering rows 3 and 4, and Grand Total goes at 3+2+1=6.
 */
public void subTotal(int row1, int col1, int row2, int col2, int col, int[] cols)throws Y.SF
{
	OS.checkRowsAndCols(row1, col1, row2, col2);
	getLock();
    int rows = row2 - row1 + 1;
    int groupStartRow = row1;
    int inserted = 0;
    String prevColText = null;
    // The row style comes from the whole first row, and the bold style from the grouping cell of
    // that row; both are reused for every total row.
    HC style = getCellFormat(row1, col1, row1, col2);
    style.useAllFormats();
    HC subtotalStyle = getCellFormat(row1+inserted, col1+col, row1+inserted, col1+col);
    Object convertedObject = null;  
    
    // The loop runs rows+1 times; the last pass, below the range, takes the text as "" and so
    // closes the last group. A null text on either side never closes a group; it only replaces
    // the remembered text.
    for (int i = 0; i <= rows; i++) {
		
		// Shifting by inserted keeps r on the original row after earlier total rows were inserted
		// above it.
		int r = row1 + i + inserted;
		String colText = i < rows ? sheet().getText(r, col1 + col) : "";
        if (colText != null && prevColText != null) {
            if (!colText.equalsIgnoreCase(prevColText)) {
                // Selects the single grouping cell so that editInsert has exactly one area to
                // insert at.
                setSelection(r, col1 + col, r, col1 + col);
                editInsert((short) 3);
                setRowOutlineLevel(groupStartRow, r - 1, 1, true);
                setText(r, col1 + col, prevColText + " Total");
                style.setFontColor(0); //black
                // The row style is applied first, then the bold grouping-cell style overrides it
                // across the same row.
                setCellFormat(style, r, col1, r, col2);
                subtotalStyle.setFontBold(true);
                setCellFormat(subtotalStyle, r, col1, r, col2);

                for (int j = 0; j < cols.length; j++) {
                	int totalCol = cols[j];
                	Y.R_2 ref = new Y.R_2();
                    // Each formula covers the group rows from groupStartRow down to the row above
                    // the total, with absolute references.
                    OS.formatArea(groupStartRow, col1 + totalCol, r - 1, col1 + totalCol,
                        true, true, true, true, true, ref);
                    setFormula(r, col1 + totalCol, "SUBTOTAL(9," + ref.toString() + ")");
                }

                // The next group starts below the total row just inserted.
                groupStartRow = r + 1;
                inserted++;
            }
            prevColText = colText;
        } else {
            prevColText = colText;
        }
    }
    
    //Grand Total
    int r = row2 + inserted + 1;
    // The grand total row sits below the last group's total, and every row above it back to row1
    // is outlined at level 2.
    setSelection(r, col1 + col, r, col1 + col);
    editInsert((short) 3);
    setRowOutlineLevel(row1, r - 1, 2, true);
    setText(r, col1 + col, "Grand Total");
    style.setFontColor(0); //black
    setCellFormat(style, r, col1, r, col2);
    subtotalStyle.setFontBold(true);
    setCellFormat(subtotalStyle, r, col1, r, col2);

    for (int j = 0; j < cols.length; j++) {
    	int totalCol = cols[j];
    	Y.R_2 ref = new Y.R_2();
        // The grand total formulas span every row from row1 to the row above, including the group
        // total rows.
        OS.formatArea(row1, col1 + totalCol, r - 1, col1 + totalCol, true, true, 
            true, true, true, ref);
        setFormula(r, col1 + totalCol, "SUBTOTAL(9," + ref.toString() + ")");
    }
	
	releaseLock();
}

/**
 * Returns 1 for page layout, 2 for page break preview and 0 otherwise. Page layout is checked
 * first, so 1 wins if both flags are set. No lock is taken.
 */
public int getSheetViewType()
{
    if (sheetViewInfo().isPageLayoutView()) {
        return 1;
    }
    if (sheetViewInfo().isPageBreakPreview()) {
        return 2;
    }
    else {
        return 0;
    } 
}
/**
 * 0 turns both page layout and preview off and sets page scale 100; 1 turns page layout on with
 * scale 100; 2 turns preview on and keeps the current page scale. Any other value changes nothing,
 * and no lock is taken.
 */
public void setSheetViewType(int viewType)
{
    if (viewType == 0)
    {
        sheetViewInfo().setActiveColAndPageBreakPreview(true,false);
        sheetViewInfo().setPageScaleAndPageLayoutView((short)100,false);
    }
    else if (viewType == 1)
    {
        sheetViewInfo().setActiveColAndPageBreakPreview(true,false);
        sheetViewInfo().setPageScaleAndPageLayoutView((short)100,true);
    }else if (viewType == 2)
    {
        sheetViewInfo().setActiveColAndPageBreakPreview(true,true);
        sheetViewInfo().setPageScaleAndPageLayoutView(sheetViewInfo().getPageScale(),false);
    }
    
}

}
