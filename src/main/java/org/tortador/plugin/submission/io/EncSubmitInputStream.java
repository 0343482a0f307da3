/*
 * Decrypts the whole encrypted response into memory during construction, then serves the plaintext
 * from a byte array and forwards every InputStream call to it.
 */
package org.tortador.plugin.submission.io;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.crypto.Cipher;
import javax.crypto.CipherInputStream;

public class EncSubmitInputStream extends SubmitInputStream {

	private InputStream cIn;

	public EncSubmitInputStream(InputStream in) throws IOException{
		Cipher cipher = EncHelper.createDecryptionCipher();
		// the sender fills the last block with zero bytes (EncSubmitOutputStream.finish): drop them
		byte[] data = new CipherInputStream(in, cipher).readAllBytes();
		// Trailing zero bytes are removed whatever their origin, so plaintext that itself ends in
		// zeros loses them as well. For example, 32 decrypted bytes whose last 11 are zero leave
		// len 21.
		int len = data.length;
		while(len > 0 && data[len-1] == 0) len--;
		this.cIn = new ByteArrayInputStream(data, 0, len);
	}

	public int read() throws IOException {
		return cIn.read();
	}

	public int read(byte[] b) throws IOException {
		return cIn.read(b);
	}

	public int read(byte[] b, int off, int len) throws IOException {
		return cIn.read(b, off, len);
	}

	public long skip(long n) throws IOException {
		return cIn.skip(n);
	}

	public int available() throws IOException {
		return cIn.available();
	}

	public void close() throws IOException {
		cIn.close();
	}

	/**
	 * ByteArrayInputStream supports mark and ignores readlimit, so reset returns to the marked
	 * position however far reading has gone.
	 */
	public void mark(int readlimit) {
		cIn.mark(readlimit);

	}

	public void reset() throws IOException {
		cIn.reset();
	}

	public boolean markSupported() {
		return cIn.markSupported();
	}
	
}
