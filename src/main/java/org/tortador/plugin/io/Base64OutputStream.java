package org.tortador.plugin.io;

import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Arrays;
import java.util.Base64;

/**
 * Writes the base64 text of the bytes given, without line breaks. Bytes are encoded in whole
 * 3-byte quanta; the last one or two bytes wait for finish (or close), which writes them padded
 * with '='. flush passes on only whole quanta, so a flush in mid-stream adds no padding.
 */
public class Base64OutputStream extends FilterOutputStream {

	private static final Base64.Encoder ENCODER = Base64.getEncoder();

	private final byte[] quantum = new byte[3];

	private int count;

	public Base64OutputStream(OutputStream out) {
		super(out);
	}

	public void write(int b) throws IOException {
		quantum[count++] = (byte) b;
		if (count == 3) {
			out.write(ENCODER.encode(quantum));
			count = 0;
		}
	}

	public void write(byte[] buf, int off, int len) throws IOException {
		while (count > 0 && len > 0) {
			write(buf[off++]);
			len--;
		}
		int whole = len - len % 3;
		if (whole > 0) {
			out.write(ENCODER.encode(Arrays.copyOfRange(buf, off, off + whole)));
		}
		for (int i = off + whole; i < off + len; i++) {
			write(buf[i]);
		}
	}

	/**
	 * Writes the pending bytes as the last, padded quantum and flushes; the underlying stream
	 * stays open.
	 */
	public void finish() throws IOException {
		if (count > 0) {
			out.write(ENCODER.encode(Arrays.copyOf(quantum, count)));
			count = 0;
		}
		out.flush();
	}

	public void close() throws IOException {
		finish();
		super.close();
	}
}
