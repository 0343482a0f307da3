package com.selnotia.ss;

/**
 * Refusal of a change to a sheet or an object of it: the object cannot take the call, or the change
 * would cut through an array formula.
 */
public class MD extends Y.SF {
	public static final Y.SF.EType eInvalidObject = new Y.SF.EType(MD.class, 1);
	public static final Y.SF.EType ePartialArrayFormula = new Y.SF.EType(MD.class, 2);

	public MD(Y.SF.EType type) {
		super(type);
	}

	public MD(Y.SF.EType type, String detail, Throwable cause) {
		super(type, detail, cause);
	}
}
