package com.selnotia.ss;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

/**
 * Writes binary (BIFF) records: start begins one, the put methods add its data little-endian, and
 * write puts the record (type, length, data) out. A string is prepared first, which tells its
 * length, and written later.
 */
public class KI {
	private final OutputStream out;
	private final ByteArrayOutputStream record = new ByteArrayOutputStream();
	private int type;
	private String prepared;

	public KI(OutputStream out) {
		this.out = out;
	}

	public void start(int type) {
		this.type = type;
		record.reset();
	}

	public void put(byte value) {
		record.write(value);
	}

	public void putShort(short value) {
		record.write(value);
		record.write(value >> 8);
	}

	public void putDouble(double value) {
		long bits = Double.doubleToLongBits(value);
		for (int i = 0; i < 8; i++)
			record.write((int) (bits >> 8 * i));
	}

	public void putZeros(int count) {
		for (int i = 0; i < count; i++)
			record.write(0);
	}

	public void clearPrepareString() {
		prepared = null;
	}

	/**
	 * Takes text for writeString and returns its length in characters.
	 */
	public int prepareString(CharSequence text) {
		prepared = text.toString();
		return prepared.length();
	}

	/**
	 * The prepared string as an option byte (1: two bytes per character) and its characters.
	 */
	public void writeString() {
		put((byte) 1);
		record.writeBytes(prepared.getBytes(StandardCharsets.UTF_16LE));
	}

	public void write() throws IOException {
		int length = record.size();
		out.write(new byte[] { (byte) type, (byte) (type >> 8), (byte) length, (byte) (length >> 8) });
		record.writeTo(out);
	}
}
