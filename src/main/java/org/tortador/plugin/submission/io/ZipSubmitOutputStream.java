/*
 * Compresses written bytes into a zip archive with a single entry named "request", layered over
 * another SubmitOutputStream. setOutputStream gets the inner layer's stream, wraps it in a
 * ZipOutputStream and opens the entry, so it must run before any write.
 */
package org.tortador.plugin.submission.io;

import java.io.IOException;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class ZipSubmitOutputStream extends SubmitOutputStream {

	private static final String ZIP_ENTRY_NAME = "request";

	private SubmitOutputStream submitOutputStream;

	private ZipOutputStream zOut;

	public ZipSubmitOutputStream(SubmitOutputStream submitOutputStream) {
		this.submitOutputStream = submitOutputStream;
	}

	public OutputStream setOutputStream(OutputStream outputStream) throws IOException {
		OutputStream os = submitOutputStream.setOutputStream(outputStream);
		ZipOutputStream zos = new ZipOutputStream(os);
		zos.putNextEntry(new ZipEntry(ZIP_ENTRY_NAME));
		this.zOut = zos;
		return this.zOut;
	}

	public void write(String str) throws IOException {
		// getBytes() with no charset argument uses the platform default charset.
		zOut.write(str.getBytes());
	}

	public void write(int b) throws IOException {
		this.zOut.write(b);
	}

	public void write(byte[] b) throws IOException {
		zOut.write(b);
	}

	public void write(byte[] buf, int off, int len) throws IOException {
		zOut.write(buf, off, len);
	}

	public void flush() throws IOException {
		this.zOut.flush();
	}
	
	/**
	 * ZipOutputStream.finish closes the entry and writes the archive's central directory without
	 * closing the stream. The inner layer finishes only after that, so it receives the complete
	 * archive.
	 */
	public void finish() throws IOException {
		this.zOut.finish();
		submitOutputStream.finish();
	}

	public void close() throws IOException {
		this.zOut.finish();
		zOut.close();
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
