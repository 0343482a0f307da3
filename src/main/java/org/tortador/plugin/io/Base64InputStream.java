package org.tortador.plugin.io;

import java.io.FilterInputStream;
import java.io.InputStream;
import java.util.Base64;

/**
 * Reads base64 text from the underlying stream and gives the decoded bytes. Line breaks and other
 * characters outside the alphabet are skipped.
 */
public class Base64InputStream extends FilterInputStream {

	public Base64InputStream(InputStream in) {
		super(Base64.getMimeDecoder().wrap(in));
	}
}
