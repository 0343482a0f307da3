package com.selnotia.ss;

/**
 * The read options as the book's reader uses them (made by WE.createOptions): code page, open
 * password and exception handler are fixed when it is made; read-only, the write password and the
 * recoverable exceptions are asked for while reading.
 */
abstract class IF {
	private int codePage;
	private String openPassword;
	private Y.UD exceptionHandler;

	IF setCodePage(int codePage) {
		this.codePage = codePage;
		return this;
	}

	IF setOpenPassword(String password) {
		openPassword = password;
		return this;
	}

	IF setRecoverableFileException(Y.UD handler) {
		exceptionHandler = handler;
		return this;
	}

	int getCodePage() {
		return codePage;
	}

	String getOpenPassword() {
		return openPassword;
	}

	/** whether the book is read only */
	abstract boolean I();
}
