/*
 * Acts as one layer in a chain of SubmitOutputStreams, passing written bytes through a
 * Base64OutputStream set on top of whatever the next layer yields. setOutputStream must run first:
 * it lets the inner layer wrap the raw stream and then wraps that result. Any write, flush, finish
 * or close before that call would hit a null bOut.
 */
package org.tortador.plugin.submission.io;

import java.io.IOException;
import java.io.OutputStream;

import org.tortador.plugin.io.Base64OutputStream;

public class Base64SubmitOutputStream extends SubmitOutputStream {

	private SubmitOutputStream submitOutputStream;

	private Base64OutputStream bOut;

	public Base64SubmitOutputStream(SubmitOutputStream submitOutputStream)
			throws IOException {
		this.submitOutputStream = submitOutputStream;
	}

	public OutputStream setOutputStream(OutputStream outputStream) throws IOException {
		OutputStream os = submitOutputStream.setOutputStream(outputStream);
		this.bOut = new Base64OutputStream(os);
		return this.bOut;
	}

	public void write(String str) throws IOException {
		// getBytes() with no charset argument encodes with the platform default charset.
		bOut.write(str.getBytes());
	}

	public void write(int b) throws IOException {
		this.bOut.write(b);
	}

	public void write(byte[] b) throws IOException {
		bOut.write(b);
	}

	public void write(byte[] buf, int off, int len) throws IOException {
		bOut.write(buf, off, len);
	}

	public void flush() throws IOException {
		this.bOut.flush();
	}
	
	/**
	 * This layer finishes before the inner one, so its last output reaches the inner stream before
	 * that stream completes.
	 */
	public void finish() throws IOException {
		this.bOut.finish();
		submitOutputStream.finish();
	}

	public void close() throws IOException {
		bOut.close();
	}

	public String getContentType() {
		String ct = submitOutputStream.getContentType();
		if(ct==null){
			return "application/octet-stream";//默认为2进制流。
		}else{
			return ct;
		}
	}

}
