/*
 * Fits a Base64InputStream, built over the given stream, to the SubmitInputStream contract by
 * forwarding every read, skip, available, close and mark/reset call to it unchanged.
 */
package org.tortador.plugin.submission.io;

import java.io.IOException;
import java.io.InputStream;

import org.tortador.plugin.io.Base64InputStream;

public class Base64SubmitInputStream extends SubmitInputStream {

	private Base64InputStream bIn;

	/**
	 * The wrapper is created once here, and every later call, close included, goes to it alone.
	 */
	public Base64SubmitInputStream(InputStream in){
		this.bIn = new Base64InputStream(in);
	}

	public int read() throws IOException {
		return bIn.read();
	}

	public int read(byte[] b) throws IOException {
		return bIn.read(b);
	}

	public int read(byte[] b, int off, int len) throws IOException {
		return bIn.read(b, off, len);
	}

	public long skip(long n) throws IOException {
		return bIn.skip(n);
	}

	public int available() throws IOException {
		return bIn.available();
	}

	public void close() throws IOException {
		bIn.close();
	}

	public void mark(int readlimit) {
		bIn.mark(readlimit);

	}

	public void reset() throws IOException {
		bIn.reset();
	}

	public boolean markSupported() {
		return bIn.markSupported();
	}
	
}
