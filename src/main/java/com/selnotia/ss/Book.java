package com.selnotia.ss;

import T.AF;

import Y.SF;
import Y.E_2;
import J.X_2;
import N.T_2;
import N.UI;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 *  Book interface.
 *
 *  A Book represents a workbook. It contains a set of Sheet objects
 *  as well as other information about the workbook.
 *
 */

public interface Book extends Constants {
	public Y.IC getGroup();
	public void getLock();
	public void releaseLock();
	/**
	 * Read this book from the stream.
	 *
	 * @param st The InputStream from which to read
	 *
	 * @throws IOException if an I/O error occurs.

	 */
	public short read(InputStream st)
		throws IOException, SF;
	/**
	 * Read this book from the stream.
	 *
	 * @param st The InputStream from which to read

	 * @param fileType file type
	 * @throws IOException if an I/O error occurs.

	 */
	public short read(InputStream st, short fileType)
		throws IOException, SF;

	/**
	 * Read the book from a byte array.
	 *
	 * @param bytes The byte array containing the data.
	 */
	public short read(byte[] bytes)
		throws SF;

	/**
	 * Read the book from a blob.
	 * @param bytes The byte array containing the data.
	 */
	public short readFromBlob(byte[] bytes)
		throws IOException, SF;

	/**
	 *  Reads the indicated file.
	 *
	 *  @param fileName  The name of the file to open
	 */
	public short read(String fileName)
		throws IOException, SF;

	/**
	 * Adds a listener that can be notified when events occur in the book.
	 */
	public void addBookListener(BookListener listener);

	/**
	 * Declares no checked exception, unlike recalc, so callers need not handle BookException here.
	 */
	public void checkRecalc();

	/**
	 * Copies from inputbook into this book; any failure is reported as BookException.
	 */
	public void copyAll(Book inputbook)
		throws SF;
	/**
	 * Creates a database.
	 */
	public Database createDatabase();

	/**
	 * Delete a defined name.
	 *
	 * @param aName  The defined name to delete.
	 */
	public void deleteDefinedName(String aName)
		throws SF;
	/**
	 * Delete one or more sheets starting at 'at'.
	 * @param at The (zero based) index of the first sheet to be deleted.
	 * @param count The number of sheets to delete.
	 */
	public void deleteSheets(int at, int count) throws SF ;

	/**
	 * Delete the specified sheet from this book.
	 * @param sel The selection of the sheet to be deleted.
	 */
	public void deleteSheet(SheetSelection sel)	throws SheetStructureException, SF, ProhibitedException;
	/*
	 * Delete the specified sheet from this book.
	 * @param sel The sheet to be deleted.
	 */
	public void deleteSheet(SheetRef sel) throws SheetStructureException, SF, ProhibitedException;

	/**
	 * Finds the book with the provided name.
	 *
	 */
	public Book findBook(String name);
	
	/**
	 * Forces a recalculation.
	 */	
	public void forceRecalc();
	
	/**
	 * Convert the provided coordinates to a row/col reference.
	 * 
	 * @param row	The row number for this address.
	 * @param col	The column number for this address.
	 * @param rowAbs	Whether to use an absolute reference for the row.
	 * @param colAbs	Whether to use an absolute reference for the column.
	 * @return	The row/column string
	 */
	public String formatRCNr (int row, int col, boolean rowAbs, boolean colAbs);
	
	/**
	 *  Garbage collect the book.
	 */
	public void gc(boolean force, boolean throwworthy);
	
	/**
	 * Returns the AutoFiller associated with this book.
	 */
	public AutoFiller getAutoFiller();

	/**
	 * Gets the BookViewInfo with settings used for a headless view.
	 * @return BookViewInfo with settings used for a headless view.
	 */
	public JZ getHeadlessBookViewInfo();
	
	/**
	 * The common format of the cells from (sheet1, row1, col1) to (sheet2, row2, col2); failures
	 * arrive as BookException.
	 */
	public HC getCellFormat(int sheet1,
		int row1, int col1, int sheet2, int row2, int col2) throws SF;

	/**
	 * Get the column width units.
	 */
	public short getColWidthUnits();

	/**
	 * Returns the current default font for this book.
	 *  
	 * @return the default font.
	 */
	public T_2 getDefaultFont();
	
	/**
	 * Retrieves the default format that should be used for cells.
	 * 
	 * @return the default format.
	 */
	public ZS getDefaultFormat();
	/**
	 * Get the definition string of a defined name.
	 *
	 * @param aName  The defined name to get.
	 * @param rowOffset The row offset 
	 * @param colOffset The col offset
	 */
	public String getDefinedName(String aName, int rowOffset, int colOffset)	throws SF;
	
