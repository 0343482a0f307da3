package com.selnotia.ss;

/**
 * A database made over the sheets of a book (see Book.createDatabase).
 */
public class Database {
	private final TI m_book;

	public Database(TI book) {
		m_book = book;
	}
}
