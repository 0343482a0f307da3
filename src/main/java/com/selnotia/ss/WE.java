package com.selnotia.ss;

import java.util.Properties;

/** Create an options object which is used to customize the reading and writing to a file. */
public class WE implements Constants {

	private int codePage;
	private String openPassword;
	private String writePassword;
	private Properties recoverableFileExceptions;
	private boolean readOnly;
	private Y.UD exceptionHandler;
	
	public WE() {
		this(0);
	}
	
	public WE(int codePage) {
		this.codePage = codePage;
	}
	
	/**
	 * The password constructor uses code page 0.
	 */
	public WE(String password) {
		this();
		openPassword = password;
	}
	
	/**
	 * Read-only, write password and recoverable exceptions are read from this object at query
	 * time. Code page, open password and handler are copied now.
	 */
	IF createOptions() {
		return new IF() {
				boolean I() {
					return readOnly;
				}
				
				String Z() {
					return writePassword;
				}

				protected Properties C() {
					return recoverableFileExceptions;
				}
		}.setCodePage(codePage).setOpenPassword(openPassword).setRecoverableFileException(exceptionHandler);
	}
}
