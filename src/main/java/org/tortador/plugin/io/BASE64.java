package org.tortador.plugin.io;

import java.io.IOException;
import java.util.Base64;

/**
 * Base64 text to bytes. Line breaks and other characters outside the alphabet are skipped.
 */
public class BASE64 {

	public byte[] decode(String text) throws IOException {
		try {
			return Base64.getMimeDecoder().decode(text);
		} catch (IllegalArgumentException e) {
			throw new IOException(e);
		}
	}
}
