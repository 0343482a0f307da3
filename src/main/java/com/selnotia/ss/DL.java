package com.selnotia.ss;

/**
 * A view of a book without a window: it knows the active sheet, the selection and the panes
 * through the book's headless view information (JZ) and the sheets' VH objects, and it works the
 * book's lock. Pixel positions are those a window would show with the view's scale.
 */
public class DL {
	private TI m_book;
	private JZ m_bookView;
	private final DL m_clientView;
	private FD m_controller;
	private ZZ m_model;
	private Listener m_listener;
	boolean m_bInScrollMode;
	private int m_nTextSelStart;
	private int m_nTextSelEnd;

	/**
	 * Tells the view's model of the book's events.
	 */
	private class Listener extends BookAdapter {
		public Object getBookModel() {
			return m_model;
		}

		public void bookInited() {
			m_bookView.setActiveSheet(m_book.getSheetImpl(0));
		}
	}

	public DL(TI book, DL clientView) {
		m_clientView = clientView;
		attach(book);
	}

	/**
	 * Shows the book: its headless view information becomes the view's.
	 */
	public void attach(TI book) {
		if (m_book != null && m_listener != null)
			m_book.removeBookListener(m_listener);
		m_book = book;
		m_bookView = book.getHeadlessBookViewInfo();
		m_listener = new Listener();
		book.addBookListener(m_listener);
		m_bookView.setActiveSheet(m_bookView.getActiveSheet());
	}

	/**
	 * Shows the book of the group whose working file is fileName.
	 */
	public void attach(String fileName) {
		for (int i = 0; i < m_book.m_cache.getBookCount(); i++) {
			TI book = m_book.m_cache.getBook(i);
			if (fileName.equals(book.getWorkingFile())) {
				attach(book);
				return;
			}
		}
		throw new Y.MC();
	}

	/** the model (ZZ) that works through this view */
	public void I(ZZ model) {
		m_model = model;
	}

	public void setController(FD controller) {
		m_controller = controller;
	}

	/**
	 * Leaves the book; the view shows nothing afterwards.
	 */
	public void destroy() {
		if (m_listener != null)
			m_book.removeBookListener(m_listener);
		m_listener = null;
		m_model = null;
	}

	public DL getClientView() {
		return m_clientView != null ? m_clientView : this;
	}

	public TI getBook() {
		return m_book;
	}

	public Y.IC getGroup() {
		return m_book.getGroup();
	}

	public void getLock() {
		m_book.getLock();
	}

	/** gives back a hold of the lock; without one nothing happens */
	public void releaseLock() {
		m_book.releaseLock();
	}

	public JZ getBookViewInfo() {
		return m_bookView;
	}

	public OH getSheet() {
		return m_bookView.getActiveSheet();
	}

	public void setSheet(Sheet sheet) {
		m_bookView.setActiveSheet(OH.fromAPI(sheet));
		for (int i = 0; i < m_book.getBookListenerCount(); i++)
			m_book.getBookListener(i).viewChanged();
	}

	public VH getSheetViewInfo() {
		return getSheet().C(m_bookView);
	}

	public KG getSelection() {
		return getSheetViewInfo().getSelection();
	}

	public int getActiveRow() {
		return getSelection().getActiveRow();
	}

	public int getActiveCol() {
		return getSelection().getActiveCol();
	}

	public int getActivePane() {
		return getSheetViewInfo().getActivePane();
	}

	/**
	 * The view keeps its state in the book's headless view information, which the book then
	 * holds as the one to write.
	 */
	public void saveViewInfo() {
		m_book.setHeadlessBookViewInfo(m_bookView);
	}

	/**
	 * Puts the active sheet and the other selected sheets into the range.
	 */
	public void I(QE range) {
		I(range, true, false, true, true);
	}

	/**
	 * Fills the range from the view. Without append the range is emptied first. With
	 * activeCellOnly the area is the active cell, else the selection's areas, unless keepAreas.
	 * The active sheet goes in, and with selectedSheets the other selected sheets too.
	 */
	public void I(QE range, boolean append, boolean activeCellOnly, boolean keepAreas, boolean selectedSheets) {
		if (!append)
			range.clear();
		OH active = getSheet();
		range.add(active);
		for (int i = 0; selectedSheets && i < m_book.getSheetCount(); i++) {
			OH sheet = m_book.getSheetImpl(i);
			if (sheet != active && sheet.C(m_bookView).isSheetSelected())
				range.add(sheet);
		}
		if (keepAreas)
			return;
		KG sel = getSelection();
		if (activeCellOnly)
			range.add(sel.getActiveRow(), sel.getActiveCol());
		else
			for (int i = 0; i < sel.getAreaCount(); i++)
				range.add(sel.getArea(i));
	}

	/**
	 * Selects the range the reference text stands for, going to its sheet.
	 */
	public void setSelection(String ref, Y.E_2 info) {
		XZ value = m_book.getCalcEngine().evaluate(ref, getSheet(), getActiveRow(), getActiveCol(), false, info);
		UE range = value == null ? null : value.getRangeRef();
		if (range == null)
			throw new Y.SF((short) 7);
		if (range.getSheet1() != null && range.getSheet1() != getSheet())
			setSheet(range.getSheet1());
		getSelection().setSelection(range.getRow1(), range.getCol1(), range.getRow2(), range.getCol2());
		invalidateSelection();
	}

