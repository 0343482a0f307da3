package com.selnotia.ss;

/**
 * Error of an argument of a sheet call: a row or column out of range (eBadRC), or a text that does
 * not read as what it should be, such as a formula (eGeneric).
 */
public class TS extends MD {
	public static final Y.SF.EType eGeneric = new Y.SF.EType(TS.class, 1);
	public static final Y.SF.EType eBadRC = new Y.SF.EType(TS.class, 2);

	public TS(Y.SF.EType type) {
		super(type);
	}

	public TS(Y.SF.EType type, String detail, Throwable cause) {
		super(type, detail, cause);
	}
}
