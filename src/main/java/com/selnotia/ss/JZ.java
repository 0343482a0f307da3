package com.selnotia.ss;

/**
 * The view information of a book in one view: the active sheet, the window and tab settings,
 * and through the sheets' VH objects which sheets are selected. The book tells it when sheets
 * come and go.
 */
public class JZ extends Y.KB {
	final TI m_book;
	private OH m_active;
	private int m_nSerial;
	private YI m_listener;
	private final API m_api = new API();

	private int m_nWindowX1;
	private int m_nWindowY1;
	private int m_nWindowX2;
	private int m_nWindowY2;
	private int m_nFirstTab;
	private double m_dTabRatio = 0.6;
	private boolean m_bMinimized;
	private boolean m_bHidden;
	private short m_nShowTabs = 1;
	private boolean m_bShowEditBar = true;
	private boolean m_bAllowDesigner = true;

	public JZ(TI book) {
		m_book = book;
		book.m_views.add(this);
	}

	public Y.KB newInstance(Y.SI copyInfo) {
		TI book = copyInfo instanceof SD && ((SD) copyInfo).getDstBook() != null ? ((SD) copyInfo).getDstBook() : m_book;
		return new JZ(book);
	}

	public void copy(Y.X_2 src, Y.SI copyInfo) {
		JZ v = (JZ) src;
		m_active = v.m_active == null ? null : m_book.getSheetImpl(Math.min(v.m_active.getSheetNumber(), m_book.getSheetCount() - 1));
		m_nWindowX1 = v.m_nWindowX1;
		m_nWindowY1 = v.m_nWindowY1;
		m_nWindowX2 = v.m_nWindowX2;
		m_nWindowY2 = v.m_nWindowY2;
		m_nFirstTab = v.m_nFirstTab;
		m_dTabRatio = v.m_dTabRatio;
		m_bMinimized = v.m_bMinimized;
		m_bHidden = v.m_bHidden;
		m_nShowTabs = v.m_nShowTabs;
		m_bShowEditBar = v.m_bShowEditBar;
		m_bAllowDesigner = v.m_bAllowDesigner;
		super.copy(src, copyInfo);
	}

	/**
	 * Takes the workbook view as read from a file: window corners, active and first tab, the
	 * share of the tab bar, whether the window is hidden or minimized and how tabs show.
	 */
	public void init(int x1, int y1, int x2, int y2, int activeTab, int firstTab, double tabRatio,
			boolean hidden, boolean minimized, short showTabs) {
		m_nWindowX1 = x1;
		m_nWindowY1 = y1;
		m_nWindowX2 = x2;
		m_nWindowY2 = y2;
		m_active = m_book.getSheetImpl(Math.max(0, Math.min(activeTab, m_book.getSheetCount() - 1)));
		m_nFirstTab = firstTab;
		m_dTabRatio = tabRatio;
		m_bHidden = hidden;
		m_bMinimized = minimized;
		m_nShowTabs = showTabs;
	}

	/** a new serial number for a sheet view */
	public int getSerialNumber() {
		return ++m_nSerial;
	}

	/** the listener told of view changes, or null */
	public YI I() {
		return m_listener;
	}

	public OH getActiveSheet() {
		return m_active != null ? m_active : m_book.getSheetImpl(0);
	}

	/**
	 * Makes sheet the active sheet; it becomes selected, and a sheet made active anew is selected
	 * alone.
	 */
	public void setActiveSheet(OH sheet) {
		for (int i = 0; sheet != m_active && i < m_book.getSheetCount(); i++)
			if (m_book.getSheetImpl(i) != sheet)
				m_book.getSheetImpl(i).C(this).setSheetSelected(false, false);
		m_active = sheet;
		sheet.C(this).setSheetSelected(true, false);
	}

	/**
	 * The selection of the active sheet changed: the other selected sheets take it over.
	 */
	public void J() {
		OH active = getActiveSheet();
		VH view = active.C(this);
		for (int i = 0; i < m_book.getSheetCount(); i++) {
			OH sheet = m_book.getSheetImpl(i);
			if (sheet != active && sheet.C(this).isSheetSelected())
				sheet.C(this).copySelections(view);
		}
	}

	/**
	 * A sheet was deselected: shapes selected on the sheets stay selected no more.
	 */
	public void B() {
		for (int i = 0; i < m_book.getSheetCount(); i++)
			m_book.getSheetImpl(i).C(this).clearSelections();
	}

	public int getSelectedSheetCount() {
		int n = 0;
		for (int i = 0; i < m_book.getSheetCount(); i++)
			if (m_book.getSheetImpl(i).C(this).isSheetSelected())
				n++;
		return n;
	}

	public SheetSelection getAPI() {
		return m_api;
	}

	public short getShowTabs() {
		return m_nShowTabs;
	}

	public void setShowTabs(short how) {
		m_nShowTabs = how;
	}

	public void setShowEditBar(boolean show) {
		m_bShowEditBar = show;
	}

	public boolean isAllowDesigner() {
		return m_bAllowDesigner;
	}

	public int getFirstTab() {
		return m_nFirstTab;
	}

	public double getTabRatio() {
		return m_dTabRatio;
	}

	/** the book was reset: the first sheet is active */
	void reset() {
		m_active = m_book.getSheetImpl(0);
	}

	/**
	 * Sheets at..at+count-1 were deleted: when the active one was among them, the sheet now at at
	 * (or the last) becomes active.
	 */
	void sheetsDeleted(int at, int count) {
		if (m_active != null && m_active.getSheetNumber() >= at && m_active.getSheetNumber() < at + count
				&& (m_active.getSheetNumber() >= m_book.getSheetCount() || m_book.getSheetImpl(m_active.getSheetNumber()) != m_active))
			setActiveSheet(m_book.getSheetImpl(Math.min(at, m_book.getSheetCount() - 1)));
	}

	/**
	 * The selection of sheets as the API shows it.
	 */
	private class API implements SheetSelection {
		public Sheet getActiveSheet() {
			return JZ.this.getActiveSheet();
		}

		public RH getActiveSheetView() {
			return JZ.this.getActiveSheet().C(JZ.this).getAPI();
		}

		public Book getBook() {
			return m_book;
		}

		public int getSelectedSheetCount() {
			return JZ.this.getSelectedSheetCount();
		}

		public RH getSheetView(Sheet sheet) {
			if (sheet.getBook() != m_book)
				throw new SheetViewException((short) 7);
			return OH.fromAPI(sheet).C(JZ.this).getAPI();
		}

		public RH getSheetView(int ndx) {
			if (ndx < 0 || ndx >= m_book.getSheetCount())
				throw new Y.MC();
			return m_book.getSheetImpl(ndx).C(JZ.this).getAPI();
		}

		public void selectAllSheets() {
			for (int i = 0; i < m_book.getSheetCount(); i++)
				m_book.getSheetImpl(i).C(JZ.this).setSheetSelected(true, false);
		}

		public void ungroupSheets() {
			OH active = JZ.this.getActiveSheet();
			for (int i = 0; i < m_book.getSheetCount(); i++)
				m_book.getSheetImpl(i).C(JZ.this).setSheetSelected(m_book.getSheetImpl(i) == active, false);
		}
	}
}
