package org.tortador.plugin.submission.io;

import java.io.IOException;
import java.io.OutputStream;

/**
 * The innermost layer: it writes straight to the connection's stream. It has no content type of
 * its own, so the formatter's is used.
 */
public class RootSubmitOutputStream extends SubmitOutputStream {

	private OutputStream out;

	public OutputStream setOutputStream(OutputStream outputStream) throws IOException {
		this.out = outputStream;
		return this.out;
	}

	public void write(String str) throws IOException {
		out.write(str.getBytes());
	}

	public void write(int b) throws IOException {
		this.out.write(b);
	}

	public void write(byte[] b) throws IOException {
		out.write(b);
	}

	public void write(byte[] buf, int off, int len) throws IOException {
		out.write(buf, off, len);
	}

	public void flush() throws IOException {
		this.out.flush();
	}
	
	public void finish() throws IOException {
		this.out.flush();
	}

	public void close() throws IOException {
		out.close();
	}

	public String getContentType() {
		return null;
	}

}
