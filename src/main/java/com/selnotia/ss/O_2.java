/*
 * Callbacks for edits to a cell or range. The check methods signal refusal by throwing MD.
 * onEntry, onFormat and the paste handlers return a boolean for the given cell or range and may
 * also throw.
 */
package com.selnotia.ss;

public interface O_2 extends N_2
{
	public void checkLocked(int nFrow, int nFcol, int nLrow, int nLcol, boolean bShowErr) throws MD;
	public void checkNewArrayFormula(int nFrow, int nFcol, int nLrow, int nLcol) throws MD;
	public void checkMultiSheetCellEdit(int nFrow, int nFcol, int nLrow, int nLcol) throws MD;

	public boolean onEntry(int nFrow, int nFcol, UF value, boolean format) throws Y.SF;

	public boolean onFormat(int nFrow, int nFcol, int nLrow, int nLcol, HC format) throws MD;
	public boolean onEditPaste(int nFrow, int nFcol, int nLrow, int nLcol, boolean hasTranspose) throws MD;
	public boolean onEditPasteSpecial(int nFrow, int nFcol, int nLrow, int nLcol, short rangeType) throws MD;
}
