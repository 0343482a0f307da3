package com.selnotia.ss;

/**
 * A list of items that an ItemListView shows.
 */
public interface ItemList {
	/**
	 * What an ItemListView asks of the list it shows: the list's own answers to the view's
	 * questions.
	 */
	interface Model {
		Y.R_2 superGetItemText(int line, boolean forEditor);

		int superGetMaxLines();

		int superGetMinWidth();

		int superGetNumItems();

		int superGetSelection();

		void superRecalc();

		void superSetSelection(int index, boolean big);
	}
}
