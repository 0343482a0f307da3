package com.selnotia.ss;

/**
 * Thrown when no view exists for a sheet.
 */
public class SheetViewException extends Y.SF {
	public SheetViewException(short code) {
		super(code);
	}
}
