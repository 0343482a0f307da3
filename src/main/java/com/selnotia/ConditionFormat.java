package com.selnotia;

import com.selnotia.ss.PB;

/**
 * A conditional format of a sheet: it wraps the engine's conditional format PB. Types: 1 cell
 * value, 2 formula (3 data bar, 4 icon set, 5 colour scale); operators of type 1: 1 between,
 * 2 not between, 3 equal, 4 not equal, 5 greater, 6 less, 7 greater or equal, 8 less or equal.
 * Formulas are relative to row and col, the top left cell of the range the format is set on.
 */
public class ConditionFormat {
	private PB format;

	ConditionFormat(PB format) {
		this.format = format;
	}

	PB I() {
		return format;
	}

	public short getType() {
		return format.getType();
	}

	public void setType(short type) {
		format.setType(type);
	}

	public short getOperator() {
		return format.getOperator();
	}

	public void setOperator(short operator) {
		format.setOperator(operator);
	}

	public String getFormula1(int row, int col) {
		return format.getFormula1(row, col);
	}

	public void setFormula1(String formula, int row, int col) throws Exception {
		format.setFormula1(formula, row, col);
	}

	public String getFormula2(int row, int col) {
		return format.getFormula2(row, col);
	}

	public void setFormula2(String formula, int row, int col) throws Exception {
		format.setFormula2(formula, row, col);
	}

	public RangeStyle getCellFormat() {
		return new RangeStyle(format.getCellFormat());
	}

	public void setCellFormat(RangeStyle style) throws Exception {
		format.setCellFormat(style.I());
	}
}