	/**
	 * Gets the number of defined names 
	 * 
	 * @return the number of defined names
	 */
	public int getDefinedNameCount();

	/**
	 * Gets the drawing group.
	 *
	 * @return the Drawing Group
	 */
	public X_2 getDrawingGroup();

	/**
	 * Returns the document object associated with this Book.
	 * 
	 * @return	The Document object for this Book.
	 */
	public Document getDocument();

	/**
	 * Paired with setExcelTemplate, which replaces the template returned here. The boolean flag is
	 * passed on every call.
	 */
	public G.B_2 getExcelTemplate(boolean flag);

	/**
	 * Paired with hasPivotGroup, which reports whether a pivot group exists.
	 */
	public AF getPivotGroup();
	/**
	 * Returns the group name.
	 */
	public String getGroupName();
	/**
	 * Return the current HyperLinkBase.
	 *
	 * @return the current HyperLinkBase.
	 */
	public String getHyperlinkBase ();

	/**
	 * Iteration limit read back from setIterationMax.
	 */
	public int getIterationMax();
	/**
	 * Iteration change limit read back from setIterationMaxChange.
	 */
	public double getIterationMaxChange();

	/**
	 * Counter held as a long and written by setModifiedCount.
	 */
	public long getModifiedCount();
	
	/**
	 * Gets the name of this book.
	 * 
	 */
	public String getName();
	
	/**
	 * Gets the code name of this book.
	 * 
	 */
	public String getCodeName();
	
	
	/**
	 *  Retrieves the Palette used by this workbook.
	 */
	public UI getPalette();
	
	/**
	 * Retrieves the results of reading the book.
	 */
	public XE getReadResults();
	
	/**
	 * Address is resolved together with a sheet index, row, column and ReferenceContext. Failures
	 * are reported as BookException.
	 */
	public Region getRegion (String Address, int sheet, int row, int col, E_2 p) throws SF;
	/**
	 *  Get the specified sheet of this workbook.
	 *  
	 *
	 * @param at The index of the sheet to return.
	 */
	public Sheet getSheet(int at);	
	/**
	 * Get the number of sheets in the book.
	 *
	 * @return The number of sheets.
	 */
	public int getSheetCount();
	
	/**
	 * Retrieves an array of number formatting strings in this workbook.
	 * @param sheet The index of the sheet.
	 * @param context The context for the lookup.
	 * @return An array of number formats.
	 */
	public String[] getValueFormats(int sheet, E_2 context);
	
	/**
	 * Retrieves an array of number formatting strings in this workbook.
	 * @param sheet The index of the sheet.
	 * @param flags Flags for the lookup
	 * @return An array of number formats.
	 */
	public String[] getValueFormats(int sheet, int flags);
	
	/**
	 * Tests for a drawing group, so callers can check before using getDrawingGroup.
	 */
	public boolean hasDrawingGroup();
	
	/**
	 * Tests for a pivot group, so callers can check before using getPivotGroup.
	 */
	public boolean hasPivotGroup();
	
	/**
	 * Initialises the book; it declares no checked exception.
	 */
	public void initBook();
	
	/**
	 * Insert sheets at 'at'.
	 *
	 * @param at The location to insert.
	 * @param count The number of sheets to insert.
	 */
	public void insertSheets(int at, int count)
		throws SF;
	
	/**
	 * Insert a new sheet into the book.
	 * 
	 * @param source The selection at which to insert.
	 */
	public void insertSheet (SheetSelection source) throws SheetStructureException, SF, ProhibitedException;

	/**
	 * Reads the flag written by setAutoRecalc.
	 */
	public boolean isAutoRecalc();

	/**
	 * Indicates whether the column widths are stored in twips.
	 */
	public boolean isColWidthInTwips();
	/**
	 * Reads the flag written by setIterationEnabled.
	 */
	public boolean isIterationEnabled();
	/**
	 * Reads the flag written by setPrecisionAsDisplayed.
	 */
	public boolean isPrecisionAsDisplayed();
	/**
	 * Reads the indicated file.
	 *
	 * @param fileName The file to open
	 * @param options   read options
	 * @throws IOException if an I/O error occurs.
	 */
	public XE read(String fileName, WE options)
		throws IOException, SF;

	/**
	 * Read the book from a blob.
	 * @param bytes The byte array containing the data.
	 * @param options read options 
	 */
	public XE readFromBlob(byte[] bytes, WE options)
		throws IOException, SF;
	
	/**
	 * Read the book from a byte array.
	 *
	 * @param bytes The byte array containing the data.
	 * @param options read options
	 */
	public XE read(byte[] bytes, WE options)
		throws SF;

