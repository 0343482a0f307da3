package com.selnotia.ss;

/**
 * A defined name of a book: its name, the sheet it belongs to (null for a book-wide name) and the
 * parsed formula it stands for, with the flags files keep for it.
 */
public class QD extends Y.KB {
	private String m_name;
	public OH m_sheet;
	QZ m_formula;
	private boolean m_bHidden;
	private boolean m_bFunction;
	private boolean m_bProc;
	private int m_nFunctionGroup;

	QD() {
	}

	QD(String name, OH sheet, QZ formula) {
		m_name = name;
		m_sheet = sheet;
		m_formula = formula;
	}

	public void copy(Y.X_2 src, Y.SI copyInfo) {
		QD d = (QD) src;
		m_name = d.m_name;
		m_sheet = d.m_sheet;
		m_formula = d.m_formula;
		m_bHidden = d.m_bHidden;
		m_bFunction = d.m_bFunction;
		m_bProc = d.m_bProc;
		m_nFunctionGroup = d.m_nFunctionGroup;
		super.copy(src, copyInfo);
	}

	public String getName() {
		return m_name;
	}

	public QZ getFormula() {
		return m_formula;
	}

	public boolean isHidden() {
		return m_bHidden;
	}

	public void setHidden(boolean hidden) {
		m_bHidden = hidden;
	}

	public boolean isFunction() {
		return m_bFunction;
	}

	public void setFunction(boolean function) {
		m_bFunction = function;
	}

	public int getFunctionGroup() {
		return m_nFunctionGroup;
	}

	public void setFunctionGroup(int group) {
		m_nFunctionGroup = group;
	}

	public boolean isProc() {
		return m_bProc;
	}

	public void setProc(boolean proc) {
		m_bProc = proc;
	}
}
