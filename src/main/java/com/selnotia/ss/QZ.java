package com.selnotia.ss;

import org.apache.poi.ss.SpreadsheetVersion;
import org.apache.poi.ss.formula.ptg.Area3DPxg;
import org.apache.poi.ss.formula.ptg.AreaPtgBase;
import org.apache.poi.ss.formula.ptg.ErrPtg;
import org.apache.poi.ss.formula.ptg.Ptg;
import org.apache.poi.ss.formula.ptg.Pxg;
import org.apache.poi.ss.formula.ptg.Pxg3D;
import org.apache.poi.ss.formula.ptg.Ref3DPxg;
import org.apache.poi.ss.formula.ptg.RefPtgBase;

/**
 * A parsed formula, as a cell, a defined name, a validation or an object holds it: the tokens that
 * Apache POI's parser made of its text (see PZ), read at the cell m_nRow, m_nCol of m_sheet (null
 * for a formula of no sheet in particular, such as a validation's). Read at another
 * cell (ptgsAt) its relative references move by the distance, so one formula serves a block of
 * cells (shared formulas, copies); a reference moved off the sheet becomes #REF!. An array formula
 * (with an array range) stands for its whole array and reads the same in every cell of it. Copies
 * share the tokens, which are never changed.
 */
public class QZ extends Y.KB {
	private static final int LAST_ROW = SpreadsheetVersion.EXCEL2007.getLastRowIndex();
	private static final int LAST_COL = SpreadsheetVersion.EXCEL2007.getLastColumnIndex();

	protected Ptg[] m_ptgs;
	protected OH m_sheet;
	protected int m_nRow;
	protected int m_nCol;
	protected int m_nArrayRow1 = -1, m_nArrayCol1 = -1, m_nArrayRow2 = -1, m_nArrayCol2 = -1;
	/** set while something the book keeps (see TI.O) refers to the formula */
	private boolean m_bUsed;

	protected QZ() {
	}

	protected QZ(Ptg[] ptgs, int row, int col) {
		m_ptgs = ptgs;
		m_nRow = row;
		m_nCol = col;
	}

	public void copy(Y.X_2 src, Y.SI copyInfo) {
		QZ f = (QZ) src;
		m_ptgs = f.m_ptgs;
		m_sheet = f.m_sheet;
		m_nRow = f.m_nRow;
		m_nCol = f.m_nCol;
		m_nArrayRow1 = f.m_nArrayRow1;
		m_nArrayCol1 = f.m_nArrayCol1;
		m_nArrayRow2 = f.m_nArrayRow2;
		m_nArrayCol2 = f.m_nArrayCol2;
		super.copy(src, copyInfo);
	}

	public QZ clone(Y.SI copyInfo) {
		return (QZ) super.clone(copyInfo);
	}

	/** an array formula, entered over the rectangle of the getArray* corners */
	public boolean isArray() {
		return m_nArrayRow1 >= 0;
	}

	public int getArrayRow1() {
		return m_nArrayRow1;
	}

	public int getArrayCol1() {
		return m_nArrayCol1;
	}

	public int getArrayRow2() {
		return m_nArrayRow2;
	}

	public int getArrayCol2() {
		return m_nArrayCol2;
	}

	public void setUsed() {
		m_bUsed = true;
	}

	/**
	 * The tokens as read at row, col.
	 */
	Ptg[] ptgsAt(int row, int col) {
		int dr = row - m_nRow, dc = col - m_nCol;
		if (isArray() || dr == 0 && dc == 0)
			return m_ptgs;
		Ptg[] ptgs = new Ptg[m_ptgs.length];
		for (int i = 0; i < ptgs.length; i++) {
			Ptg p = m_ptgs[i];
			if (p instanceof RefPtgBase) {
				RefPtgBase r = (RefPtgBase) p;
				int row1 = r.getRow() + (r.isRowRelative() ? dr : 0), col1 = r.getColumn() + (r.isColRelative() ? dc : 0);
				if (row1 < 0 || row1 > LAST_ROW || col1 < 0 || col1 > LAST_COL)
					p = ErrPtg.REF_INVALID;
				else if (row1 != r.getRow() || col1 != r.getColumn()) {
					r = (RefPtgBase) r.copy();
					r.setRow(row1);
					r.setColumn(col1);
					p = r;
				}
			} else if (p instanceof AreaPtgBase) {
				// whole columns keep their rows and whole rows their columns
				AreaPtgBase a = (AreaPtgBase) p;
				boolean rows = !(a.getFirstRow() == 0 && a.getLastRow() == LAST_ROW);
				boolean cols = !(a.getFirstColumn() == 0 && a.getLastColumn() == LAST_COL);
				int row1 = a.getFirstRow() + (rows && a.isFirstRowRelative() ? dr : 0);
				int row2 = a.getLastRow() + (rows && a.isLastRowRelative() ? dr : 0);
				int col1 = a.getFirstColumn() + (cols && a.isFirstColRelative() ? dc : 0);
				int col2 = a.getLastColumn() + (cols && a.isLastColRelative() ? dc : 0);
				if (row1 < 0 || row2 > LAST_ROW || col1 < 0 || col2 > LAST_COL)
					p = ErrPtg.REF_INVALID;
				else if (row1 != a.getFirstRow() || row2 != a.getLastRow() || col1 != a.getFirstColumn() || col2 != a.getLastColumn()) {
					a = (AreaPtgBase) a.copy();
					a.setFirstRow(row1);
					a.setLastRow(row2);
					a.setFirstColumn(col1);
					a.setLastColumn(col2);
					p = a;
				}
			}
			ptgs[i] = p;
		}
		return ptgs;
	}

