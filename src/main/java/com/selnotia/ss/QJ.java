package com.selnotia.ss;

/**
 * A search for a text through a block of cells: the rows row1..row2 and columns col1..col2 of the
 * sheets sheet1..sheet2 of a book. After a successful find it stands at the cell found (getSheet,
 * getRow, getCol). The bits of how: 1 search row by row (else column by column), 2 match case,
 * 4 match the entire cell text, 8 look at formulas (else at values), 16 replace every match.
 */
public class QJ {
	private final TI m_book;
	private final int m_nSheet1, m_nRow1, m_nCol1, m_nSheet2, m_nRow2, m_nCol2;
	private int m_nSheet, m_nRow, m_nCol;

	public QJ(TI book, int sheet1, int row1, int col1, int sheet2, int row2, int col2) {
		m_book = book;
		m_nSheet1 = sheet1;
		m_nRow1 = row1;
		m_nCol1 = col1;
		m_nSheet2 = sheet2;
		m_nRow2 = row2;
		m_nCol2 = col2;
		m_nSheet = sheet1;
		m_nRow = row1;
		m_nCol = col1;
	}

	public int getSheet() {
		return m_nSheet;
	}

	public int getRow() {
		return m_nRow;
	}

	public int getCol() {
		return m_nCol;
	}

	/** the text of the cell the search looks at: its formula with '=', or its value */
	private String cellText(OH sheet, int row, int col, int how) {
		BC cell = sheet.getCell(row, col);
		if (cell == null)
			return null;
		if ((how & 8) != 0 && cell.isFormula())
			return "=" + sheet.getFormula(row, col, m_book.getGroup().getBasicLocaleInfo());
		return sheet.getText(row, col);
	}

	private static boolean matches(String cell, String text, int how) {
		if (cell == null)
			return false;
		if ((how & 2) == 0) {
			cell = cell.toLowerCase();
			text = text.toLowerCase();
		}
		return (how & 4) != 0 ? cell.equals(text) : cell.indexOf(text) >= 0;
	}

	/**
	 * Moves to the next cell of the block (in the order how gives) within the cells the sheets
	 * use; false at the end of the block.
	 */
	private boolean advance(int how) {
		boolean byRows = (how & 1) != 0;
		if (byRows)
			m_nCol++;
		else
			m_nRow++;
		for (; m_nSheet <= m_nSheet2; m_nSheet++, m_nRow = m_nRow1, m_nCol = m_nCol1) {
			OH sheet = m_book.getSheetImpl(m_nSheet);
			int lastRow = Math.min(m_nRow2, sheet.getLastRow()), lastCol = Math.min(m_nCol2, sheet.getLastCol());
			if (byRows && m_nCol > lastCol) {
				m_nCol = m_nCol1;
				m_nRow++;
			} else if (!byRows && m_nRow > lastRow) {
				m_nRow = m_nRow1;
				m_nCol++;
			}
			if (m_nRow <= lastRow && m_nCol <= lastCol)
				return true;
		}
		return false;
	}

	/**
	 * Finds the next cell whose text holds text. fromStart begins at the first cell of the block,
	 * else at the current cell; next skips the cell the search begins at. Gives this search,
	 * standing at the cell found, or null when no cell of the rest of the block matches.
	 */
	public QJ find(String text, int how, boolean fromStart, boolean next) {
		if (fromStart) {
			m_nSheet = m_nSheet1;
			m_nRow = m_nRow1;
			m_nCol = m_nCol1;
		}
		if (m_nSheet > m_nSheet2)
			return null;
		if (!next) {
			OH sheet = m_book.getSheetImpl(m_nSheet);
			if (matches(cellText(sheet, m_nRow, m_nCol, how), text, how))
				return this;
		}
		while (advance(how))
			if (matches(cellText(m_book.getSheetImpl(m_nSheet), m_nRow, m_nCol, how), text, how))
				return this;
		return null;
	}

	/**
	 * Replaces findWhat by replaceText in the current cell, which is entered again as typed; with
	 * how bit 16 every further match of the block as well. Tells whether a cell changed.
	 */
	public boolean replace(String findWhat, String replaceText, int how) {
		boolean replaced = false;
		String pattern = ((how & 2) == 0 ? "(?i)" : "") + java.util.regex.Pattern.quote(findWhat);
		String with = java.util.regex.Matcher.quoteReplacement(replaceText);
		do {
			OH sheet = m_book.getSheetImpl(m_nSheet);
			String old = cellText(sheet, m_nRow, m_nCol, how);
			if (!matches(old, findWhat, how))
				continue;
			sheet.setEntry(m_nRow, m_nCol, old.replaceAll(pattern, with));
			replaced = true;
		} while ((how & 16) != 0 && find(findWhat, how, false, true) != null);
		return replaced;
	}
}
