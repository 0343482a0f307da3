package com.selnotia.ss;

/**
 * Thrown when sheets cannot be inserted, deleted or moved as asked.
 */
public class SheetStructureException extends Y.SF {
	public SheetStructureException(short code) {
		super(code);
	}
}