	/**
	 * Read this book from the stream.
	 *
	 * @param st The InputStream from which to read
	 * @param options read options
	 *
	 * @throws IOException if an I/O error occurs.
	 */
	public XE read(InputStream st, WE options)
		throws IOException, SF;

	/**
	 * Recalculates the workbook.
	 * 
	 */
	public void recalc() throws SF;

	/**
	 * Removes a listener from this book. 
	 */
	public void removeBookListener(BookListener listener);

	/**
	 * Sets the autoRecalc flag to the given value.
	 *
	 * @param flag	True for autoRecalc.
	 */	
	public void setAutoRecalc(boolean flag);

	/**
	 * Sets a defined name.
	 *
	 * @param definedName  The defined name.
	 * @param value The value of the name.
	 * @param firstRow the first row number
	 * @param firstCol the first column number
	 */
	public void setDefinedName(String definedName, String value, int firstRow, int firstCol)
		throws SF;
	
	/**
	 * Sets a defined name.
	 *
	 * @param definedName  		The defined name.
	 * @param value 					The value of the name.
	 * @param firstRow 				the first row number
	 * @param firstCol 				the first column number
	 * @param flags						The flags
	 */
	public void setDefinedName(String definedName, String value, int firstRow, int firstCol, short flags)
		throws SF;
	
	/**
	 * Sets a defined name.
	 *
	 * @param definedName  		The defined name.
	 * @param value 					The value of the name.
	 * @param firstRow 				the first row number
	 * @param firstCol 				the first column number
	 * @param isVisible				is visible or not 
	 * @param isWorkbook			workbook scoped or not
	 * @param outlineOrFunction the outlineLevel or function flag
	 */
	public void setDefinedName(String definedName, String value, int firstRow, int firstCol, boolean isVisible, boolean isWorkbook, short outlineOrFunction)
		throws SF;

	/**
	 * Sets a defined name on a sheet.
	 * @param definedName  The defined name.
	 * @param refersTo The expression the defined name refers to.
	 * @param sheet The sheet to set the defined name
	 * @param firstRow the first row number
	 * @param firstCol the first column number
	 */
	public void setDefinedName(String definedName, String refersTo, Sheet sheet, int firstRow, int firstCol)
		throws SF;

	/**
	 * Sets a defined name on a sheet.
	 * @param definedName  		The defined name.
	 * @param refersTo 				The expression the defined name refers to.
	 * @param sheet 						The sheet to set the defined name
	 * @param firstRow 				The first row number
	 * @param firstCol 				The first column number
	 * @param flags							The flags
	 */
	public void setDefinedName(String definedName, String refersTo, Sheet sheet, int firstRow, int firstCol, short flags)
		throws SF;

	/**
	 * Sets a defined name on a sheet.
	 * @param definedName  		The defined name.
	 * @param refersTo 				The expression the defined name refers to.
	 * @param sheet 						The sheet to set the defined name
	 * @param firstRow 				The first row number
	 * @param firstCol 				The first column number
	 * @param isVisible				is visible or not 
	 * @param isWorkbook			workbook scoped or not
	 * @param outlineOrFunction the outlineLevel or function flag
	 */
	public void setDefinedName(String definedName, String refersTo, Sheet sheet, int firstRow, int firstCol, boolean isVisible, boolean isWorkbook, short outlineOrFunction)
			throws SF;
	
	/**
	 * Replaces the template returned by getExcelTemplate.
	 */
	public void setExcelTemplate(G.B_2 template);

	/**
	 * Sets the group name.
	 *
	 * @param name	The group name.
	 */
	public void setGroupName(String name)
		throws SF;

	/**
	 * Set the hyperlink base.
	 *
	 * @param hyperlinkBase The new hyperlinkBase.
	 */
	public void setHyperlinkBase (String hyperlinkBase);

	/**
	 * Read back through isIterationEnabled.
	 */
	public void setIterationEnabled(boolean iterationEnabled);
	
	/**
	 * Read back through getIterationMax.
	 */
	public void setIterationMax(int val);
	
	/**
	 * Read back through getIterationMaxChange.
	 */
	public void setIterationMaxChange(double val);


	/**
	 * Set the number of sheets.
	 *
	 * @param numSheets The desired number of sheets.
	 */
	public void setNumSheets (int numSheets)
		throws SF;

	/**
	 * Sets whether precision is as displayed.
	 */
	public void setPrecisionAsDisplayed (boolean asDisplayed);
	/**
	 * Set the name of this book.
	 *
	 * @param name The name of this book
	 */
	public void setName(String name);
	
