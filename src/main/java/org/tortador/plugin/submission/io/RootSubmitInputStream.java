/*
 * Every read, skip, mark and close call goes unchanged to the wrapped stream. It adds no buffering
 * or decoding of its own, and it reports end of stream and errors exactly as that stream does.
 */
package org.tortador.plugin.submission.io;

import java.io.IOException;
import java.io.InputStream;

/**
 * The innermost layer: it reads the connection's stream as it is.
 */
public class RootSubmitInputStream extends SubmitInputStream {

	private InputStream in;

	public RootSubmitInputStream(InputStream in){
		this.in = in;
	}

	public int read() throws IOException {
		return in.read();
	}

	public int read(byte[] b) throws IOException {
		return in.read(b);
	}

	public int read(byte[] b, int off, int len) throws IOException {
		return in.read(b, off, len);
	}

	public long skip(long n) throws IOException {
		return in.skip(n);
	}

	public int available() throws IOException {
		return in.available();
	}

	public void close() throws IOException {
		in.close();
	}

	/**
	 * Mark and reset work only if the wrapped stream supports them, and markSupported gives that
	 * stream's answer.
	 */
	public void mark(int readlimit) {
		in.mark(readlimit);

	}

	public void reset() throws IOException {
		in.reset();
	}

	public boolean markSupported() {
		return in.markSupported();
	}
	
}
