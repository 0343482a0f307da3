package com.selnotia.ss;

/**
 * The actions a view carries out on its selection. Edits go to every selected sheet: start and
 * getNext walk them, B being the sheet reached and I the book view.
 */
public class S_2 {
	private final DL m_view;
	/** the sheet reached by getNext */
	public OH B;
	/** the book view whose selected sheets are walked */
	public JZ I;
	private int m_nNext;

	S_2(DL view) {
		m_view = view;
	}

	public OH getSheet() {
		return m_view.getSheet();
	}

	public KG getSelection() {
		return m_view.getSelection();
	}

	/**
	 * Starts a walk over the selected sheets, the active sheet first.
	 */
	public void start() {
		I = m_view.getBookViewInfo();
		B = null;
		m_nNext = -1;
	}

	public boolean getNext() {
		TI book = m_view.getBook();
		OH active = m_view.getSheet();
		if (m_nNext < 0) {
			m_nNext = 0;
			B = active;
			return true;
		}
		while (m_nNext < book.getSheetCount()) {
			OH sheet = book.getSheetImpl(m_nNext++);
			if (sheet != active && sheet.C(I).isSheetSelected()) {
				B = sheet;
				return true;
			}
		}
		return false;
	}

	public void setText(int row, int col, String text) {
		start();
		while (getNext())
			B.setText(row, col, text);
	}

	public void setNumber(int row, int col, double number) {
		start();
		while (getNext())
			B.setNumber(row, col, number);
	}

	/**
	 * Puts the formula into the cell of every selected sheet; with entry the text is taken as
	 * typed (a value unless it starts with '=').
	 */
	public void setFormula(int row, int col, boolean entry, String formula, Y.E_2 info) {
		start();
		while (getNext()) {
			if (entry)
				B.setEntry(row, col, formula);
			else
				B.setFormula(row, col, formula, info);
		}
	}

	/**
	 * Clears the rectangle on every selected sheet (how: 1 formulas, 2 values, 4 formats).
	 */
	public void clearRange(int row1, int col1, int row2, int col2, boolean checkLocked, short selectMode, short how, boolean notify) {
		start();
		while (getNext()) {
			if (checkLocked && !B.isAllowed(0x4))
				throw new Y.SF((short) 30);
			B.clearRange(row1, col1, row2, col2, how);
		}
		if (notify)
			m_view.invalidateSelection();
	}

	public void copyRange(ZK from, ZK to, short selectMode, boolean move, short how) {
		OH sheet = getSheet();
		sheet.copyRange(from, sheet, to, null, selectMode, move, how, false);
	}

	/**
	 * Fills every area of the selection with the content of its top row.
	 */
	public void copyDown() {
		KG sel = getSelection();
		start();
		while (getNext())
			for (int i = 0; i < sel.getAreaCount(); i++) {
				ZK a = sel.getArea(i);
				if (a.getRow2() > a.getRow1())
					B.copyRange(new ZK(a.getRow1(), a.getCol1(), a.getRow1(), a.getCol2()), B,
						new ZK(a.getRow1() + 1, a.getCol1(), a.getRow2(), a.getCol2()), null, (short) 6, false, (short) 7, false);
			}
	}

	/**
	 * Fills every area of the selection with the content of its left column.
	 */
	public void copyRight() {
		KG sel = getSelection();
		start();
		while (getNext())
			for (int i = 0; i < sel.getAreaCount(); i++) {
				ZK a = sel.getArea(i);
				if (a.getCol2() > a.getCol1())
					B.copyRange(new ZK(a.getRow1(), a.getCol1(), a.getRow2(), a.getCol1()), B,
						new ZK(a.getRow1(), a.getCol1() + 1, a.getRow2(), a.getCol2()), null, (short) 6, false, (short) 7, false);
			}
	}

	/**
	 * Inserts cells before the rectangle on every selected sheet (shift: 1 right, 2 down, 3 rows,
	 * 4 columns; the bits 0x30 ask for the formats to follow and are not needed here).
	 */
	public void insertRange(int row1, int col1, int row2, int col2, short how) {
		short shift = (short) (how & ~0x30);
		start();
		while (getNext())
			B.insertRange(row1, col1, row2, col2, shift);
	}

	public void deleteRange(int row1, int col1, int row2, int col2, short how) {
		start();
		while (getNext())
			B.deleteRange(row1, col1, row2, col2, how);
	}

	public void setColHidden(int col1, int col2, boolean hidden) {
		start();
		while (getNext())
			B.setColHidden(col1, col2, hidden);
	}

	/**
	 * Sets column widths (1/256 of a character); dynamic widths follow the content instead.
	 */
	public void setColWidth(int col1, int col2, int width, boolean dynamic) {
		start();
		while (getNext()) {
			if (dynamic)
				B.setColWidthAuto(0, col1, 1073741823, col2, true);
			else
				B.setColWidth(col1, col2, width);
		}
	}

	/**
	 * Sets row heights (twips); a dynamic height follows the content, and height -1 sets only
	 * the automatic flag.
	 */
	public void setRowHeight(int row1, int row2, int height, boolean dynamic, boolean automatic) {
		start();
		while (getNext()) {
			B.setRowHeight(row1, row2, height, automatic || dynamic);
			if (dynamic)
				B.invalidateAll(false, true);
		}
	}

	public void setRowHidden(int row1, int row2, boolean hidden) {
		start();
		while (getNext())
			B.setRowHidden(row1, row2, hidden);
	}

	public void setEnableProtection(boolean enable) {
		start();
		while (getNext())
			B.setEnableProtection(enable);
	}
}
