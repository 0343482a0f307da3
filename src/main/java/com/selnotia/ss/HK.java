package com.selnotia.ss;

/**
 * The undo client of a book for a change of a shape (J.PB): it keeps the book and the change it
 * stands for.
 */
public class HK {
	final TI m_book;
	final J.PB m_change;

	HK(TI book, J.PB change) {
		m_book = book;
		m_change = change;
	}
}