	/**
	 * Moves the cell at[0], at[1] as inserting (n > 0) or deleting (n < 0) cells moves it: byRows
	 * moves the rows from first on within the columns band1..band2, else the columns from first on
	 * within the rows band1..band2. False for a deleted cell.
	 */
	static boolean shift(int[] at, boolean byRows, int first, int n, int band1, int band2) {
		int v = at[byRows ? 0 : 1], b = at[byRows ? 1 : 0];
		if (b < band1 || b > band2 || v < first)
			return true;
		if (n < 0 && v < first - n)
			return false;
		at[byRows ? 0 : 1] = v + n;
		return true;
	}

	/**
	 * A copy of this formula of own (its sheet), read at row, col, whose references to cells of
	 * sheet follow the cells as shift moves them: a reference to a deleted cell becomes #REF!, a
	 * range takes in what is inserted into it and loses what is deleted of it. The copy is read at
	 * newRow, newCol.
	 */
	QZ shifted(OH own, int row, int col, OH sheet, boolean byRows, int first, int n, int band1, int band2, int newRow, int newCol) {
		Ptg[] ptgs = ptgsAt(row, col).clone();
		for (int i = 0; i < ptgs.length; i++) {
			Ptg p = ptgs[i];
			String name = p instanceof Ref3DPxg ? ((Ref3DPxg) p).getSheetName() : p instanceof Area3DPxg ? ((Area3DPxg) p).getSheetName() : null;
			boolean other = p instanceof Ref3DPxg ? ((Ref3DPxg) p).getExternalWorkbookNumber() > 0 || ((Ref3DPxg) p).getLastSheetName() != null
				: p instanceof Area3DPxg && (((Area3DPxg) p).getExternalWorkbookNumber() > 0 || ((Area3DPxg) p).getLastSheetName() != null);
			if (other || (name == null ? own != sheet : !name.equalsIgnoreCase(sheet.getName())))
				continue;
			if (p instanceof RefPtgBase) {
				RefPtgBase r = (RefPtgBase) p;
				int[] at = { r.getRow(), r.getColumn() };
				if (!shift(at, byRows, first, n, band1, band2) || at[0] > LAST_ROW || at[1] > LAST_COL)
					ptgs[i] = ErrPtg.REF_INVALID;
				else if (at[0] != r.getRow() || at[1] != r.getColumn()) {
					ptgs[i] = r = (RefPtgBase) r.copy();
					r.setRow(at[0]);
					r.setColumn(at[1]);
				}
			} else if (p instanceof AreaPtgBase) {
				AreaPtgBase a = (AreaPtgBase) p;
				int v1 = byRows ? a.getFirstRow() : a.getFirstColumn(), v2 = byRows ? a.getLastRow() : a.getLastColumn();
				int b1 = byRows ? a.getFirstColumn() : a.getFirstRow(), b2 = byRows ? a.getLastColumn() : a.getLastRow();
				int last = byRows ? LAST_ROW : LAST_COL;
				// whole columns (rows) stay whole
				if (b1 < band1 || b2 > band2 || v2 < first || v1 == 0 && v2 == last)
					continue;
				int w1 = v1 < first ? v1 : n < 0 && v1 < first - n ? first : v1 + n;
				int w2 = n < 0 && v2 < first - n ? first - 1 : Math.min(v2 + n, last);
				if (w1 > w2) {
					ptgs[i] = ErrPtg.REF_INVALID;
					continue;
				}
				ptgs[i] = a = (AreaPtgBase) a.copy();
				if (byRows) {
					a.setFirstRow(w1);
					a.setLastRow(w2);
				} else {
					a.setFirstColumn(w1);
					a.setLastColumn(w2);
				}
			}
		}
		QZ f = clone(null);
		f.m_ptgs = ptgs;
		f.m_nRow = newRow;
		f.m_nCol = newCol;
		if (isArray()) {
			f.m_nArrayRow1 += newRow - row;
			f.m_nArrayRow2 += newRow - row;
			f.m_nArrayCol1 += newCol - col;
			f.m_nArrayCol2 += newCol - col;
		}
		return f;
	}

	/**
	 * A copy of this formula whose tokens that name the sheet from of its own book (the first or
	 * last sheet of a span, or a name's sheet) name the sheet to instead.
	 */
	QZ renamed(String from, String to) {
		Ptg[] ptgs = m_ptgs.clone();
		for (int i = 0; i < ptgs.length; i++) {
			if (!(ptgs[i] instanceof Pxg) || ((Pxg) ptgs[i]).getExternalWorkbookNumber() > 0)
				continue;
			Pxg p = (Pxg) (ptgs[i] = ptgs[i].copy());
			if (from.equalsIgnoreCase(p.getSheetName()))
				p.setSheetName(to);
			if (p instanceof Pxg3D && from.equalsIgnoreCase(((Pxg3D) p).getLastSheetName()))
				((Pxg3D) p).setLastSheetName(to);
		}
		QZ f = clone(null);
		f.m_ptgs = ptgs;
		return f;
	}
}
