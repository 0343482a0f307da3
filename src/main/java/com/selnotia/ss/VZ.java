package com.selnotia.ss;

import java.util.ArrayList;

/**
 * The supporting books of a book: the other books its formulas refer to ("[n]Sheet!A1" refers to
 * book number n, counted from 1), each with its name and the names of its sheets. Readers add the
 * books they find (readSupBook); finishGlobals binds each to the open book of that name in the
 * book's group, whose cells formulas then read. The calc engine (PZ.getReader, getWriter) keeps one
 * table a book.
 */
public class VZ {
	private final TI m_book;
	private final ArrayList<String> m_names = new ArrayList<String>();
	private final ArrayList<String[]> m_sheets = new ArrayList<String[]>();
	private final ArrayList<TI> m_open = new ArrayList<TI>();

	VZ(TI book) {
		m_book = book;
	}

	/**
	 * The number of the named book; a book not in the table yet is added.
	 */
	synchronized int getNumber(String name) {
		for (int i = 0; i < m_names.size(); i++)
			if (m_names.get(i).equalsIgnoreCase(name))
				return i + 1;
		m_names.add(name);
		m_sheets.add(new String[0]);
		m_open.add(null);
		return m_names.size();
	}

	/** the name of book number, or null when there is no such book */
	synchronized String getName(int number) {
		return number >= 1 && number <= m_names.size() ? m_names.get(number - 1) : null;
	}

	/** the index of the sheet among the sheets of the named book, or -1 */
	synchronized int getSheetIndex(String name, String sheet) {
		String[] sheets = m_sheets.get(getNumber(name) - 1);
		for (int i = 0; i < sheets.length; i++)
			if (sheets[i].equalsIgnoreCase(sheet))
				return i;
		return -1;
	}

	/** the open book that book number is bound to, or null */
	synchronized TI getOpenBook(int number) {
		return number >= 1 && number <= m_open.size() ? m_open.get(number - 1) : null;
	}

	/**
	 * A supporting book as a file lists it. The book itself (self) and the add-in functions
	 * (addIn) are no other books and take no number.
	 */
	public synchronized void readSupBook(boolean self, boolean addIn, String name, String[] sheets) {
		if (self || addIn)
			return;
		m_sheets.set(getNumber(name) - 1, sheets);
	}

	/**
	 * Ends the reading of a book: each supporting book is bound to the open book of its name in the
	 * book's group, if there is one.
	 */
	public synchronized void finishGlobals() {
		for (int i = 0; i < m_names.size(); i++)
			m_open.set(i, (TI) m_book.findBook(m_names.get(i)));
	}

	/**
	 * Readies the table for writing: a supporting book that is open gives the names its sheets
	 * have now.
	 */
	public synchronized void prepareAllTablesForWrite() {
		for (int i = 0; i < m_open.size(); i++) {
			TI open = m_open.get(i);
			if (open == null)
				continue;
			String[] sheets = new String[open.getSheetCount()];
			for (int s = 0; s < sheets.length; s++)
				sheets[s] = open.getSheetImpl(s).getName();
			m_sheets.set(i, sheets);
		}
	}
}
