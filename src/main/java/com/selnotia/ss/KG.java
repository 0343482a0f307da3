package com.selnotia.ss;

import java.util.ArrayList;

/**
 * The selection of a pane of a sheet view: its areas, the active cell and the anchor cell from
 * which it was extended, and the shapes selected on the sheet. Changes tell the view (hint 256).
 */
public class KG extends QE {
	private final VH m_view;
	private int m_nActiveRow;
	private int m_nActiveCol;
	private int m_nAnchorRow;
	private int m_nAnchorCol;
	private int m_nRefreshDepth;
	private final ArrayList<Object> m_drawingSelection = new ArrayList<Object>();

	public KG(VH view) {
		super(view.getSheet().m_book.getGroup());
		m_view = view;
	}

	/**
	 * A copy belongs to the copy of this selection's view.
	 */
	public Y.KB newInstance(Y.SI copyInfo) {
		return new KG((VH) Y.JC.getDstCopy(m_view, copyInfo));
	}

	private void changed() {
		if (m_nRefreshDepth == 0)
			m_view.notifyChanged(256);
	}

	public int getActiveRow() {
		return m_nActiveRow;
	}

	public int getActiveCol() {
		return m_nActiveCol;
	}

	/**
	 * Moves the active cell to row, col; outside the areas the selection becomes that cell.
	 */
	public void setActiveCell(int row, int col) {
		if (!contains(row, col)) {
			clearAreas();
			add(row, col);
		}
		m_nActiveRow = m_nAnchorRow = row;
		m_nActiveCol = m_nAnchorCol = col;
		changed();
	}

	/** moves the active cell, leaving the areas as they are */
	public void setActive(int row, int col) {
		m_nActiveRow = row;
		m_nActiveCol = col;
		changed();
	}

	public void setSelection(int row1, int col1, int row2, int col2) {
		setSelection(row1, col1, row2, col2, row1, col1, row1, col1);
	}

	/**
	 * The selection becomes the rectangle, with the given active and anchor cell.
	 */
	public void setSelection(int row1, int col1, int row2, int col2, int activeRow, int activeCol, int anchorRow, int anchorCol) {
		clearAreas();
		add(Math.min(row1, row2), Math.min(col1, col2), Math.max(row1, row2), Math.max(col1, col2));
		m_nActiveRow = activeRow;
		m_nActiveCol = activeCol;
		m_nAnchorRow = anchorRow;
		m_nAnchorCol = anchorCol;
		changed();
	}

	public void copy(ZG src, Y.SI copyInfo) {
		super.copy(src, copyInfo);
		if (src instanceof KG && src != this) {
			KG k = (KG) src;
			m_nActiveRow = k.m_nActiveRow;
			m_nActiveCol = k.m_nActiveCol;
			m_nAnchorRow = k.m_nAnchorRow;
			m_nAnchorCol = k.m_nAnchorCol;
		}
	}

	public void clearDrawingSelection() {
		m_drawingSelection.clear();
	}

	public void beginSheetRefresh() {
		m_nRefreshDepth++;
	}

	public void endSheetRefresh() {
		if (--m_nRefreshDepth == 0)
			changed();
	}

	/**
	 * On a sheet that is protected against selecting locked cells, a selection that holds a
	 * locked active cell shrinks to that cell.
	 */
	public void checkProtection() {
		OH sheet = m_view.getSheet();
		if (sheet.isProtected() && !sheet.isAllowed(0x400)) {
			BC cell = sheet.getCell(m_nActiveRow, m_nActiveCol);
			ZS format = cell != null ? cell.getFormat() : sheet.I(m_nActiveRow, m_nActiveCol);
			if (format.m_bLocked) {
				clearAreas();
				add(m_nActiveRow, m_nActiveCol);
				changed();
			}
		}
	}
}
