package com.selnotia.ss;

/**
 * Listener told of events of a book (see BookAdapter for a listener that ignores them).
 */
public interface BookListener {
	/** the object (a ZZ) the listener belongs to */
	Object getBookModel();

	void bookInited();

	void bookUpdate(boolean b) throws InterruptedException;

	void modified();

	void modified(int rw, int col);

	void modified(int rw, int col, int rHead, int rTail, int cHead, int rAnchor, int cAnchor, int sel_cnt);

	void startRecalc();

	void endRecalc(boolean brc);

	void selectionChanged();

	void viewChanged();

	void viewUpdate();

	void showError(String msg);

	boolean hyperlinkClicked(String address, int modifierKeys);
}
