package com.selnotia.ss;

import java.nio.charset.StandardCharsets;

/**
 * Reads the data of a binary (BIFF) record: little-endian numbers and strings.
 */
public class HI {
	private final byte[] data;
	private int pos;

	public HI(byte[] data) {
		this.data = data;
	}

	public int get() {
		return data[pos++];
	}

	public short getShort() {
		short value = (short) (data[pos] & 0xFF | data[pos + 1] << 8);
		pos += 2;
		return value;
	}

	private int getInt() {
		int value = 0;
		for (int i = 0; i < 4; i++)
			value |= (data[pos + i] & 0xFF) << 8 * i;
		pos += 4;
		return value;
	}

	public double getDouble() {
		long low = getInt() & 0xFFFFFFFFL;
		return Double.longBitsToDouble((long) getInt() << 32 | low);
	}

	/**
	 * An RK number: bit 1 set means a 30-bit integer, else the high 30 bits of a double; bit 0 set
	 * means the value is divided by 100.
	 */
	public double getRK() {
		int rk = getInt();
		double value = (rk & 2) != 0 ? rk >> 2 : Double.longBitsToDouble((long) (rk & ~3) << 32);
		return (rk & 1) != 0 ? value / 100 : value;
	}

	/**
	 * A string of length characters after its option byte: bit 0 set means two bytes per character.
	 */
	public String readString(int length) {
		boolean wide = (get() & 1) != 0;
		String text = new String(data, pos, wide ? length * 2 : length,
			wide ? StandardCharsets.UTF_16LE : StandardCharsets.ISO_8859_1);
		pos += wide ? length * 2 : length;
		return text;
	}

	public void skip(int count) {
		pos += count;
	}
}