	/** listeners are told the selection changed */
	public void invalidateSelection() {
		for (int i = 0; i < m_book.getBookListenerCount(); i++)
			m_book.getBookListener(i).selectionChanged();
	}

	/** the text selected in the cell being edited, from start to end */
	public void Z(int start, int end) {
		m_nTextSelStart = start;
		m_nTextSelEnd = end;
	}

	/**
	 * Scrolls the active pane so that the cell is its top left corner when it lies above or left
	 * of the pane.
	 */
	public void showCell(int row, int col) {
		VH view = getSheetViewInfo();
		int pane = view.getActivePane();
		if (row < view.getTopRowInPane(pane))
			view.setTopRowInPaneClamped(pane, row);
		if (col < view.getLeftColInPane(pane))
			view.setLeftColInPaneClamped(pane, col);
	}

	/**
	 * Freezes the panes: the upper pane starts at topRow and the lower at splitRow, the left pane
	 * at leftCol and the right at splitCol.
	 */
	public void setFrozen(int topRow, int leftCol, int splitRow, int splitCol, boolean frozenSplit) {
		VH view = getSheetViewInfo();
		view.setTopRowInUpperPaneDirect(topRow);
		view.setLeftColInLeftPaneDirect(leftCol);
		view.setFrozen(splitRow, splitCol, frozenSplit);
	}

	public void unfreeze() {
		getSheetViewInfo().clearSplit();
	}

	public void setColWidthAuto(int row1, int col1, int row2, int col2, boolean actual) {
		getSheet().setColWidthAuto(row1, col1, row2, col2, actual);
	}

	/**
	 * Brings the automatic heights of the rows marked out of date up to date before a pane is
	 * drawn: a row is as high as its highest font (one line per line of text), and at least the
	 * default height. what is the part to draw.
	 */
	public VH getPainter(int pane, int what) {
		OH sheet = getSheet();
		for (int r = sheet.B; r <= Math.min(sheet.F, sheet.getRow2()); r++) {
			FG row = sheet.getRow(r);
			YA info = sheet.getRowInfo(r);
			if (row == null || !info.isAutoSize())
				continue;
			int height = sheet.getDefaultRowHeight();
			for (int c = 0; c < row.getColCount(); c++) {
				BC cell = row.m_cells[c];
				if (cell == null || cell.isEmpty())
					continue;
				int lines = cell.isText() && cell.getFormat().m_bWrap ? cell.m_text.toString().split("\n", -1).length : 1;
				height = Math.max(height, cell.getFormat().m_font.m_nHeight * 51 / 40 * lines);
			}
			if (height != info.getSize())
				sheet.setRowHeight(r, r, height, true);
		}
		sheet.B = Integer.MAX_VALUE;
		sheet.F = -1;
		return getSheetViewInfo();
	}

	private int colPixels(OH sheet, int col, int scale) {
		return sheet.getColPixels(col) * scale / 100;
	}

	private int rowPixels(OH sheet, int row, int scale) {
		return sheet.getRowPixels(row) * scale / 100;
	}

	/** the pixel offset of the left edge of col from the left of the active pane */
	private int colX(OH sheet, VH view, int col) {
		int x = 0, left = view.getLeftColInPane(view.getActivePane());
		for (int c = left; c < col; c++)
			x += colPixels(sheet, c, view.getScale());
		for (int c = col; c < left; c++)
			x -= colPixels(sheet, c, view.getScale());
		return x;
	}

	private int rowY(OH sheet, VH view, int row) {
		int y = 0, top = view.getTopRowInPane(view.getActivePane());
		for (int r = top; r < row; r++)
			y += rowPixels(sheet, r, view.getScale());
		for (int r = row; r < top; r++)
			y -= rowPixels(sheet, r, view.getScale());
		return y;
	}

	/**
	 * The pixel rectangle of the cells from row1, col1 to row2, col2 in the active pane; returns
	 * 0.
	 */
	public int rangeToPixels(int row1, int col1, int row2, int col2, N.QZ rect) {
		OH sheet = getSheet();
		VH view = getSheetViewInfo();
		rect.set(colX(sheet, view, col1), rowY(sheet, view, row1), colX(sheet, view, col2 + 1), rowY(sheet, view, row2 + 1));
		return 0;
	}

	/**
	 * The pixel rectangle of an object placed at column x and row y (the fraction is the part of
	 * the column or row) with width w columns and height h rows; returns 0.
	 */
	public int objectPosToPixels(double x, double y, double w, double h, N.QZ rect) {
		OH sheet = getSheet();
		VH view = getSheetViewInfo();
		rect.set(posX(sheet, view, x), posY(sheet, view, y), posX(sheet, view, x + w), posY(sheet, view, y + h));
		return 0;
	}

	private int posX(OH sheet, VH view, double x) {
		int col = (int) Math.floor(x);
		return colX(sheet, view, col) + (int) ((x - col) * colPixels(sheet, col, view.getScale()));
	}

	private int posY(OH sheet, VH view, double y) {
		int row = (int) Math.floor(y);
		return rowY(sheet, view, row) + (int) ((y - row) * rowPixels(sheet, row, view.getScale()));
	}
}
