package com.selnotia.ss;

/**
 * How a file is encrypted when it is written with a password: AUTO takes the file type's own
 * encryption.
 */
public enum VD {
	AUTO
}
