package com.selnotia.ss;

/**
 * An entry for a cell or an object's data: a formula (m_formula), or none, when the entry holds a
 * value the subclass keeps.
 */
public class UF extends Y.KB {
	protected QZ m_formula;

	protected UF() {
	}

	protected UF(UF src, Y.SI copyInfo) {
		super(src, copyInfo);
	}

	public void clear() {
		m_formula = null;
	}

	public void copy(Y.X_2 src, Y.SI copyInfo) {
		m_formula = ((UF) src).m_formula;
		super.copy(src, copyInfo);
	}

	public boolean isFormula() {
		return m_formula != null;
	}

	public void setFormula(QZ formula) {
		m_formula = formula;
	}
}
