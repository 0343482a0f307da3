package com.selnotia.ss;

/**
 * A cell of a sheet: a value (BaseCell) and, for a formula cell, the parsed formula with the
 * cell's row and column. The value of a formula cell is its last computed result.
 */
public class BC extends BaseCell implements RZ {
	private QZ m_formula;
	private int m_nRow = -1;
	private int m_nCol = -1;

	public BC(OH sheet, ZS format) {
		super(sheet, format);
	}

	protected BC(BC other, Y.SI copyInfo) {
		super(other, copyInfo);
	}

	public Y.KB newInstance(Y.SI copyInfo) {
		if (copyInfo != null && copyInfo.isUndo())
			return new BC(this, copyInfo);
		return new BC(((SD) copyInfo).getDstSheet(), null);
	}

	public void copy(Y.X_2 src, Y.SI copyInfo) {
		super.copy(src, copyInfo);
		BC o = (BC) src;
		m_formula = o.m_formula;
		if (copyInfo != null && copyInfo.isUndo()) {
			m_nRow = o.m_nRow;
			m_nCol = o.m_nCol;
		}
	}

	public int getRow() {
		return m_nRow;
	}

	public int getCol() {
		return m_nCol;
	}

	public void setRC(int row, int col) {
		m_nRow = row;
		m_nCol = col;
	}

	public QZ getFormula() {
		return m_formula;
	}

	/**
	 * Makes this a formula cell holding formula; null makes it a value cell again.
	 */
	public void setFormula(QZ formula) {
		m_formula = formula;
		if (formula != null)
			m_nBits = (short) (formula.isArray() ? m_nBits | FLAG_FORMULA | 0x80 : (m_nBits | FLAG_FORMULA) & ~0x80);
		else
			m_nBits &= ~(FLAG_FORMULA | FLAG_SHARED | 0x80);
	}

	public void setFormula(I.EI formula) {
		setFormula((QZ) formula);
	}

	public boolean isArrayFormula() {
		return m_formula != null && isMatrix();
	}
}
