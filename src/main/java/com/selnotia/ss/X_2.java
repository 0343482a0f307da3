package com.selnotia.ss;

/**
 * Value conversions of the binary file formats.
 */
public class X_2 {
	/**
	 * 1 for true, 0 for false.
	 */
	public static int b2i(boolean value) {
		return value ? 1 : 0;
	}
}