	/**
	 * Set the code name of this book.
	 *
	 * @param codeName The code name of this book
	 */
	public void setCodeName(String codeName)
			throws SF;

	/**
	 * Sets the BookViewInfo with settings used for a headless view.
	 * @param viewInfo BookViewInfo with settings used for a headless view.
	 */
	public void setHeadlessBookViewInfo(JZ viewInfo);

	/**
	 * Write this book or the sheet specified to a byte array.
	 *
	 * @param sheet The sheet to write.
	 * @param fileType The file type to write.
	 */
	public byte[] write(com.selnotia.ss.Sheet sheet, short fileType) throws SF ;
	
	/**
	 * WriteOptions form of write(Sheet, short), returning the output as bytes.
	 */
	public byte[] write(Sheet sheet, AL options) throws SF;

	/**
	 * Write this book or the sheet specified to the indicated OutputStream.
	 *
	 * @param sheet The sheet to write.
	 * @param out  The OutputStream to write to
	 * @param fileType The file type to write
	 * @throws IOException if an I/O error occurs.
	 */
	public boolean write(com.selnotia.ss.Sheet sheet, java.io.OutputStream out, short fileType) throws IOException, SF ;

	
	/**
	 * WriteOptions form of the stream writer; the output goes to out instead of being returned.
	 */
	public boolean write(com.selnotia.ss.Sheet sheet, java.io.OutputStream out, AL p) throws IOException, SF;

	/**
	 * Write this book or the sheet specified to the indicated OutputStream.
	 * @param sheet The sheet to write.
	 * @param out  The OutputStream to write to
	 * @param fileType the file type to write
	 * @param flags The write flags
	 * @throws IOException if an I/O error occurs.
	 */
	public boolean write(com.selnotia.ss.Sheet sheet, java.io.OutputStream out, short fileType, short flags) throws IOException, SF ;
	
	/**
	 * Write this book or the sheet specified to the indicated file.
	 *
	 * @param sheet The sheet to write.
	 * @param fileName The file to write to.
	 * @param options Options for building the output file.
	 * @throws IOException if an I/O error occurs.
	 */
	public boolean write(com.selnotia.ss.Sheet sheet, String fileName, AL options) throws IOException, SF ;
	
	/**
	 * File-type form of write(Sheet, String, WriteOptions).
	 */
	public boolean write(com.selnotia.ss.Sheet sheet, String fileName, short fileType) throws IOException, SF;

	/**
	 * Write this book or the sheet specified to the byte array.
	 *
	 * @param sheet The sheet to write.
	 * @param options Options for building the output file.
	 * @return The data for the output file.
	 */
	public byte[] writeToBlob(com.selnotia.ss.Sheet sheet, AL options)
		throws SF;

	/**
	 * Write this book to a byte array.
	 *
	 * @return The data for the output file.
	 */
	public byte[] writeToBlob()	throws SF;
	
	/**
	 * Converts column width.
	 */
	public int convertColWidth(int cw, boolean bBiff);
	
	/**
	 * Overwrites the counter returned by getModifiedCount.
	 */
	public void setModifiedCount(long count);
	
	/**
	 * FormatList passes this CopyInfo when it clones or copies formats that need no other copy
	 * context.
	 */
	public SD getNullCopyInfo();
	/**
	 * Sets the protection for this book.
	 *
	 * @param enable whether protection is enabled.
	 * @param password the password.
	 * @param flags the protection flags.
	 */
	public void setProtection(boolean enable, String password, int flags) throws SF;
	/**
	 * Get whether this book is protected.
	 */
	public boolean isProtected();
	
	/**
	 * Tests whether this workbook is password protected.
	 */
	public boolean isPasswordProtected();

	/**
	 * Get the protection flags.
	 */
	public int getProtectionFlags();
	
	/**
	 * Check prohibited feature
	 */
	public boolean isProhibited (int feature);
	
	/**
	 * Throwing form of isProhibited; it raises ProhibitedException where isProhibited would test
	 * the same feature.
	 */
	public void checkProhibited (int feature) throws ProhibitedException;

	/**
	 * Moves the sheet at index from; the target is given as a selection.
	 */
	public void moveSheet(int from, SheetSelection to) throws SF;

	/**
	 * Moves the sheet at index from; the target is given as a SheetRef.
	 */
	public void moveSheet(int from, SheetRef to) throws SF;

	/**
	 * Copies the sheet at index from; the target is given as a selection.
	 */
	public void copySheet(int from, SheetSelection to) throws SF;

	/**
	 * Copies the sheet at index from; the target is given as a SheetRef.
	 */
	public void copySheet(int from, SheetRef to) throws SF;
}
