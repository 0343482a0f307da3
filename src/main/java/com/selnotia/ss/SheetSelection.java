package com.selnotia.ss;

import Y.MC;

/**
 * Public interface for controlling the selection
 * (active sheets).
 */
public interface SheetSelection {

	/**
	 * Returns the current active sheet.
	 * 
	 * @return	The current active sheet.
	 */
	public abstract Sheet getActiveSheet();
	/**
	 * Returns the view of the current active sheet.
	 */
	public abstract RH getActiveSheetView();
	/**
	 * Get the book that this sheet selection refers to.
	 * 
	 * @return the Book
	 */	
	public abstract Book getBook();
	/**
	 * Returns the number of selected sheets.
	 * 
	 * @return	The number of selected sheets.
	 */
	public abstract int getSelectedSheetCount();
	
	/**
	 * Looks a view up by sheet; SheetViewException is thrown when none can be supplied.
	 */
	public abstract RH getSheetView(Sheet sheet) throws SheetViewException;
	/**
	 * Looks a view up by sheet index; SheetIndexException is thrown for an index it rejects.
	 */
	public abstract RH getSheetView(int ndx) throws MC;
	
	/**
	 * Selects all sheets in the book.
	 */
	public abstract void selectAllSheets();
	/**
	 * Ungroups all grouped sheets in the book.
	 */
	public abstract void ungroupSheets();
}
