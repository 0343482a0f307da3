package com.selnotia.ss;

/**
 * The 16-bit password hash of the file formats (the verifier kept for save and protection
 * passwords).
 */
public class TF {
	/**
	 * The hash of the first length bytes of password (the text in its code page); with limit only
	 * the first 15 bytes count, as a password of the file formats has at most 15 characters. An
	 * empty password hashes to 0.
	 */
	public static int encryptPassword(byte[] password, int length, boolean limit) {
		if (limit && length > 15)
			length = 15;
		if (length == 0)
			return 0;
		int hash = 0;
		for (int i = length; i-- > 0; ) {
			hash = (hash & 0x4000) >> 14 | hash << 1 & 0x7FFF;
			hash ^= password[i];
		}
		hash = (hash & 0x4000) >> 14 | hash << 1 & 0x7FFF;
		return (hash ^ length ^ 0xCE4B) & 0xFFFF;
	}

	/** the hash of a text password, each character taken as one byte */
	public static int encryptPassword(String password) {
		return encryptPassword(password.getBytes(java.nio.charset.StandardCharsets.ISO_8859_1), password.length(), true);
	}
}
