package com.selnotia.ss;

/**
 * Handles requests of a book view to its host; endClipboard tells that a clipboard operation is over.
 */
public interface BookViewHandler {
	void endClipboard();
}
