package com.selnotia.ss;

/**
 * Copy session of the spreadsheet model: the source and destination book and sheet of a copy,
 * and the cell being copied while one is under way.
 */
public class SD extends Y.SI {
	TI m_srcBook;
	TI m_dstBook;
	OH m_srcSheet;
	OH m_dstSheet;
	BaseCell m_dstCell;
	BaseCell m_srcCell;

	public SD() {
	}

	public SD(TI dst, TI src) {
		m_dstBook = dst;
		m_srcBook = src;
	}

	public SD(OH dst, OH src) {
		this(dst.m_book, src.m_book);
		m_dstSheet = dst;
		m_srcSheet = src;
	}

	SD(TI dst, TI src, int undo) {
		super(undo);
		m_dstBook = dst;
		m_srcBook = src;
	}

	/**
	 * The session as the model's copy session: info itself when it is one, else a session with
	 * its undo mode within the book of context (a book, or the drawing of a sheet).
	 */
	public static SD getCopyInfo(Y.SI info, Object context) {
		if (info instanceof SD)
			return (SD) info;
		TI book = null;
		if (context instanceof TI)
			book = (TI) context;
		else if (context instanceof J.II_2 && ((J.II_2) context).getClient() instanceof JF.SheetClient)
			book = ((JF.SheetClient) ((J.II_2) context).getClient()).getSheet().m_book;
		return new SD(book, book, info == null ? 0 : info.isUndoRollback() ? eUndoRollback : info.isUndoSave() ? eUndoSave : 0);
	}

	public TI getSrcBook() {
		return m_srcBook;
	}

	public TI getDstBook() {
		return m_dstBook;
	}

	public OH getDstSheet() {
		return m_dstSheet;
	}

	public boolean isCopyBetweenBooks() {
		return m_srcBook != m_dstBook;
	}

	public boolean isCopyBetweenSheets() {
		return m_srcSheet != m_dstSheet;
	}

	public void startCellCopy(BaseCell dst, BaseCell src) {
		m_dstCell = dst;
		m_srcCell = src;
	}

	public void endCellCopy() {
		m_dstCell = null;
		m_srcCell = null;
	}
}
