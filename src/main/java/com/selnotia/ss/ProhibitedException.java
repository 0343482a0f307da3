package com.selnotia.ss;

/**
 * Thrown when the book's protection prohibits a feature (see TI.checkProhibited).
 */
public class ProhibitedException extends Y.SF {
	public ProhibitedException(short code) {
		super(code);
	}
}
