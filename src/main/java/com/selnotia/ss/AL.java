package com.selnotia.ss;

/**
 * Options for writing a book: file type (see FileFormat), code page, passwords and encryption.
 */
public class AL implements Constants {
	/** the file type to write */
	short I;
	int codePage;
	String openPassword;
	String modifyPassword;
	short encryption;

	public AL(short fileType) {
		this(fileType, 0, null, null, (short) 0);
	}

	/**
	 * openPassword protects the whole file; modifyPassword only guards writing it back.
	 */
	public AL(short fileType, int codePage, String openPassword, String modifyPassword, short encryption) {
		I = fileType;
		this.codePage = codePage;
		this.openPassword = openPassword;
		this.modifyPassword = modifyPassword;
		this.encryption = encryption;
	}

	public short getFileType() {
		return I;
	}

	public String getOpenPassword() {
		return openPassword;
	}
}
