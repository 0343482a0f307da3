package com.selnotia.ss;

import java.nio.charset.StandardCharsets;

import org.apache.poi.hssf.model.HSSFFormulaParser;
import org.apache.poi.ss.formula.ptg.Ptg;
import org.apache.poi.util.LittleEndianByteArrayInputStream;

/**
 * Reads the fields of one BIFF8 record of a book, little-endian, from position B on. Formula
 * tokens are decoded by POI into text that the book's calc engine parses.
 */
public class II_2 {
	private final byte[] data;
	private final TI book;
	/** position of the next byte to read */
	public int B;

	public II_2(byte[] record, TI book) {
		this.data = record;
		this.book = book;
	}

	public short getShort() {
		short value = (short) (data[B] & 0xFF | data[B + 1] << 8);
		B += 2;
		return value;
	}

	public int getInt() {
		return getShort() & 0xFFFF | getShort() << 16;
	}

	/**
	 * A BIFF8 unicode string: character count, option byte (bit 0 set for 16-bit characters,
	 * else 8-bit), characters.
	 */
	public String readString() {
		int count = getShort() & 0xFFFF;
		boolean wide = (data[B++] & 1) != 0;
		String s = new String(data, B, wide ? 2 * count : count, wide ? StandardCharsets.UTF_16LE : StandardCharsets.ISO_8859_1);
		B += wide ? 2 * count : count;
		return s;
	}

	/**
	 * The formula of sheet in the size bytes of tokens at offset, relative to row and col; no
	 * tokens give null. The position B is left where it is.
	 */
	public QZ I(OH sheet, int row, int col, int offset, int size, int length, int flags) throws Y.SF {
		if (size == 0)
			return null;
		Ptg[] ptgs = Ptg.readTokens(size, new LittleEndianByteArrayInputStream(data, offset, length));
		String text = HSSFFormulaParser.toFormulaString(CI_2.sheetsOf(book), ptgs);
		return book.getCalcEngine().parse(text, book, sheet, row, col, flags, null, book.getGroup().getBasicLocaleInfo());
	}
}
