package com.selnotia.ss;

/**
 * Listener told of changes to a book's views.
 */
public interface YI {
	/**
	 * hint says what changed (bit 8 marks a view change); detail qualifies it.
	 */
	void modified(int hint, int detail);
}
