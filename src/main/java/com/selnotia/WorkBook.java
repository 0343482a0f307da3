package com.selnotia;

import A.I_2;

import J.DB;
import J.JC;
import J.WC;

import T.UF;

import com.selnotia.ss.AJ;
import com.selnotia.ss.AL;
import com.selnotia.ss.CZ;
import com.selnotia.ss.DS;
import com.selnotia.ss.FS;
import com.selnotia.ss.NG;
import com.selnotia.ss.OH;
import com.selnotia.ss.PB;
import com.selnotia.ss.PS;
import com.selnotia.ss.QJ;
import com.selnotia.ss.SD;
import com.selnotia.ss.SF;
import com.selnotia.ss.Sheet;
import com.selnotia.ss.UE;
import com.selnotia.ss.WE;
import com.selnotia.ss.XF;
import com.selnotia.ss.YJ;
import com.selnotia.ss.ZZ;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

import javax.imageio.ImageIO;

public class WorkBook {

	/**Cell type constants as returned by getType.*/
	public static final short TypeEmpty = 0x0000;
	public static final short TypeNumber = 0x0001;
	public static final short TypeText = 0x0002;
	public static final short TypeLogical = 0x0003;
	public static final short TypeError = 0x0004;
	
	/**Shift enumeration constants.*/
	public static final short ShiftHorizontal = 1;  //Shift cells left
	
	public static final short ShiftVertical = 2; //Shift cells up
	
	public static final short ShiftRows = 3;  //Shift rows up or down
	
	public static final short ShiftColumns = 4;  //Shift columns left or right
	
	//The enumerated values for the sheet protection options
	public static final int sheetProtectionAllowNone = 0x0;
	/**
	 * The sheet options are bit flags combined with |. For example, AllowFormatCells | AllowSort
	 * gives 0x4 | 0x800 = 0x804.
	 */
	public static final int sheetProtectionAllowEditObjects = 0x1;
	public static final int sheetProtectionAllowEditScenarios = 0x2;
	public static final int sheetProtectionAllowFormatCells = 0x4;
	public static final int sheetProtectionAllowFormatColumns = 0x8;
	public static final int sheetProtectionAllowFormatRows = 0x10;
	public static final int sheetProtectionAllowInsertColumns = 0x20;
	public static final int sheetProtectionAllowInsertRows = 0x40;
	public static final int sheetProtectionAllowInsertHyperlinks = 0x80;
	public static final int sheetProtectionAllowDeleteColumns = 0x100;
	public static final int sheetProtectionAllowDeleteRows = 0x200;
	public static final int sheetProtectionAllowSelectLocked = 0x400;
	public static final int sheetProtectionAllowSort = 0x800;
	public static final int sheetProtectionAllowUseAutoFilter = 0x1000;
	public static final int sheetProtectionAllowUsePivotRanges = 0x2000;
	public static final int sheetProtectionAllowSelectUnlocked = 0x4000;
	/**
	 * Equals sheetProtectionAllowSelectLocked | sheetProtectionAllowSelectUnlocked (0x400 | 0x4000
	 * = 0x4400). If either of those constants changes, this one must change with it.
	 */
	public static final int sheetProtectionAllowDefault = 0x4400;
	public static final int sheetProtectionAllowLockedInCellEdit = 0x08000000;
	public static final int sheetProtectionAllowLockedEditFocus = 0x04000000;
	public static final int sheetProtectionAllowChangeLocked = 0x10000000;
	public static final int sheetProtectionAllowChangeUnlocked = 0x20000000;
	public static final int sheetProtectionAllowUseOutlining = 0x40000000;
    /**
     * 0x80000000 is the sign bit, so this constant is negative as an int and equal to
     * Integer.MIN_VALUE. Test it with a mask, such as (options & sheetProtectionAllowEverything)
     * != 0, never with options > 0.
     */
    public static final int sheetProtectionAllowEverything = 0x80000000;
    
	/**The way this book window is protected.
	 */
    public static final int bookProtectStructure = 0x80000000;
	/**The way this book window is protected.
	 */
    public static final int bookProtectWindow = 0x40000000;
    
	/**TabsOff
	 */
	public static final short TabsOff = 0;
	/**TabsBottom
	 */
	public static final short TabsBottom = 1;
	/**TabsTop
	 */
	public static final short TabsTop = 2;
	/**ShowOff
	 */
	public static final short ShowOff = 0;
	/**ShowOn
	 */
	public static final short ShowOn = 1;
	/**ShowAutomatic
	 */
	public static final short ShowAutomatic = 2;
	/**the state of worksheet.
	 */
	public static final short SheetStateShown = 0;
	/**the state of worksheet.
	 */
	public static final short SheetStateHidden = 1;
	/**the state of worksheet.
	 */
	public static final short SheetStateVeryHidden = 2;	
	/**CopyFormulas
	 */
	public static final int CopyFormulas = 1;
	/**CopyValues
	 */
	public static final int CopyValues = 2;
	/**CopyFormats
	 */
	public static final int CopyFormats = 4;
	/**CopyAll
	 */
	public static final int CopyAll = CopyFormulas | CopyFormats | CopyValues;
	/**
	 * Every public method delegates to impl, and nothing reassigns it after the constructor. A
	 * WorkBook therefore always wraps the same underlying book for its whole life.
	 */
	private ZZ impl;
	
