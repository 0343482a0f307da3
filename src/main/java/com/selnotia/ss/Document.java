package com.selnotia.ss;

/**
 * The document a book belongs to (see Book.getDocument); a book has one.
 */
public class Document {
	private final TI m_book;

	public Document(TI book) {
		m_book = book;
	}
}
