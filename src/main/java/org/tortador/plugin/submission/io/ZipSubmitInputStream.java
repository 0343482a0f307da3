/*
 * Reads a zipped response by placing a ZipInputStream on its first entry and forwarding every
 * InputStream call to it.
 */
package org.tortador.plugin.submission.io;

import java.io.IOException;
import java.io.InputStream;
import java.util.zip.ZipInputStream;

public class ZipSubmitInputStream extends SubmitInputStream {

	private ZipInputStream zIn;

	public ZipSubmitInputStream(InputStream in) throws IOException{
		this.zIn = new ZipInputStream(in);
		// Only the first entry is opened, and reads return -1 at its end; if the archive has no
		// entry, reads return -1 at once.
		zIn.getNextEntry();
	}

	public int read() throws IOException {
		return zIn.read();
	}

	public int read(byte[] b) throws IOException {
		return zIn.read(b);
	}

	public int read(byte[] b, int off, int len) throws IOException {
		return zIn.read(b, off, len);
	}

	public long skip(long n) throws IOException {
		return zIn.skip(n);
	}

	public int available() throws IOException {
		return zIn.available();
	}

	public void close() throws IOException {
		zIn.close();
	}

	/**
	 * ZipInputStream does not support marking, so markSupported returns false and reset throws
	 * IOException.
	 */
	public void mark(int readlimit) {
		zIn.mark(readlimit);

	}

	public void reset() throws IOException {
		zIn.reset();
	}

	public boolean markSupported() {
		return zIn.markSupported();
	}
	
}
