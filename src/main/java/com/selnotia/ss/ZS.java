package com.selnotia.ss;

/**
 * The format of a cell, shared by every cell that looks the same: the book keeps one entry per
 * distinct format (TI.newFormat). Font, value format and validation rule are entries of the
 * book's own tables and are shared by reference. The m_bUse* flags tell which parts the format
 * sets explicitly (as read from a file's xf record).
 */
public class ZS extends Y.KB implements ObjectList.Item {
	public N.T_2 m_font;
	public Y.JS m_valueFormat;
	ValidationRule m_validationRule;
	public final N.E_2 m_border = new N.E_2();
	public byte m_nFillPattern;
	public N.SZ m_nFGColor = new N.SZ(64);
	public N.SZ m_nBGColor = new N.SZ(65);
	public int gradientStyle;
	public int gradientVar;
	public short m_eHAlignment;
	/** 0 top, 1 center, 2 bottom, 3 justify, 4 distributed */
	public int m_eVAlignment = 2;
	public boolean m_bWrap;
	public short m_eOrientation;
	public short m_eReadingOrder;
	public int m_nIndent;
	public boolean m_bLocked = true;
	public boolean m_bHidden;
	public boolean m_bMergeCells;
	boolean m_b123Prefix;
	public boolean m_bUseFont;
	public boolean m_bUseFormat;
	public boolean m_bUsePattern;
	public boolean m_bUseBorder;
	public boolean m_bUseAlignmentAndWrap;
	public boolean m_bUseProtection;
	private boolean m_bUsed;

	/** variants of this entry with the merge flag flipped or unlocked, cached by FormatList */
	ZS mergeVariant;
	ZS unlockedVariant;

	/**
	 * A validation rule of the book's rule table; m_formula is null when the rule allows anything.
	 */
	public static class ValidationRule extends Y.KB {
		public QZ m_formula;

		public void copy(Y.X_2 src, Y.SI copyInfo) {
			m_formula = ((ValidationRule) src).m_formula;
			super.copy(src, copyInfo);
		}

		public int compare(Y.X_2 other, Y.SI copyInfo) {
			int c = super.compare(other, copyInfo);
			return c != 0 ? c : m_formula == ((ValidationRule) other).m_formula ? 0 : 1;
		}
	}

	public ZS() {
	}

	public void copy(Y.X_2 src, Y.SI copyInfo) {
		ZS f = (ZS) src;
		m_font = f.m_font;
		m_valueFormat = f.m_valueFormat;
		m_validationRule = f.m_validationRule;
		m_border.copy(f.m_border);
		m_nFillPattern = f.m_nFillPattern;
		m_nFGColor = f.m_nFGColor;
		m_nBGColor = f.m_nBGColor;
		gradientStyle = f.gradientStyle;
		gradientVar = f.gradientVar;
		m_eHAlignment = f.m_eHAlignment;
		m_eVAlignment = f.m_eVAlignment;
		m_bWrap = f.m_bWrap;
		m_eOrientation = f.m_eOrientation;
		m_eReadingOrder = f.m_eReadingOrder;
		m_nIndent = f.m_nIndent;
		m_bLocked = f.m_bLocked;
		m_bHidden = f.m_bHidden;
		m_bMergeCells = f.m_bMergeCells;
		m_b123Prefix = f.m_b123Prefix;
		m_bUseFont = f.m_bUseFont;
		m_bUseFormat = f.m_bUseFormat;
		m_bUsePattern = f.m_bUsePattern;
		m_bUseBorder = f.m_bUseBorder;
		m_bUseAlignmentAndWrap = f.m_bUseAlignmentAndWrap;
		m_bUseProtection = f.m_bUseProtection;
		super.copy(src, copyInfo);
	}

	public void copy(ZS src, Y.SI copyInfo) {
		copy((Y.X_2) src, copyInfo);
	}

	/**
	 * 0 when both formats show cells alike, else 1 (or the class order of KB).
	 */
	public int compare(Y.X_2 other, Y.SI copyInfo) {
		int c = super.compare(other, copyInfo);
		if (c != 0)
			return c;
		ZS f = (ZS) other;
		boolean same = same(m_font, f.m_font) && same(m_valueFormat, f.m_valueFormat)
			&& m_validationRule == f.m_validationRule && m_border.equals(f.m_border)
			&& m_nFillPattern == f.m_nFillPattern && sameColor(m_nFGColor, f.m_nFGColor)
			&& sameColor(m_nBGColor, f.m_nBGColor) && gradientStyle == f.gradientStyle
			&& gradientVar == f.gradientVar && m_eHAlignment == f.m_eHAlignment
			&& m_eVAlignment == f.m_eVAlignment && m_bWrap == f.m_bWrap
			&& m_eOrientation == f.m_eOrientation && m_eReadingOrder == f.m_eReadingOrder
			&& m_nIndent == f.m_nIndent && m_bLocked == f.m_bLocked && m_bHidden == f.m_bHidden
			&& m_bMergeCells == f.m_bMergeCells && m_b123Prefix == f.m_b123Prefix
			&& m_bUseFont == f.m_bUseFont && m_bUseFormat == f.m_bUseFormat
			&& m_bUsePattern == f.m_bUsePattern && m_bUseBorder == f.m_bUseBorder
			&& m_bUseAlignmentAndWrap == f.m_bUseAlignmentAndWrap && m_bUseProtection == f.m_bUseProtection;
		return same ? 0 : 1;
	}

	private static boolean same(Y.X_2 a, Y.X_2 b) {
		return a == b || (a != null && b != null && a.equals(b));
	}

	static boolean sameColor(N.SZ a, N.SZ b) {
		return a == b || (a != null && b != null && a.getIndex() == b.getIndex() && a.getRGB() == b.getRGB());
	}

	/** sets the value format */
	public void I(Y.JS valueFormat) {
		m_valueFormat = valueFormat;
	}

	public void setFont(N.T_2 font) {
		m_font = font;
	}

	public void setHorizontalAlignment(short align) {
		m_eHAlignment = align;
	}

	public void setIndent(int indent) {
		m_nIndent = indent;
	}

	public void setPattern(int pattern, N.SZ fg, N.SZ bg) {
		m_nFillPattern = (byte) pattern;
		if (fg != null)
			m_nFGColor = fg;
		if (bg != null)
			m_nBGColor = bg;
	}

	public void setValidationRule(ValidationRule rule) {
		m_validationRule = rule;
	}

	public ValidationRule getValidationRule() {
		return m_validationRule;
	}

	public boolean is123Prefix() {
		return m_b123Prefix;
	}

	public void set123Prefix(boolean has) {
		m_b123Prefix = has;
	}

	/**
	 * Marks this entry, its font and its value format as used by a cell.
	 */
	public void setUsed() {
		m_bUsed = true;
		if (m_font != null)
			m_font.setUsed();
		if (m_valueFormat != null)
			m_valueFormat.setUsed();
	}

	public boolean isUsed() {
		return m_bUsed;
	}

	void clearUsed() {
		m_bUsed = false;
	}
}