	/**Creates an empty workbook.
	 */
	public WorkBook() {
		// Failures here are rethrown unchecked, so no WorkBook is returned with a null or
		// partly initialised impl.
		try {
			impl = ZZ.Factory.create();
			impl.initWorkbook();
			
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}
	
	/**Returns the textual content of given cell from specified sheet.
	 * E.g. <sourcecode>w.getText(0,1,1); //returns the textual content of the B1 cell in the 2nd sheet 
	 *</sourcecode>
	 * @param row the row number of the cell (first row=0)
	 * @param col the column number of the cell (first col=0)
	 * @param sheetNr the sheetNumber of the sheet (first sheet=0)
	 */
	public String getText(int row, int col, int sheetNr) throws Exception {
		return impl.getText(sheetNr, row, col);
	}	
	
	/**Sets the textual content of given cell on specified sheet.
	 * E.g. <sourcecode>w.setText(0,1,1,"Hello"); //set "Hello" to the B1 cell in the 2nd sheet 
	 *</sourcecode>
	 * @param row the row number of the cell (first row=0)
	 * @param col the column number of the cell (first col=0)
	 * @param sheetNr the sheetNumber of the sheet (first sheet=0)
	 * @param content the new textual content
	 * @see #setEntry(int,int,int,String) setEntry
	 */
	public void setText(int row,int col, int sheetNr, String content) throws Exception {
		impl.setText(sheetNr, row, col, content);
	}
	
	/**Selects given range and sets the textual content of its active cell.
	 * @param textRange the text range in the sheet(i.e. B3:C4 or B:B)
	 * @param content the new textual content
	 * @see #setEntry(int,int,int,String) setEntry
	 */
	public void setText(String textRange,String content) throws Exception {
		// The selection is changed as a side effect. The active row and column are read only after
		// setSelection, so the text goes into the active cell of the new range, not the old one.
		impl.setSelection(textRange);
		impl.setText(impl.getActiveRow(),impl.getActiveCol(), content);
	}
	
	/**Returns the textual content of given cell.
	 * Same as getText(int,int,int) except this method uses the current active sheet 
	 * @param row the row number of the cell (first row=0)
	 * @param col the column number of the cell (first col=0)
	 */
	public String getText(int row, int col) throws Exception {
		return impl.getText(row, col);
	}

	/**Sets the textual content of given cell.
	 * Same as setText(int,int,int,String) except this method uses the current active sheet
	 * @param row the row number of the cell (first row&#61;0)
	 * @param col the column number of the cell (first col&#61;0)
	 * @param content the new textual content
	 */
	public void setText(int row, int col, String content) throws Exception {
		impl.setText(row, col, content);
	}

	/**Sets the number value of given cell.
	 */
	public void setNumber(int row, int col, double value) throws Exception {
		impl.setNumber(row, col, value);
	}

	/**Returns the number value of given cell.
	 */
	public double getNumber(int row, int col) throws Exception {
		return impl.getNumber(row, col);
	}

	/**Sets the number value of given cell.
	 */
	public void setNumber(int row, int col, int sheetNumber, double value) throws Exception {
		impl.setNumber(sheetNumber, row, col, value);
	}

	/**Returns the number value of given cell.
	 */
	public double getNumber(int row, int col, int sheetNumber) throws Exception {
		return impl.getNumber(sheetNumber, row, col);
	}

	/**Sets the formula of given cell.
	 */
	public void setFormula(int row, int col, String formula) throws Exception {
		impl.setFormula(row, col, formula);
	}

	/**Returns the formula of given cell.
	 */
	public String getFormula(int row, int col) throws Exception {
		return impl.getFormula(row, col);
	}

	/**Sets the formula of given cell.
	 */
	public void setFormula(int row, int col, int sheetNumber, String formula) throws Exception {
		impl.setFormula(sheetNumber, row, col, formula);
	}

	/**Returns the formula of given cell.
	 */
	public String getFormula(int row, int col, int sheetNumber) throws Exception {
		return impl.getFormula(sheetNumber, row, col);
	}
	
	/**Returns the type of given cell. The type can be the following: 
	TypeEmpty,TypeNumber,TypeText,TypeLogical,TypeError.
	 * @see #getText
	 * @see #setText
	 */
	public short getType(int row, int col) throws Exception {
		return impl.getType(row, col);
	}

	/**Returns the type of given cell. Same as getType(int,int) except the user needs to 
	define the sheet number
	 */
	public short getType(int row, int col, int sheetNumber) throws Exception {
		return impl.getType(sheetNumber, row, col);
	}
	
	/**Returns the type of current active cell.
	 * Same as getType(int,int) except this method uses current
	 * active row/col position/sheet number 
	 */
	public short getType() throws Exception {
		return impl.getType();
	}
	
	/**Sets current active sheetNr (0 based).
	 * @param sheetNr the new active sheet number
	 */
	public void setSheet(int sheetNr) throws Exception {
		// The view info is saved after every change of active sheet, and also in getSheet,
		// moveSheet, the pane methods and before each write.
		impl.setSheet(sheetNr);
		impl.saveViewInfo();
	}

	/**Returns current active sheetNr (0 based).
	 */
	public int getSheet() {
		// This getter is not side-effect free, because it saves view info before reading the sheet
		// number.
		impl.saveViewInfo();
		return impl.getSheet();
	}

	/**Moves current active sheet to specified sheetNr (0 based).
	 * @param sheetNr the new active sheet number
	 */
	public void moveSheet(int sheetNr) throws Exception {
		impl.moveSheet(sheetNr);
		impl.saveViewInfo();
	}


	/**Sets number of sheets in the workbook.
	 * @param num the number of sheets in the workbook
	 */
	public void setNumSheets(int num) throws Exception {
		impl.setNumSheets(num);
	}

	/**Returns number of sheets in the workbook.
	 */
	public int getNumSheets() {
		return impl.getNumSheets();
	}

	/**Deletes specified number of sheets from specified sheet index.
	 * @param sheetNr the starting sheetNr to be deleted (first sheet=0)
	 * @param num the number of sheets to be deleted
	 */
	public void deleteSheets(int sheetNr, int num) throws Exception {
		impl.deleteSheets(sheetNr, num);
	}

	/**Inserts specified number of sheets to workbook starting at given sheetNr.
	 * @param sheetNr the starting sheetNr to be inserted (first sheet=0)
	 * @param num the number of sheets to be inserted
	 */
	public void insertSheets(int sheetNr, int num) throws Exception {
		impl.insertSheets(sheetNr, num);
	}
	
	/**Sets the name of given sheet.
	 * @param sheetNr the sheetNr (first=0) to be set
	 * @param name the new name of the sheet
	 */
	public void setSheetName(int sheetNr, String name) throws Exception {
		impl.setSheetName(sheetNr, name);
	}

	/**Returns the name of given sheet.
	 * @param sheetNr the sheetNr (first=0) to get the sheet name for
	 */
	public String getSheetName(int sheetNr) throws Exception {
		return impl.getSheetName(sheetNr);
	}
	
	/**Copies current active sheet to specified sheetNr (0 based).
	 * @param newSheetNr the sheet number of the copy
	 */
	public void copySheet(int newSheetNr) throws Exception {
		impl.copySheet(newSheetNr);
	}
	
	/**Get the Hidden state of current active sheet 
	 * @see #SheetStateShown
	 * @see #SheetStateHidden
	 * @see #SheetStateVeryHidden
	 */
	public int getHiddenState() {
		return (impl.sheet().getHiddenState());
	}
	
	/**Sets the Hidden state of current active sheet 
	 * @see #SheetStateShown
	 * @see #SheetStateHidden
	 * @see #SheetStateVeryHidden
	 * @param sheetState 
	 */
	public void setSheetHidden(int sheetState) throws Exception {
		// The sheet state is narrowed to short. The intended values are SheetStateShown,
		// SheetStateHidden and SheetStateVeryHidden.
		impl.sheet().setHiddenState((short)sheetState);
	}

	/**Copies specified range to a new destination range and sheet.
	 * @param row1 the top row of the source range
	 * @param col1 the left column of the source range
	 * @param row2 the bottom row of the source range
	 * @param col2 the right column of the source range
	 * @param destRow the top row of the destination range
	 * @param destCol the left column of the destination range
	 * @param destSheet the sheet where to paste the range
	 * @param pasteStyle the style of pasting
	 * @see #CopyFormulas
	 * @see #CopyValues
	 * @see #CopyFormats
	 * @see #CopyAll
	 */
	public void copyRange(int row1, int col1, int row2, int col2, int destRow, int destCol, int destSheet, int pasteStyle) throws Exception {
		// Passing impl as the destination makes this a copy within this same book.
		impl.copyRange(impl.getSheet(), row1, col1, row2, col2, impl, destSheet, destRow, destCol, destRow + row2 - row1, destCol + col2 - col1, (short) pasteStyle);
	}

	/**Copies specified range to a destination range and sheet on given destination workbook.
	 * Same as copyRange(int,int,int,int,int,int,int,int), except the copy is related to two 
	 * different workbooks.
	 */
	public void copyRange(int row1, int col1, int row2, int col2, WorkBook destBook, int destRow, int destCol, int destSheet, int pasteStyle) throws Exception {
		impl.copyRange(impl.getSheet(), row1, col1, row2, col2, destBook.impl, destSheet, destRow, destCol, destRow + row2 - row1, destCol + col2 - col1, (short) pasteStyle);
	}
	
	/**Copies specified range to a new destination range and sheet as well as new destination workbook.
	 * @param row1 the top row of the source range
	 * @param col1 the left column of the source range
	 * @param row2 the bottom row of the source range
	 * @param col2 the right column of the source range
	 * @param sourceSheet the sheet where the source range is copied from
	 * @param destBook the destination the source range is copied to
	 * @param destRow the top row of the destination range
	 * @param destCol the left column of the destination range
	 * @param destSheet the sheet index (first sheet=0)
	 * @param expand if the source range is expanded to multiple cells
	 * @param pasteStyle the style of pasting<br>
	 * @see #CopyFormulas
	 * @see #CopyValues
	 * @see #CopyFormats
	 * @see #CopyAll
	 */
	public void copyRange(int row1, int col1, int row2, int col2, int sourceSheet, WorkBook destBook, int destRow, int destCol, int destSheet, int expand, int pasteStyle) throws Exception {
		impl.copyRange(sourceSheet, row1, col1, row2, col2, destBook.impl, destSheet, destRow, destCol, destRow + row2 - row1, destCol + col2 - col1, (short) pasteStyle);
	}

	/**Copies specified range to a new destination range and sheet as well as new destination workbook.
	 * @param row1 the top row of the source range
	 * @param col1 the left column of the source range
	 * @param row2 the bottom row of the source range
	 * @param col2 the right column of the source range
	 * @param sourceSheet the sheet where the source range is copied from
	 * @param destBook the destination the source range is copied to
	 * @param destRow the top row of the destination range
	 * @param destCol the left column of the destination range
	 * @param destSheet the sheet index (first sheet=0)
	 * @param expand if the source range is expanded to multiple cells
	 * @param pasteStyle the style of pasting<br>
	 * @see #CopyFormulas
	 * @see #CopyValues
	 * @see #CopyFormats
	 * @see #CopyAll
	 * @see #ShiftColumns
	 * @see #ShiftRows
	 */
	public void copyRange(int row1, int col1, int row2, int col2, int sourceSheet, WorkBook destBook, int destRow, int destCol, int destSheet, int expand, int pasteStyle, int direction) throws Exception {
		if (direction == ShiftRows || direction == ShiftColumns) {
			int current = destBook.getSheet();
			destBook.setSheet(destSheet);
			destBook.insertRange(destRow, destCol, destRow + row2 - row1, destCol + col2 - col1, (short) direction);
			destBook.setSheet(current);
			// the insert moves a source that starts at or after the insert point in the same sheet
			if (destBook.impl == impl && destSheet == sourceSheet) {
				int rows = direction == ShiftRows && row1 >= destRow ? row2 - row1 + 1 : 0;
				int cols = direction == ShiftColumns && col1 >= destCol ? col2 - col1 + 1 : 0;
				row1 += rows; row2 += rows; col1 += cols; col2 += cols;
			}
		}
		impl.copyRange(sourceSheet, row1, col1, row2, col2, destBook.impl, destSheet, destRow, destCol, destRow + row2 - row1, destCol + col2 - col1, (short) pasteStyle);
	}
	
	

	/**Clears given range (formulas, values and formats).
	 * @param row1 the top row of the range (first row&#61;0)
	 * @param col1 the left column of the range (first col&#61;0)
	 * @param row2 the bottom row of the range
	 * @param col2 the right column of the range
	 */
	public void clearRange(int row1, int col1, int row2, int col2) throws Exception {
		// CopyAll is 1 | 2 | 4 = 7, so formulas, values and formats are all cleared. The cast to
		// short keeps the value 7.
		impl.clearRange(row1, col1, row2, col2, (short) CopyAll);
	}

	/**Deletes given range of cells from the sheet.
	 * @param row1 the top row of the range (first row&#61;0)
	 * @param col1 the left column of the range (first col&#61;0)
	 * @param row2 the bottom row of the range
	 * @param col2 the right column of the range
	 * @param shiftDirection determines how remaining cells are shifted.
	 * Valid values see #ShiftHorizontal #ShiftVertical #ShiftRows #ShiftColumns
	 */
	public void deleteRange(int row1, int col1, int row2, int col2, short shiftDirection) throws Exception {
		impl.deleteRange(row1, col1, row2, col2, shiftDirection);
	}

	/**Inserts given range of cells into the sheet.
	 * @param row1 the top row of the range (first row&#61;0)
	 * @param col1 the left column of the range (first col&#61;0)
	 * @param row2 the bottom row of the range
	 * @param col2 the right column of the range
	 * @param shiftDirection determines how existing cells are shifted.
	 * Valid values see #ShiftHorizontal #ShiftVertical #ShiftRows #ShiftColumns
	 */
	public void insertRange(int row1, int col1, int row2, int col2, short shiftDirection) throws Exception {
		impl.insertRange(row1, col1, row2, col2, shiftDirection);
	}
	
	/**Returns the style object for the current selected range.
	 * @return the range style of the selected range.
	 */
	public RangeStyle getRangeStyle() throws Exception {
		// The style describes the current selection, not a single cell.
		return new RangeStyle(impl.getCellFormat());
	}

	/**Returns the range style object for specified range.
	 * @param row1 the top row of the range (first row=0)
	 * @param col1 the left column of the range (first col=0)
	 * @param row2 the bottom row of the range
	 * @param col2 the right column of the range
	 * @return the range style of specified range.
	 */
	public RangeStyle getRangeStyle(int row1, int col1, int row2, int col2) throws Exception {
		return new RangeStyle(impl.getCellFormat(row1, col1, row2, col2));
	}

	/**Sets the given style to current active range.
	 * @param style the style to be applied to the active range
	 */
	public void setRangeStyle(RangeStyle style) throws Exception {
		// The style is applied to the current selection, so call setSelection first to target a
		// particular range.
		impl.setCellFormat(style.I());
	}	
	
	/**Sets the given style to specified range.
	 * @param style the style to be applied to the range
	 * @param row1 the top row of the range (first row&#61;0)
	 * @param col1 the left column of the range (first col&#61;0)
	 * @param row2 the bottom row of the range
	 * @param col2 the right column of the range
	 */
	public void setRangeStyle(RangeStyle style,int row1, int col1, int row2, int col2) throws Exception {
		impl.setCellFormat(style.I(),row1,col1,row2,col2);
	}

	/**Inserts a custom page break at given row.
	 * @param row the row to insert the horizontal page break
	 */
	public void addRowPageBreak(int row) throws Exception {
		impl.addRowPageBreak(row);
	}

	/**Removes the horizontal page break at given row.
	 * @param row the row to remove the horizontal page break
	 */
	public void removeRowPageBreak(int row) throws Exception {
		impl.removeRowPageBreak(row);
	}
	
	/**Inserts a custom page break at given column.
	 * @param col the column to insert the vertical page break
	 */
	public void addColPageBreak(int col) throws Exception {
		impl.addColPageBreak(col);
	}
	
	/**Removes a custom page break at given column.
	 * @param col the column to remove the vertical page break 
	 */
	public void removeColPageBreak(int col) throws Exception {
		impl.removeColPageBreak(col);
	}

	/**Returns given defined name.
	 * @param name the name of given define name.
	 * @return the refersTo property of given defined name
	 */
	public String getDefinedName(String name) throws Exception {
		return (impl.getDefinedName(name));
	}

	/**Returns defined name at given position.
	 * @param index the index of given define name(first index=0).
	 * @return the refersTo property of given defined name
	 */
	public String getDefinedName(int index) throws Exception {
		return (impl.getDefinedName(index + 1));
	}
	
	/**Returns number of defined names.
	 */
	public int getDefinedNameCount() {
		return (impl.getDefinedNameCount());
	}

	/**Creates a new defined name.
	 * @param name the name of the new defined name.
	 * @param refersTo the refersTo name of the define name.
	 */
	public void setDefinedName(String name, String refersTo) throws Exception {
		impl.setDefinedName(name, refersTo);
	}

	/**Sets given row height in twentieth's of a point.
	 * @param row the row to set the height for
	 * @param height the row height in twentieth's of a point
	 */
	public void setRowHeight(int row, int height) throws Exception {
		impl.setRowHeight(row, height);
	}

	/**Returns given row height in twentieth's of a point.
	 * @param row the row to get the height for
	 */
	public int getRowHeight(int row) throws Exception {
		return (impl.getRowHeight(row));
	}

	/**Returns whether the row height is automatically adjusted.
	 */
	public boolean isRowHeightAutoSize(int row) throws Exception {
		return impl.isRowHeightAutomatic(row);
	}
	
	/**Sets whether given row height is automatically adjusted.
	 */
	public void setRowHeightAutoSize(int row, boolean auto) throws Exception {
		impl.setRowHeightAutomatic(row, auto);
	}


	/**Hides given row. 
	 * @param row the row number to hide
	 * @param hide whether to hide the row
	 */
	public void setRowHidden(int row, boolean hide) throws Exception {
		impl.setRowHidden(row, hide);
	}

	/**Returns whether given row is marked as hidden.
	 * @param row 0 based row number (first row&#61;0).
	 * @return true if the row is marked as hidden. 
	 */
	public boolean isRowHidden(int row) throws Exception {
		return impl.isRowHidden(row);
	}
	
	/**Groups rows from row1,row2.
	 * @param row1 0 based row number (first row&#61;0) to start row group.
	 * @param row2 0 based row number (first row&#61;0) to end row group.
	 * @param level outline level of this row grouping.
	 */
	public void setRowOutlineLevel(int row1,int row2, int level, boolean collapsed) throws Exception {
          impl.setRowOutlineLevel(row1, row2, level, collapsed);
	}
	
	/**Returns the outline level for specified row  
	 * @param row 0 based row number (first row&#61;0).
	 * @return row outline level.
	 */
	public int getRowOutlineLevel(int row) throws Exception {
          return(impl.getRowOutlineLevel(row));
	}
	
	/**If set, summary rows are before detail rows in a row grouping.
	 */
	public void setSummaryRowsBeforeDetail(boolean before){
		impl.setRowSummaryBeforeDetail(before);
	}
	
	/**Returns whether summary rows are before detail rows in a row grouping.
	 */
	public boolean isSummaryRowsBeforeDetail(){
		return(impl.isRowSummaryBeforeDetail());
	}
	
	/**Sets the width of given column.
	 */
	public void setColWidth(int col,int width) throws Exception{
		impl.setColWidth(col,width);
	}
	
	/**Returns the width of given column.
	 */
	public int getColWidth(int col) throws Exception {
		return (impl.getColWidth(col));
	}
	
	/**Sets whether the width of given column is automatically adjusted.
	 */
	public void setColWidthAutoSize(int col,boolean auto) throws Exception {
		// Auto width is applied to this one column over rows 0 through 65535.
		impl.setColWidthAuto(0,col,65535,col,auto);
	}
	
	/**Hides given column.
	 */
	public void setColHidden(int col,boolean hidden) throws Exception {
		impl.setColHidden(col,hidden);
	}
	
	/**Returns whether given column is marked as hidden.
	 */
	public boolean isColHidden(int col) throws Exception {
		return (impl.isColHidden(col));
	}

	/**Groups columns from col1,col2.
	 * @param col1 0 based column number (first column&#61;0) to start column group.
	 * @param col2 0 based column number (first column&#61;0) to end column group.
	 * @param level outline level of this column grouping.
	 */
	public void setColOutlineLevel(int col1,int col2, int level, boolean collapsed) throws Exception {
          impl.setColOutlineLevel(col1, col2, level, collapsed);
	}
	
	/**Returns the outline level for specified column  
	 * @param col 0 based column number (first col&#61;0)
	 * @return outline level for this column grouping
	 */
	public int getColOutlineLevel(int col) throws Exception {
          return(impl.getColOutlineLevel(col));
	}
	
	/**If set, summary column are before detail columns in a column grouping
	 */
	public void setSummaryColsBeforeDetail(boolean before){
		impl.setColSummaryBeforeDetail(before);
	}
	
	/**Returns whether summary columns are before detail columns in a column grouping
	 */
	public boolean isSummaryColsBeforeDetail(){
		return (impl.isColSummaryBeforeDetail());
	}
	
    /**Returns scale of current active sheet for normal view.
     */
    public int getViewScale() {
    	return (impl.getViewScale());	

    }
	/**Sets scale of current active sheet for normal view.
	 * @param scale scaling as percentage
	 */
	public void setViewScale(int scale) throws Exception {
		impl.setViewScale(scale);
	}
	
	/**Freeze current active pane by keeping rows and columns visible.
	 */
	public void freezePanes(int topRowRight,int leftColRight,int topRowLeft,int leftColLeft,boolean freezeEntirePane) throws Exception {
		impl.freezePanes(topRowRight,leftColRight,topRowLeft,leftColLeft,freezeEntirePane);
		impl.saveViewInfo();
	}
	
	/**Unfreeze current active pane.
	 */
	public void unfreezePanes() {
		impl.unfreezePanes();
		impl.saveViewInfo();
	}	
	
	/**Formats given row and column into a textual cell range reference.
	 * E.g. <sourcecode>WorkBook wb = new WorkBook();
	 * String frag = wb.formatRCNr(0,0,false) //returns A1
	 * String frag = wb.formatRCNr(0,0,true) //returns $A$1
	 *</sourcecode>
	 *@param row0 the  row number of the cell (first row=0)
	 *@param col0 the column number of the cell (first col=0)
	 *@param abs whether to create an absolute reference (TRUE) or relative reference (FALSE).
	 */
	public String formatRCNr(int row0, int col0, boolean abs) throws Exception {
		return impl.formatRCNr(row0, col0, abs);
	}
	
	/**Sets a new selection for the sheet.
	 * E.g. <sourcecode>w.setSelection(1,0,1,0); //set selection to the cell A2
	 *</sourcecode>
	 * @param row1 the top row number of the selection (first row=0)
	 * @param col1 the left column number of the selection (first col=0)
	 * @param row2 the bottom row number of the selection (first row=0)
	 * @param col2 the right column number of the selection (first col=0)
	 */
	public void setSelection(int row1,int col1,int row2,int col2) throws Exception {
		impl.setSelection(row1,col1,row2,col2);
	}

	/**Returns the current selection. 
	 * @return RangeArea object of the selected range
	 */
	public RangeArea getSelection() throws Exception {
		UE rng = impl.getSelection(0);
		// -1 marks a selection whose range carries no sheet.
		int sheetnr = -1;
        Sheet sh1 = rng.getSheet1();
        if (sh1 != null) sheetnr = sh1.getSheetNumber();
		return new RangeArea(sheetnr,rng.getRow1(),rng.getCol1(),rng.getRow2(),rng.getCol2());
	}

	/**Sets a new selection for the sheet.
	 * @param range the range to be selected as a String<br>
	 * e.g. sheet1!B2:C8
	 */	
	public void setSelection(String range) throws Exception{
		impl.setSelection(range);
	}

	/**Copies the left-most cell in the selection into the remaining cells of the selection.
	 */
	public void editCopyRight() throws Exception {
		impl.editCopyRight();
	}

	/**Copies the top cell in the selection into the remaining cells of the selection.
	 */
	public void editCopyDown() throws Exception {
		impl.editCopyDown();
	}
	
	/**Returns an RGB value for given palette index.
	 */
	public int getPaletteEntry(int paletteIndex) throws Exception {
		return (impl.getPaletteRGB(paletteIndex));
	}
	
	/**Recalcs the workbook.
	 */
	public void recalc() throws Exception {
		impl.recalc();
	}

	/**Returns whether iteration is enabled.
	 */
	public boolean isIterationEnabled() {
		return impl.isIterationEnabled();
	}

	/**Sets whether iteration is enabled.
	 */
	public void setIterationEnabled(boolean iterate) {
		impl.setIterationEnabled(iterate);
	}
	
	/**Returns maximum number of iterations.
	 */
	public int getIterationMax() {
		return impl.getIterationMax();
	}

	/**Sets maximum number of iterations.
	 */
	public void setIterationMax(int max) {
		impl.setIterationMax(max);
	}

	/**Returns iteration's max change value.
	 */
	public double getIterationMaxChange() {
		return impl.getIterationMaxChange();
	}

	/**Sets iteration's max change value.
	 */
	public void setIterationMaxChange(double maxChange) {
		impl.setIterationMaxChange(maxChange);
	}
	
	/**Adds a new picture from given fileName to current active sheet.
	 * Size and position can be set via left,top,width and height parameter.
	 * @param x the left column position of the picture
	 * @param y the top row position of the picture
	 * @param width the width of the picture
	 * @param height the height of the picture
	 * @param fileName for the picture to be added
	 */
	public PictureShape addPicture(double x, double y, double width, double height, String fileName) throws Exception{
		return new PictureShape(impl.addPicture(x, y, width, height, fileName),(short) 3);
	}

	/**Adds a new picture from given byte array to current active sheet.
	 * Size and position can be set via left,top,width and height parameter.
	 * @param x the left column position of the picture
	 * @param y the top row position of the picture
	 * @param width the width of the picture
	 * @param height the height of the picture
	 * @param blob the image data of the picture
	 */
	public PictureShape addPicture(double x, double y, double width, double height, byte[] blob) throws Exception{
		return new PictureShape(impl.addPicture(x, y, width, height, blob),(short) 3);
	}
	
	/**Returns given picture from current active sheet. 
	 */
	public PictureShape getPictureShape(int index) throws Exception{
        FS fcObj = impl.getFirstObject();
        while (fcObj != null) {
			// Pictures are picked out by the type of getShapeImpl(), whereas charts are picked out
			// by the type of the list object itself (see getChart). getPictureShape,
			// getPictureData, getPictureType, removePicture and getPictureCount must all use this
			// same test so their indices agree.
			if(fcObj.getShapeImpl() instanceof JC){
	            // A negative index throws when the first picture is reached. If the sheet has no
	            // pictures, the loop ends and the exception after the loop is thrown instead.
	            if (index < 0) {
	                throw new Exception("No Picture found");
	            } else {
	                // The index is counted down only on pictures, and other shapes are skipped
	                // without using it up. With index 2, the first two pictures are passed over
	                // and the third is returned. Because of the post-decrement, the comparison
	                // sees 2, then 1, then 0.
	                if (index-- > 0) {
	                	fcObj = fcObj.getNextObject();
	                	continue;
	                }
	
	                return new PictureShape(fcObj,(short) 3);
	            }
            }
            fcObj = fcObj.getNextObject();
        }
        throw new Exception("No chart found");		
	}	
	

	
	/**Returns the image data of given picture. 
	 * @return a byte array containing the image data
	 */
	public byte[] getPictureData(int index) throws Exception{
        FS fcObj = impl.getFirstObject();
        while (fcObj != null) {
            DB fco = fcObj.getShapeImpl();
			if(fco instanceof JC){
	            if (index < 0) {
	                throw new Exception("No image found");
	            } else {
	                if (index-- > 0) {
	                	fcObj = fcObj.getNextObject();
	                	continue;
	                }
	
					JC img = (JC) fco;
	                return(img.getImage());	            
	            }
            }
            fcObj = fcObj.getNextObject();
        }
        throw new Exception("No image found");		
	}	
	
	/**Returns the image type of given picture. 
	 */
	public int getPictureType(int index) throws Exception{
        FS fcObj = impl.getFirstObject();
        while (fcObj != null) {
            DB fco = fcObj.getShapeImpl();
			if(fco instanceof JC){
	            if (index < 0) {
	                throw new Exception("No image found");
	            } else {
	                if (index-- > 0) {
	                	fcObj = fcObj.getNextObject();
	                	continue;
	                }
	
					JC img = (JC) fco;
	                return(I_2.getFormat(img.getImage(),0));	            
	            }
            }
            fcObj = fcObj.getNextObject();
        }
        throw new Exception("No image found");		
	}	
	
	/**Removes given picture from the current active sheet.
	 * @param index the picture index to be removed (first index = 0)
	 */
	public void removePicture(int index) throws Exception{
        FS fcObj = impl.getFirstObject();
        while (fcObj != null) {
			if(fcObj.getShapeImpl() instanceof JC){
	            if (index < 0) {
	                throw new Exception("No image found");
	            } else {
	                if (index-- > 0) {
	                	fcObj = fcObj.getNextObject();
	                	continue;
	                }
	
	                impl.removeObject(fcObj);	                
	                return;
	            }
            }
            fcObj = fcObj.getNextObject();
        }
        throw new Exception("No image found");		
	}	
	
	/**Returns the number of given pictures in the current active sheet.
	 * @return number of pictures
	 */
	public int getPictureCount() {
        FS fcObj = impl.getFirstObject();
        int imgCount = 0;
        while (fcObj != null) {
			if(fcObj.getShapeImpl() instanceof JC){
				imgCount++;
            }
            fcObj = fcObj.getNextObject();
        }
        return imgCount;
	}		
	
	
	/**Adds a new Chart to current active sheet. 
	 * Size and position can be set via left,top,width and height parameter.
	 * @param x the left column position of the Chart
	 * @param y the top row position of the Chart
	 * @param width the width of the Chart
	 * @param height the height of the Chart
	 */
	public ChartShape addChart(double x, double y, double width, double height) throws Exception {
		// The added object must be a DS or this cast throws ClassCastException. DS is also the
		// type that getChart and getChartCount filter on.
		XF.API chart = ((DS) impl.addObject((short) 4, x, y, width, height)).getFcChart();
		return new ChartShape(chart);
	}

	/**Adds a new Chart to given sheet as Chart sheet.
	 * @param sheetIndex The sheet index of the sheet to be changed to a Chart sheet (first sheet=0).
	 */
	public ChartShape addChartSheet(int sheetIndex) throws Exception {
		Sheet chartSheet = impl.getBook().getSheet(sheetIndex);
		// This changes the book's active sheet as a side effect. It must come before getDrawing,
		// which works on the active sheet, so the chart is placed on sheetIndex.
		impl.setSheet(sheetIndex);
		chartSheet.setSheetType((short) 1);
		SF draw = impl.getDrawing();
		NG anchor = draw.createShapeAnchor(0,19,6,29);
		XF.API fcOCX = draw.addChart(anchor);
		return new ChartShape(fcOCX);		
	}

	/**Returns the ChartShape object of given chart. 
	 * @param index the chart index (first index = 0)
	 */
	public ChartShape getChart(int index) throws Exception{
        FS fcObj = impl.getFirstObject();
        while (fcObj != null) {
			// Charts are recognised by the list object being a DS, not by its shape
			// implementation. getChart, removeChart and getChartCount must keep the same test so a
			// chart index means the same thing in all three.
			if(fcObj instanceof DS){
	            if (index < 0) {
	                throw new Exception("No chart found");
	            } else {
	                if (index-- > 0) {
	                	fcObj = fcObj.getNextObject();
	                	continue;
	                }
	
	                DS chart = (DS) fcObj;
	                return new ChartShape(chart.getFcChart());	                
	            }
            }
            fcObj = fcObj.getNextObject();
        }
        throw new Exception("No chart found");		
	}	

	/**Removes given chart.
	 * @param index the chart index (first index = 0)
	 */
	public void removeChart(int index) throws Exception{
        FS fcObj = impl.getFirstObject();
        while (fcObj != null) {
			if(fcObj instanceof DS){
	            if (index < 0) {
	                throw new Exception("No chart found");
	            } else {
	                if (index-- > 0) {
	                	fcObj = fcObj.getNextObject();
	                	continue;
	                }
	                impl.removeObject(fcObj);	                
	                return;
	            }
            }
            fcObj = fcObj.getNextObject();
        }
        throw new Exception("No chart found");		
	}
	
	/**Returns the number of given chart in the current active sheet.
	 * @return number of charts
	 */
	public int getChartCount() {
        FS fcObj = impl.getFirstObject();
        int chartCount = 0;
        while (fcObj != null) {
			if(fcObj instanceof DS){
				chartCount++;
            }
            fcObj = fcObj.getNextObject();
        }
        return chartCount;
	}		

		
	/**Adds a new hyperlink on the specified cell range of the current active sheet.
	 * @param startRow the row number of the cell to add the hyperlink. (first row=0)
	 * @param startCol the column number of the cell to add the hyperlink(first col=0)
	 * @param rows the number of rows spanned
	 * @param cols the number of cols spanned
	 * @param fileName the link target
	 * @param attr the hyperlink attributes
	 * @param mouseOver the mouse over text displayed at the cursor.
	 * @throws Exception
	 */
	public void addHyperlink(int startRow,int startCol,int rows,int cols, String fileName, int attr,String mouseOver) throws Exception {		
		// The hyperlink always goes onto the active sheet, whatever sheet the caller has in mind.
		impl.addHyperlink(impl.getSheet(), startRow, startCol, startRow + rows - 1, startCol + cols - 1, fileName, attr, mouseOver);
	}

	/**Returns the HyperLink object of given hyperlink. 
	 * @param index the hyperlink index (first index = 0)
	 */
	public HyperLink getHyperlink(int index) throws Exception{
		PS[] fcLinks = impl.getHyperlinks(impl.getSheet());
		// The result is null when the active sheet has no hyperlinks or when index is at or past
		// the end.
		if (fcLinks==null || index >= fcLinks.length)
			return null;
		return new HyperLink(fcLinks[index]);
	}	

	/**Returns the HyperLink object for given cell position.
	 * @throws Exception
	 */
	public HyperLink getHyperlink(int row,int col) throws Exception {		
		// The lookup covers the single cell (row, col), and only the first hyperlink returned is
		// used. The result is null when there are none.
		PS[] fcLinks = impl.getHyperlinks(row, col, row, col);
		if (fcLinks==null || fcLinks.length==0)
			return null;
		return new HyperLink(fcLinks[0]);
	}

	/**Removes given hyperlink.
	 */
	public void removeHyperlink(HyperLink li) throws Exception{
		impl.removeHyperlink(li.I());
	}
		
	/**Add a new Comment to the current active sheet.
	 * @param row the row number of the cell where the comment resides. (first row=0)
	 * @param col the column number of the cell where the comment resides (first col=0)
	 * @param commentText the text of the comment
	 * @param authorName the authorName of the comment object
	 * @throws Exception
	 */
	public void addComment(int row,int col,String commentText,String authorName) throws Exception {
		SF draw = impl.getDrawing();
		// The box is anchored relative to the cell rather than at it. For row 2 and column 1 the
		// anchor arguments are 2.5, 2.5, 5 and 7.
		NG anchor = draw.createShapeAnchor(col+1.5,row+0.5,col+4,row+5);
		WC api = draw.addShape(SF.eShapeComment,anchor);
		api.setText(commentText);
		// Row and column are stored below as short. Values above 32767 wrap to negative numbers,
		// and getComment(row, col) compares them against the int arguments.
		DB shapeImpl  = ((DB.API) api).getShapeImpl();
		((J.C_2)shapeImpl).setRow((short) row);
		((J.C_2)shapeImpl).setCol((short)col);			
		((J.C_2)shapeImpl).setAuthor(authorName);
	}	
	
	/**Retrieves comment at given position.
	 * If multiple comments in the sheet reside in the same position, the first 
	 * found comment is returned.
	 */
	public CommentShape getComment(int row,int col) throws Exception{
        FS fcObj = impl.getFirstObject();
        while (fcObj != null) {
			DB fco = fcObj.getShapeImpl();
			// A comment is an object whose shape implementation is a J.C_2 and whose m_eShape is
			// 4. getCommentCount and getComment(int) repeat this two-part test, and all three must
			// stay in step so counts and indices agree.
			if(fco instanceof J.C_2 && fco.m_eShape==4){
				J.C_2 comment = (J.C_2)fco;
				int r = comment.getRow();
				int c = comment.getCol();
				// The first match in object-list order wins. A second comment added at the same
				// cell can only be reached through getComment(int).
				if(row==r && col==c){
					return new CommentShape(fco);
				}				
            }
            fcObj = fcObj.getNextObject();
        }
        throw new Exception("No comment found");		
	}	
	
	/**Returns the number of given comments in the current active sheet.
	 * @return number of comments
	 */
	public int getCommentCount() {
		FS fcObj = impl.getFirstObject();
        int count = 0;
        while (fcObj != null) {
			DB fco = fcObj.getShapeImpl();
			if(fco instanceof J.C_2 && fco.m_eShape==4){
				count++;
            }
            fcObj = fcObj.getNextObject();
        }
        return count;
	}	
	
	/**Returns given comments in the current active sheet. 
	 * @param index comment index (first index = 0)
	 * @return CommentShape object
	 * @throws Exception
	 */
	public CommentShape getComment(int index) throws Exception {
        FS fcObj = impl.getFirstObject();
        while (fcObj != null) {
			DB fco = fcObj.getShapeImpl();
			if(fco instanceof J.C_2 && fco.m_eShape==4){
	            if (index < 0) {
	                throw new Exception("No comment found");
	            } else {
	                if (index-- > 0) {
	                	fcObj = fcObj.getNextObject();
	                	continue;
	                }
	
	                return new CommentShape(fco);	                
	            }
            }
            fcObj = fcObj.getNextObject();
        }
        throw new Exception("No comment found");		
	}	
	
    /**Removes given Comment object.  
     * To retrieve Comment at given position, see getComment.
     */
    public void removeComment(CommentShape co) throws Exception{
    	// A fresh FS wrapper is built around the comment's shape, and that wrapper is what is
    	// passed for removal.
    	FS fcObj = new FS(co.I());
    	impl.removeObject(fcObj);        
    }
    
	/**Applies an auto filter to the current selected range.
	 * @throws Exception
	 */
	public void autoFilter() throws Exception{
		impl.getSelectedRangeImpl().autoFilter();
	}
	
	/**Creates a ConditionFormat which is bound to current sheet.
	 * Note that this method does not add the created ConditionFormat to workbook,
	 * you should call setConditionalFormats().
	 * @see #setConditionalFormats
	 */
	public ConditionFormat CreateConditionFormat(){
		// The new format is bound to the sheet that is active at the moment of this call.
		PB cdBase = new PB(impl.getBook().getSheet(impl.getSheet()));
		return new ConditionFormat(cdBase);
	}
	
	/**Adds or replaces a list of ConditionFormats to workbook.
	 * @see #getConditionalFormats
	 * @see #CreateConditionFormat
	 */
	public void setConditionalFormats(ConditionFormat[] cfs) throws Exception{
		PB[] fccf = new PB[cfs.length];
		// Each wrapper is unwrapped in order, so the order of the array is the order handed to
		// impl. A null array or a null element throws NullPointerException before anything is set.
		for (int i = 0; i < cfs.length; i++) {
			fccf[i] = cfs[i].I();
		}
		impl.setConditionalFormats(fccf);
	}	
	
	/**Returns all ConditionFormats applied to current sheet.
	 * @see #setConditionalFormats
	 * @see #CreateConditionFormat
	 */
	public ConditionFormat[] getConditionalFormats() throws Exception{
		PB[] fccf = impl.getConditionalFormats();
		// This relies on impl returning an array. An empty array gives an empty result.
		ConditionFormat[] cfs = new ConditionFormat[fccf.length];
		for (int i = 0; i < fccf.length; i++) {
				cfs[i] = new ConditionFormat(fccf[i]);
		}
		return cfs;		
	}

	/**Sets a new RGB value to a palette entry.
	 * You may use getPaletteEntry() to retrieve an RGB value.
	 * @param paletteIdx the palette index value
	 * @param r the palette's red component
	 * @param g the palette's green component
	 * @param b the palette's blue component
	 */
	public void setPaletteEntry(int paletteIdx, int r, int g, int b) {
		((com.selnotia.ss.TI)impl.getBook()).setPaletteEntry(paletteIdx,r,g,b);
	}
	
	/**Adds a new form control object to current active spreadsheet. 
	 * Size and position can be set via left,top,width and height parameter.
	 * @param x the left column position of the control
	 * @param y the top row position of the control
	 * @param width the width of the control
	 * @param height the height of the control
	 * @param controlType the control type
	 */
	public FormControlShape addFormControl(double x, double y,double width, double height,short controlType) throws Exception{
		SF draw = impl.getDrawing();
		NG anchor = draw.createShapeAnchor(x, y, x + width, y + height);
		// The control is always created as a combo box and then retyped to controlType. setShape
		// runs after m_eControl is overwritten, so it is called with controlType already in place.
		DB shapeImpl  = ((DB.API) draw.addFormControl(YJ.eControlComboBox, anchor)).getShapeImpl();
		((AJ) shapeImpl).m_eControl = controlType;
		shapeImpl.m_cd.setShape(shapeImpl);
		// The returned wrapper is built around the shape implementation, and it receives the
		// caller's controlType rather than the combo box type used at creation.
		return new FormControlShape(new FS(shapeImpl),controlType);
	}
	
	/**Adds a new auto shape object with given shape to current active spreadsheet. 
	 * Size and position can be set via left,top,width and height parameter.
	 * @param x the left column position of the AutoShape object
	 * @param y the top row position of the AutoShape object
	 * @param width the width of the AutoShape object
	 * @param height the height of the AutoShape object
	 * 
	 */
	public AutoShape addAutoShape(double x, double y, double width, double height,short style) throws Exception{
		SF draw = impl.getDrawing();
		NG anchor = draw.createShapeAnchor(x, y, x + width, y + height);
		// The style passed in becomes the shape type, and the same value is handed to the
		// AutoShape wrapper.
		DB shapeImpl  = ((DB.API) draw.addShape(new J.JI(style), anchor)).getShapeImpl();
		return new AutoShape(new FS(shapeImpl),style);
	}
	
	/**Reads from specified inputstream to this workbook.
	 * @param inp the inputstream to be read by the workbook
	 */
	public void read(InputStream inp) throws Exception {
		impl.read(inp);
	}

	/**Reads from specified password protected inputstream to this workbook.
	 * @param inp the inputstream to be read by the workbook
	 */
	public void read(InputStream inp,String password) throws Exception {
		impl.read(inp,new WE(password));
	}
	
	/**Reads from given url to this workbook.
	 * @param strUrl the url from where the spreadsheet is read to the book object
	 */
	public void readURL(String  strUrl) throws Exception {
		impl.readURL(strUrl);
	}

	/**Reads from given url to this workbook.
	 * @param strUrl the url from where the spreadsheet is read to the book object
	 */
	public void readURL(String  strUrl, String password) throws Exception {
		impl.readURL(strUrl,new WE(password));
	}
	
	/**Reads from specified file name to this workbook.
	 * @param fileName the fileName to be read by the workbook
	 */
	public void read(String fileName) throws Exception {
		impl.read(fileName);
	}
	
	/**Reads from specified password protected file to this workbook.
	 * @param fileName the fileName to be read by the workbook
	 */
	public void read(String fileName,String password) throws Exception {
		impl.read(fileName,new WE(password));
	}
	

	/**Writes this book to specified fileName.
	 * @param fileName the fileName to be written out by the workbook
	 */
	public void write(String fileName) throws Exception {
		// Every write path calls saveViewInfo before writing. A new output method should keep that
		// order.
		impl.saveViewInfo();
		impl.write(fileName, (short) 11);
	}	

	/**Writes this book to specified fileName as delimited text.
	 */
	public void writeCSV(String fileName) throws Exception {
		impl.saveViewInfo();
		// This differs from write(String) only in the format argument passed to impl.write.
		impl.write(fileName,(short) 3);
	}	

	/**Writes this book to specified fileName.
	 * @param fileName the fileName to be written out by the workbook
	 * @param password the password to protect file content
	 */
	public void write(String fileName,String password) throws Exception {
		impl.saveViewInfo();
		// The format argument is the same as in write(String), with the password carried in the
		// parameter object.
		AL param = new AL((short) 11,0,password,null,(short) 2);
		impl.write(fileName,param);
	}	

	
	/**Writes this book to the given output stream.
	 * @param anOutputStream the stream to be written out by the workbook
	 */
	public void write(OutputStream anOutputStream) throws Exception {			
		impl.saveViewInfo();
		impl.write(anOutputStream,(short) 11);
	}
	
	/**Writes this book to the given output stream as delimited text.
	 * @param anOutputStream the stream to be written out by the workbook
	 */
	public void writeCSV(OutputStream anOutputStream) throws Exception {			
		impl.saveViewInfo();
		impl.write(anOutputStream,(short) 3);
	}
	
	/**Writes this book to the given output stream.
	 * @param anOutputStream the stream to be written out by the workbook
	 * @param password the password to protect file content
	 */
	public void write(OutputStream anOutputStream,String password) throws Exception {			
		impl.saveViewInfo();
		// This builds the same parameters as the password variant of write(String, String).
		AL param = new AL((short) 11,0,password,null,(short) 2);
		impl.write(anOutputStream,param);
	}
	
	/**Selects the text between given positions.
	 * @param start the start position of the text to be set as selected
	 * @param end the end position of the text to be set as selected
	 */
	public void setTextSelection(int start,int end) throws Exception {
		impl.setTextSelection(start,end);
	}

	
	/**Returns the PivotTable Model Object for the PivotTable in the current spreadsheet.
	 */
	public BookPivotRangeModel getPivotModel()  {
		// The model wraps both impl and the pivot range model taken from it at this moment.
		UF model = impl.getPivotRangeModel();
		return new BookPivotRangeModel(impl,model);
	}	
	
	/**Sets the active (current) cell of the worksheet.
	 * @param row the row of the cell to set to the active cell (first row = 0)
	 * @param col the column of the cell to set to the active cell (first col = 0)
	 */
	public void setActiveCell(int row,int col) throws Exception {
		impl.setActiveCell(row,col);
	}
	
	/**Returns the highest used column number within this worksheet.
	 */
	public int getLastCol() {
		return(impl.getLastCol());
	}
	
	/**Returns the highest used column number within given row.
	 */
	public int getLastColForRow(int row) throws Exception {
		return impl.getLastColForRow(row);
	}
	
	/**Returns the highest used row number within this worksheet.
	 */
	public int getLastRow() {
		return(impl.getLastRow());
	}
	
	/**Returns print header.
	 */
	public String getPrintHeader(){
		return(impl.getPrintHeader());
	}
	
	/**Sets the print header for current active sheet.
	 */
	public void setPrintHeader(String newValue){
		impl.setPrintHeader(newValue);
	}
	
	/**Returns print footer.
	 */
	public String getPrintFooter() {
		return (impl.getPrintFooter());
	}
	
	/**Sets new print footer for current active sheet.
	 */
	public void setPrintFooter(String newValue) {
		impl.setPrintFooter(newValue);
	}
	
	/**Returns header margin.
	 * @return the header margin
	 */
	public double getPrintHeaderMargin() { 			
		return (impl.getPrintHeaderMargin());
	}	
	
	/**Sets the new header margin.
	 * @param newValue the new header margin
	 */
	public void setPrintHeaderMargin(double newValue) {
		impl.setPrintHeaderMargin(newValue);		
	}
	
	/**Returns the footer margin.
	 */
	public double getPrintFooterMargin() {
			return (impl.getPrintFooterMargin());		
	}
	
	/**Sets the footer margin.
	 */
	public void setPrintFooterMargin(double newValue) {
			impl.setPrintFooterMargin(newValue);		
	}
	
	/**Returns the top margin.
	 */
	public double getPrintTopMargin() {
			return (impl.getPrintTopMargin());		
	}
	
	/**Sets the top margin.
	 */
	public void setPrintTopMargin(double newValue) {
			impl.setPrintTopMargin(newValue);		
	}
	
	/**Returns the bottom margin.
	 */
	public double getPrintBottomMargin(){
			return (impl.getPrintBottomMargin());		
		
	}
	
	/**Sets the bottom margin.
	 */
	public void setPrintBottomMargin(double newValue) {
			impl.setPrintBottomMargin(newValue);		
	
	}
	
	/**Returns the left margin.
	 */	
	public double getPrintLeftMargin() {
			return (impl.getPrintLeftMargin());		
	
	}
	
	/**Sets the left margin.
	 */
	public void setPrintLeftMargin(double newValue){
		impl.setPrintLeftMargin(newValue);
	}
	
	/**Returns the right margin.
	 */
	public double getPrintRightMargin(){
		return impl.getPrintRightMargin();
	}
	
	/**Sets the right margin.
	 */
	public void setPrintRightMargin(double newValue){
		impl.setPrintRightMargin(newValue);
	}
	
	/**Returns the print paper size.
	 */
	public short getPrintPaperSize(){
		return(impl.getPrintPaperSize());
	}
	
	/**Sets the new print paper size to specified value.
	 */ 
	public void setPrintPaperSize(short type) throws Exception{
		impl.setPrintPaperSize(type);		
	}
	
	/**Returns the print paper height.
	 */
	public int getPrintPaperHeight(){
		return(impl.getPrintPaperHeight());
	}
	
	/**Returns the print paper width.
	 */
	public int getPrintPaperWidth(){
		return(impl.getPrintPaperWidth());
	}	
	
	/**Sets the new print paper size with specified width/height.
	 */
	public void setPrintPaperSize(int width,int height) throws Exception{
		impl.setPrintPaperSize(width,height);		
	}
	
	/**Returns the print scale of current active worksheet.
	 */
	public int getPrintScale(){
		return(impl.getPrintScale());
	}
	
	/**Sets the print scale of current active worksheet.
	 */
	public void setPrintScale(int scale)throws Exception{
		impl.setPrintScale(scale);
	}
	
	/**Returns whether to fit to specified pages
	 * @return whether to fit to specified pages
	 */
	public boolean isPrintScaleFitToPage(){
		return(impl.isPrintScaleFitToPage());
	}
	
	/**Sets whether to fit to specified pages
	 */
	public void setPrintScaleFitToPage(boolean fit){
		impl.setPrintScaleFitToPage(fit);
	}
	
	/**Returns number of horizontal pages to fit to.
	 */
	public int getPrintScaleFitHPages(){
		return(impl.getPrintScaleFitHPages());
	}
	
	/**Sets number of horizontal pages to fit to.
	 */
	public void setPrintScaleFitHPages(int  num)throws Exception{
		impl.setPrintScaleFitHPages(num);
	}

	/**Returns number of vertical pages to fit to.
	 */
	public int getPrintScaleFitVPages(){
		return(impl.getPrintScaleFitVPages());
	}
	
	/**Sets number of vertical pages to fit to.
	 */	
	public void setPrintScaleFitVPages(int  num) throws Exception{
		impl.setPrintScaleFitVPages(num);
	}
	
	/**Returns whether automatic page numbering.
	 */
	public boolean isPrintAutoPageNumbering(){
		return(impl.isPrintAutoPageNumbering());
	}

	/**Sets whether automatic page numbering.
	 */	
	public void setPrintAutoPageNumbering(boolean flag){
		impl.setPrintAutoPageNumbering(flag);
	}	
	
	/**Returns the start print number.
	 */
	public int getPrintStartPageNumber(){
		return(impl.getPrintStartPageNumber());
	}	

	/**Sets the start print number.
	 */
	
	public void setPrintStartPageNumber(int  newValue) throws Exception{
		impl.setPrintStartPageNumber(newValue);
	}
	
	/**Returns the range of rows and columns to be repeated on each printed page.
	 */
	public String getPrintTitles() throws Exception{
		return(impl.getPrintTitles());
	}	
	
	/**Sets the range of rows and columns to be repeated on each printed page.
	 */
	public void setPrintTitles(String newValue)  throws Exception{
		impl.setPrintTitles(newValue);
	}	
	
	/**Returns whether to print row and column headings. 
	 */
	public boolean isPrintRowColHeading(){
		return(impl.isPrintRowHeading());
	}
	
	/**Sets whether to print row and column headings. 
	 */	
	public void setPrintRowColHeading(boolean flag){
		impl.setPrintRowHeading(flag);
	}
	
	/**Returns whether to print gridlines between cells.
	 */
	public boolean isPrintGridLines(){
		return(impl.isPrintGridLines());
	}
	
	/**Sets whether to print gridlines between cells.
	 */
	public void setPrintGridLines(boolean flag){
		impl.setPrintGridLines(flag);
	}
	
	/**Returns whether to center vertically on the print page.
	 */
	public boolean isPrintVCenter(){
		return(impl.isPrintVCenter());
	}
	
	/**Sets whether to center vertically on the print page.
	 */
	public void setPrintVCenter(boolean flag){
		impl.setPrintVCenter(flag);
	}
	
	/**Returns whether to center horizontally on the print page.
	 */
	public boolean isPrintHCenter(){
		return(impl.isPrintHCenter());
	}	
	
	/**Sets whether to center horizontally on the print page.
	 */
	public void setPrintHCenter(boolean flag){
		impl.setPrintHCenter(flag);
	}

	/**Returns whether to set landscape orientation.
	 */
	public boolean isPrintLandscape(){
		return(impl.isPrintLandscape());
	}

	/**Sets landscape orientation.
	 */
	public void setPrintLandscape(boolean flag){
		impl.setPrintLandscape(flag);
	}
	
	/**Returns whether to print across then down.
	 */
	public boolean isPrintLeftToRight(){
		return(impl.isPrintLeftToRight());
	}	
	
	/**Sets whether to print across then down.
	 */
	public void setPrintLeftToRight(boolean flag){
		impl.setPrintLeftToRight(flag);
	}
	
	/**Returns whether to print in black and white.
	 */
	public boolean isPrintNoColor(){
		return(impl.isPrintNoColor());
	}	
	
	/**Sets whether to print in black and white.
	 */
	public void setPrintNoColor(boolean flag){
		impl.setPrintNoColor(flag);
	}	
	
	/**Returns the number of copies to be printed.
	 */
	public int getPrintNumberOfCopies() throws Exception{
		return(impl.getPrintNumberOfCopies());
	}	
	
	/**Sets the number of copies to be printed.
	 */
	public void setPrintNumberOfCopies(int num) throws Exception{
		impl.setPrintNumberOfCopies(num);
	}	
	
	/**Returns the print area of the current active sheet of the book.
	 */
	public String getPrintArea() throws Exception{
		return(impl.getPrintArea());
	}	
	
	/**Sets a print area range.
	 * @param range the range to be set print area for current active sheet.
	 */
	public void setPrintArea(String range) throws Exception{
		impl.setPrintArea(range);
	}


	/**Returns whether to show gridlines.
	 */
	public boolean isShowGridLines(){
		return impl.isShowGridLines();
	}
	
	/**Sets whether to show gridlines.
	 */
	public void setShowGridLines(boolean show){
		impl.setShowGridLines(show);
	}
	
	/**Add a new DataValidation object to current active sheet.
	 * To create a DataValidation object, use CreateDataValidation() and set each property.
	 * @see #CreateDataValidation
	 */
	public void setDataValidation(DataValidation dv) throws Exception{
		impl.setDataValidation(dv.I());
	}
	
	/**Creates a DataValidation object without adding it to the workbook.
	 * The created DataValidation object should be first set properties then
	 * call setDataValidation() to add it to the current active sheet.	 
	 * @see #setDataValidation
	 */
	public DataValidation CreateDataValidation(){
		return new DataValidation(impl.CreateDataValidation());
	}	
	
	/**Returns DataValidation object for specified cell.
	 */
	public DataValidation getValidation(int row,int col){
		return new DataValidation(impl.getValidation(row,col));
	}

	/**Reads the book contents from the specified xlsx file.
	 * @param strFileName the name of the file to read
	 */
	public void readXLSX(String strFileName) throws Exception{
		impl.readXLSX(strFileName);
	}

	/**Reads the book contents from the specified xlsx inputstream.
	 * @param inp the inputstream to read
	 */
	public void readXLSX(InputStream inp) throws Exception{
		impl.readXLSX(inp);
	}
	
	/**Writes book as xlsx workbook to given file.
	 * @param strFileName the name of the file to write the book to
	 */
	public void writeXLSX(String strFileName) throws Exception{
		impl.saveViewInfo();
		impl.writeXLSX(strFileName);
	}
	
	/**Writes book as xlsx workbook to given output stream.
	 * @param anOutputStream the stream where the workbook should be written to
	 */
	public void writeXLSX(OutputStream anOutputStream) throws Exception{
		impl.saveViewInfo();
		impl.writeXLSX(anOutputStream);
	}	
	
	/**Turns formula recalculation on or off.
	 * If you do a lot of operations with formulas set autoRecalc(false), then later you can call recalc();
	 */
	public void setAutoRecalc(boolean autoRecalc){
		impl.setAutoRecalc(autoRecalc);
	}

	/**Gets a lock on the book; it should be released by calling releaseLock. 
	 */
	public void getLock(){
		// Each call should be paired with releaseLock, preferably in a finally block, so an
		// exception does not leave the book locked.
		impl.getLock();
	}

	/**Releases a lock obtained by getLock(). 
	 */
	public void releaseLock(){
		impl.releaseLock();
	}	
	
	/**Sets the entry for given cell. 
	 * @see #setText
	 */
	public void setEntry(int row, int col,String content) throws Exception{
		impl.setEntry(row,col,content);   
	}
	
	/**
	 * This is the same as setEntry(int, int, String), but it targets sheetIndex instead of the
	 * active sheet.
	 */
	public void setEntry(int row, int col,int sheetIndex,String content) throws Exception{
		impl.setEntry(sheetIndex,row,col,content);   
	}
	
	/**Returns the formatted textual content of given cell. 
	 * Same as getText(int,int) except this method takes into consideration format rules
	 * 
	 * @param row the row number of the cell (first row&#61;0)
	 * @param col the column number of the cell (first col&#61;0)
	 * @return Formatted textual cell content
	 */
	public String getFormattedText(int row, int col)  throws Exception{
		return (impl.getFormattedText(row, col));
	}
	
	/**Exports the used range of current active sheet to a PNG image file.
	 * @param fileName full path of the desired image
	 */
	
	public void sheetRangeToImage(String fileName) throws Exception{
		DI render = new DI();			
		impl.saveViewInfo();
		// The image is drawn by render, which is loaded from a blob of the book and not from impl
		// directly. saveViewInfo runs before writeToBlob, as on every write path, so the blob
		// carries the current view state.
		render.readFromBlob(impl.writeToBlob());		
		int rows = render.getLastRow();
		int cols = render.getLastCol();		
		Rectangle feed = new Rectangle();
		
		render.rangeToPixels(0, 0, rows, cols, feed);		
		// The rendered rectangle's size is truncated to whole pixels.
		int width = (int) feed.getWidth();
		int height = (int) feed.getHeight();

		// When the rendered width is not positive or the height is zero, no file is written and no
		// exception is raised.
		if(width <= 0 || height == 0)
			return;
		BufferedImage img = new BufferedImage(width,height,BufferedImage.TYPE_INT_RGB);
		Graphics2D gph = img.createGraphics();	
		
		// The row and column counts include the last used row and column. A last row of 9 gives 10
		// rows to draw.
		int dataY[] =  {rows+1}; 
		int dataX[] =  {cols+1};

		// A new TYPE_INT_RGB image starts with every pixel black. The white fill gives unpainted
		// cells a white background.
		gph.setColor(Color.white);
		gph.fillRect(0,0,width,height );
	
		render.draw(gph, 0, 0, width, height, 0, 0, dataY, dataX,0,0,0,0);
		
		ImageIO.write(img,"png",new File(fileName));  
	}	
	
	/**Exports given cell range of current active sheet to a PNG image file.
	 * @param startRow   top row number (first  row = 0)
	 * @param startCol   left col number (first col = 0)
	 * @param endRow the bottom row of the area
	 * @param endCol the right column of the area
	 * @param fileName full path of the desired image
	 */
	public void sheetRangeToImage(int startRow,int startCol,int endRow,int endCol, String fileName) throws Exception{
		DI render = new DI();			
		impl.saveViewInfo();
		render.readFromBlob(impl.writeToBlob());		
		Rectangle feed = new Rectangle();
		
		// The counts passed to draw are inclusive. For startRow 2 and endRow 5, dataY is {4}.
		render.rangeToPixels(startRow, startCol, endRow, endCol, feed);		
		int width = (int) feed.getWidth();
		int height = (int) feed.getHeight();

		if(width <= 0 || height == 0)
			return;
		
		BufferedImage img = new BufferedImage(width,height,BufferedImage.TYPE_INT_RGB);
		Graphics2D gph = img.createGraphics();	
		
		// number of rows and columns to draw
		int dataY[] =  {endRow + 1 - startRow};
		int dataX[] =  {endCol + 1 - startCol};
		gph.setColor(Color.white);
		gph.fillRect(0,0,width,height );
	
		// startRow and startCol are the origin passed to draw, and the one-element arrays hold the
		// number of rows and columns from that origin.
		render.draw(gph, 0, 0, width, height, startRow, startCol, dataY, dataX,0,0,0,0);
		
		ImageIO.write(img,"png",new File(fileName));  
	}	
	
	/**Exports book to PDF.
	 *@param fileName the filename to write the PDF to
	 */
	public void exportPDF(String fileName) throws Exception {
		DI rd = new DI(impl.getBook(),impl.getBook().getGroup());
		GI ri = new GI();
		FileOutputStream fs = new FileOutputStream(fileName);
		try {
			KI pd =new KI(fs,ri);
			new CZ(rd,pd,0).filePrint(null);
		} finally {
			fs.close();
		}
	}
	
	/**Exports book to PDF.
	 * @param os the outputstream to write the PDF to
	 */
	public void exportPDF(OutputStream os) throws Exception {
		// This overload does not close os.
		DI rd = new DI(impl.getBook(),impl.getBook().getGroup());
		GI ri = new GI();
		KI pd =new KI(os,ri);
		new CZ(rd,pd,0).filePrint(null);
	}	
	
	/**Prints the workbook. 
	 */
	public void print() throws Exception {
		impl.filePrint(false);
	}	
	

	/**Prints the workbook with a printer object. 
	 * PrinterJob printerJob = PrinterJob.getPrinterJob();
	 * wb.print(printerJob);
	 */
	public void print(Object printerJob) throws Exception {
		impl.filePrint(false, printerJob);
	}		
	
	/**Sets whether protection is enabled.
	 */
	public void setEnableProtection(boolean enable) {
		impl.setEnableProtection(enable);
	}	
	
	/**Returns whether specified sheet is protected.
	 * @param sheetNr index of the sheet, 0-based.
	 */
	public boolean isSheetProtected(int sheetNr)  throws Exception {	   
		return impl.isSheetProtected(sheetNr);		
	}	
	
	/**Attach specified sheet with default protection.
	 * @param sheetNr index of the sheet to (un)protect, 0-based.
	 * @param attach whether to protect the sheet (true) or to unprotect it.
	 * @param password the password to protect file content
	 */
	public void setSheetProtected(int sheetNr,boolean attach,String password)  throws Exception {
	   // Protecting uses sheetProtectionAllowDefault (0x4400). Unprotecting passes
	   // Integer.MIN_VALUE, which has the same bits as sheetProtectionAllowEverything (0x80000000,
	   // or -2147483648 as a Java int).
	   int options = attach?sheetProtectionAllowDefault:Integer.MIN_VALUE;
	   impl.setSheetProtection(sheetNr,attach,password,options);		
	}
	
	/**Add protection to specified book.
	 * @param options the protection options 
	 * @param password the password to protect file content
	 */
	public void setBookProtection(boolean isSheetProtect,int options,String password)  throws Exception {
	   impl.setBookProtection(isSheetProtect,password,options);		
	}
	
	/**Attach specified sheet with given protection options.
	 * @see #sheetProtectionAllowNone
	 * @see #sheetProtectionAllowEditObjects
	 * @see #sheetProtectionAllowEditScenarios
	 * @see #sheetProtectionAllowFormatCells
	 * @see #sheetProtectionAllowFormatColumns
	 * @see #sheetProtectionAllowFormatRows
	 * @see #sheetProtectionAllowInsertColumns
	 * @see #sheetProtectionAllowInsertRows
	 * @see #sheetProtectionAllowInsertHyperlinks
	 * @see #sheetProtectionAllowDeleteColumns
	 * @see #sheetProtectionAllowDeleteRows
	 * @see #sheetProtectionAllowSelectLocked
	 * @see #sheetProtectionAllowSort
	 * @see #sheetProtectionAllowUseAutoFilter
	 * @see #sheetProtectionAllowUsePivotRanges
	 * @see #sheetProtectionAllowDefault
	 * @see #sheetProtectionAllowSelectUnlocked
	 * @see #sheetProtectionAllowLockedInCellEdit
	 * @see #sheetProtectionAllowLockedEditFocus
	 * @see #sheetProtectionAllowChangeLocked
	 * @see #sheetProtectionAllowChangeUnlocked
	 * @see #sheetProtectionAllowUseOutlining
	 * @see #sheetProtectionAllowEverything
	 * @param sheetNr index of the sheet to (un)protect, 0-based.
	 * @param options the protection options 
	 * @param password the password to protect file content
	 */
	public void setSheetProtected(int sheetNr,int options,String password)  throws Exception {
	   // Allowing everything is no protection, as in setSheetProtected(int,boolean,String).
	   impl.setSheetProtection(sheetNr,(options != sheetProtectionAllowEverything),password,options);
	}	

	
	/**Sets tabbed text starting at given cell.
	 */
	public void setTabbedText(int row,int col, boolean tab,String text) throws Exception{
		impl.setTabbedText(row,col,tab,text);
	}
	
	/** Copies specified sheet of given book to specified sheet of this book.
	 * @param book to copy sheet from
	 * @param sourceSheetNr the sheet of the given book to copy
	 * @param destSheetNr the sheet of this book to copy to
	 */
	public void CopySheetFromBook(WorkBook book,int sourceSheetNr,int destSheetNr) throws Exception {
		// Only the other book's impl is used, so the source book must have been constructed
		// successfully.
		ZZ impl1 = book.impl;
		// This changes the active sheet of the source book as well as this book's, and neither is
		// restored afterwards.
		impl1.setSheet(sourceSheetNr);
		OH workSheet0 = impl1.sheetImpl();	
		impl.setSheet(destSheetNr);
		OH workSheet1 = impl.sheetImpl();
		
		// The sheet name is taken from the source before the contents are copied, so the
		// destination keeps the source name even if the copy throws.
		workSheet1.setName(workSheet0.getName());

	    workSheet1.copy(workSheet0, new SD(workSheet1,workSheet0));
		// getLastRow is read after the copy, so it reflects the copied contents. Row info from
		// the row after it up to the fixed upper bound is reset with the same defaults that
		// resetRowInfo uses.
		workSheet1.setRowInfo(workSheet1.getLastRow() + 1,1073741823, true, true, 0,impl.bookImpl().getDefaultFormat(), 0, false,false);
	}
	
	/** Resets the row info of given rows of current active sheet to default.
	 * @param rowStart the first row
	 * @param rowEnd the last row
	 */
	public void resetRowInfo(int rowStart,int rowEnd) throws Exception {
		OH workSheet0 = impl.sheetImpl();	
		// Both row bounds are inclusive here. The call passes the same flags and the book's
		// default format as the reset at the end of CopySheetFromBook.
		workSheet0.setRowInfo(rowStart,rowEnd, true, true, 0,impl.bookImpl().getDefaultFormat(), 0, false,false);
	}	

	public RangeArea getFormulaRange(String formula) {		
		try {
			// Any exception, including a formula that cannot be parsed, is turned into a null
			// return.
			UE sel = impl.formulaToRangeRef(formula);
			int sheetnr = -1;
	        Sheet sh1 = sel.getSheet1();
	        // The sheet number stays -1 when the reference carries no sheet. getSelection follows
	        // the same rule.
	        if (sh1 != null) sheetnr = sh1.getSheetNumber();
			return new RangeArea(sheetnr,sel.getRow1(),sel.getCol1(),sel.getRow2(),sel.getCol2());
		} catch (Exception e) {
			return null;
		}
	}

	public void sort(int row1,int col1,int row2,int col2,boolean hasFieldNames,int column1,int column2,int column3) {
		if (hasFieldNames && row1 == row2) return;
		try {
			// Failures are rethrown unchecked. The same holds for the int[] overload and for
			// subTotal.
			impl.sort3(hasFieldNames ? row1 + 1 : row1,col1,row2,col2,true,column1,column2,column3);
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	public void sort(int row1,int col1,int row2,int col2,boolean hasFieldNames,int[] cols) {
		if (hasFieldNames && row1 == row2) return;
		try {
			impl.sort(hasFieldNames ? row1 + 1 : row1,col1,row2,col2,true,cols);
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	};
	
	public void subTotal(int row1,int col1,int row2,int col2,int groupBy,int[] cols) {
		try {
			impl.subTotal(row1,col1,row2,col2,groupBy,cols);
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	};
	
	public RangeArea find(int row,int col,String text) {
		QJ info = null;
		try{
			
			// The search runs from (row, col) to the last used row and column of the active sheet.
			// No match returns null, and a failure is rethrown unchecked.
			if (row > impl.getLastRow() || col > impl.getLastCol()) return null;
			info = impl.findFirst(row,col,impl.getLastRow(),impl.getLastCol(),text,1);
		}catch(Exception ex) {
			throw new RuntimeException(ex);
		}
		if(info==null) return null;
		// The result is a single-cell range at the found position.
		return new RangeArea(info.getSheet(),info.getRow(),info.getCol(),info.getRow(),info.getCol());
	}
	
	
	public void replace(String str1,String str2) {
		QJ info = null;
		try{
			// Every exception, from the find or from the replace, is printed and swallowed, so the
			// caller cannot tell whether anything was replaced.
			info = impl.findFirst(0,0,impl.getLastRow(),impl.getLastCol(),str1,17);
			impl.replace(str1,str2,17,info);
		}catch(Exception ex) {
			ex.printStackTrace();
		}
	}
	
	protected void objectPosToPixels(double top,double left,double width,double height,Rectangle rt) throws Exception {
		impl.objectPosToPixels(top,left,width,height,rt);
	}
	
	public short getShowTabs() {  		
  		return impl.getShowTabs();
	}
	
	public void setShowTabs(short flag) throws Exception {   			
  		impl.setShowTabs(flag);
	}
	
	public short getShowVScrollBar() {  		
  		return impl.getShowVScrollBar();
	}
	
	public void setShowVScrollBar(short flag) throws Exception {   			
  		impl.setShowVScrollBar(flag);
	}
	
	public short getShowHScrollBar() {  		
  		return impl.getShowHScrollBar();
	}
	
	public void setShowHScrollBar(short flag) throws Exception {   			
  		impl.setShowHScrollBar(flag);
	}
	
	public boolean isShowZeroValues() {  		
  		return impl.isShowZeroValues();
	}
	
	public void setShowZeroValues(boolean flag) {
 		impl.setShowZeroValues(flag);
	}
	
	public void setWorkbookName(String strName) {
		impl.setWorkbookName(strName);
	}
	
	public void setGroup(String strGroup) throws Exception {
		impl.setGroup(strGroup);
	}
	
	public void quitGroup() throws Exception {
		impl.quitGroup();
	}	
	
	public void dispose(){
		impl.destroy();
	}
	
    public int getSheetTabColor() {
		return(impl.sheetImpl().getSheetTabColor());	
	}
    
    public void setSheetTabColor(Color clr) {
    	// The tab color is stored as the nearest palette index, not as the exact RGB, so a color
    	// missing from the palette is approximated. A null clr throws NullPointerException here.
    	int premapColor = impl.bookImpl().getPalette().getNearestPaletteIndex(clr.getRGB(),8);
    	impl.sheetImpl().setSheetTabColor(premapColor);	
	}	
    
    public int getSheetViewType() {
		return(impl.getSheetViewType());	
	}
    
    public void setSheetViewType(int type) {
    	impl.setSheetViewType(type);	
	}     
}
