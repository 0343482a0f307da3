package com.selnotia.ss;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import org.apache.poi.hssf.model.HSSFFormulaParser;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.ss.formula.FormulaType;
import org.apache.poi.ss.formula.ptg.Ptg;

/**
 * Writes BIFF8 records of a book to a stream: start opens a record, the put and write methods
 * append little-endian fields, and write sends the record with its type and length. Formulas are
 * encoded as BIFF tokens by POI from the text that the book's calc engine gives them.
 */
public class CI_2 {
	private final OutputStream out;
	private final TI book;
	private final ByteArrayOutputStream data = new ByteArrayOutputStream();
	private int type;
	private byte[] tokens = new byte[0];

	public CI_2(OutputStream out, TI book) {
		this.out = out;
		this.book = book;
	}

	/**
	 * A workbook with the book's sheet names, so that POI resolves sheet references.
	 */
	static HSSFWorkbook sheetsOf(TI book) {
		HSSFWorkbook workbook = new HSSFWorkbook();
		for (int i = 0; i < book.getSheetCount(); i++)
			workbook.createSheet(book.getSheetImpl(i).getName());
		return workbook;
	}

	public void start(int recordType) {
		type = recordType;
		data.reset();
	}

	public void putShort(short value) {
		data.write(value);
		data.write(value >> 8);
	}

	public void putInt(int value) {
		putShort((short) value);
		putShort((short) (value >> 16));
	}

	/**
	 * A BIFF8 unicode string: character count, option byte 1 (16-bit characters), characters.
	 */
	public void writeString(String s) {
		putShort((short) s.length());
		data.write(1);
		for (int i = 0; i < s.length(); i++)
			putShort((short) s.charAt(i));
	}

	public void writeRow(int row) {
		putShort((short) row);
	}

	public void writeCol(int col) {
		putShort((short) col);
	}

	/**
	 * Encodes formula, relative to row and col, for the next writeFormula and returns its size in
	 * bytes; a null formula has no tokens.
	 */
	public int prepareFormula(QZ formula, int row, int col, int sheet) {
		tokens = new byte[0];
		if (formula != null) {
			String text = book.getCalcEngine().unparse(formula, book, null, row, col, book.getGroup().getBasicLocaleInfo()).toString();
			Ptg[] ptgs = HSSFFormulaParser.parse(text.startsWith("=") ? text.substring(1) : text, sheetsOf(book), FormulaType.CELL, sheet);
			tokens = new byte[Ptg.getEncodedSize(ptgs)];
			Ptg.serializePtgs(ptgs, tokens, 0);
		}
		return tokens.length;
	}

	public void writeFormula() {
		data.write(tokens, 0, tokens.length);
	}

	public void write() throws IOException {
		int length = data.size();
		out.write(new byte[] { (byte) type, (byte) (type >> 8), (byte) length, (byte) (length >> 8) });
		data.writeTo(out);
	}
}
