package com.selnotia.ss;

/**
 * Told when the text of a cell is edited in a view: the listener may refuse the start or the end of
 * an edit (by returning true), and learns when an edit is given up.
 */
public interface BookEditListener {
	boolean startEdit(Y.R_2 value, boolean canceled);

	boolean endEdit(Y.R_2 value, boolean canceled);

	void cancelEdit();
}
