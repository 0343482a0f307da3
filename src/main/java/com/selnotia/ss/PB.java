/*
 * Holds one formatting rule for a sheet: a type, an operator, two formulas, and the font, border
 * and pattern flags inherited from AD. setFormula1 and setFormula2 parse text under the book lock,
 * and the getters unparse it back. matches evaluates the formulas against a cell, and applyTo
 * overlays the defined format parts onto a ZS. getCellFormat and setCellFormat translate between
 * HC and those flags using the same property ids. Types 3 to 5 create the objects returned by
 * getDatabar, getIconSet and getColorScale.
 */
package com.selnotia.ss;

import Y.SI;

public class PB extends AD
{
    /**
     * Starts at 1. setType resets the operator and may create helper objects, so set the type
     * before the operator.
     */
    private short type;
    private short operator;

	/**
	 * Gives the calc engine one formula of this rule and its sheet. Change counts are not tracked:
	 * hasChangeCount is false and setLastChangeCount does nothing.
	 */
	public class CalcFormulaContainerImpl implements RZ
	{
		public QZ m_formula;

		public OH getSheet()
		{
			return PB.this.getSheet();
		}

		public QZ getFormula()
		{
			return m_formula;
		}

		/**
		 * Returns the formula held before the swap, which may be null.
		 */
		public QZ swapFormula (QZ formula)
		{
			QZ old = m_formula;
			m_formula = formula;
			return old;
		}

		public boolean hasChangeCount()
		{
			return false;
		}

		public void setLastChangeCount (int nCount)
		{
		}
	}

	/**
	 * Formula1 gives the value compared with the cell; formula2 is read only by operators 1 and 2,
	 * as the second bound.
	 */
	public CalcFormulaContainerImpl m_formula1 = new CalcFormulaContainerImpl();
	public CalcFormulaContainerImpl m_formula2 = new CalcFormulaContainerImpl();

	public PB (Sheet sheet)
	{
		this ((OH)sheet);
	}

	PB (OH sheet)
	{
		super (sheet);
		type = 1;
		operator = 1;
	}

	/**
	 * Created lazily from the calc engine in matches and reused across calls; border holds
	 * formula2's result, not a border.
	 */
	transient Y.DS value;
	transient Y.DS border;

	/**
	 * Marks ids 2, 3, 5, 4, 6, 13, 14 and 15 as used. These are the ids setCellFormat reads for
	 * bold, italic, strikeout, underline, font color, fill pattern, foreground and background.
	 */
	public HC getCellFormat()
	{
		TI bookg = getBook();
        bookg.getLock();
		HC format = super.getCellFormat ();
        HC ret = format;
		try
		{
			format.setUndefinedAlwaysAllowed (true);
			format.setUsed ((short)2, true);
			format.setUsed ((short)3, true);
			format.setUsed ((short)5, true);
			format.setUsed ((short)4, true);
			format.setUsed ((short)6, true);
			format.setUsed ((short)13, true);
			format.setUsed ((short)14, true);
			format.setUsed ((short)15, true);
		}
		catch (Throwable x)
		{
			;	// can't happen
		}
		bookg.releaseLock();
		return ret;
	}

	public String getFormula1(int nLastCellChangeCount, int nLastColChangeCount)
	{
		TI bookg = getBook();
        bookg.getLock();
        // Returns null when no formula is set; otherwise the stored formula is unparsed with the
        // given change counts.
        String ret = (m_formula1.m_formula == null ? null : bookg.getCalcEngine().unparse (m_formula1.m_formula, bookg, null, nLastCellChangeCount, nLastColChangeCount, bookg.getGroup().getBasicLocaleInfo(536870912)).toString ());
		bookg.releaseLock();
		return ret;
	}

	public String getFormula2(int nLastCellChangeCount, int nLastColChangeCount)
	{
		TI bookg = getBook();
        bookg.getLock();
        String ret = m_formula2.m_formula == null ? null : bookg.getCalcEngine().unparse (m_formula2.m_formula, bookg, null, nLastCellChangeCount, nLastColChangeCount, bookg.getGroup().getBasicLocaleInfo(536870912)).toString ();
		bookg.releaseLock();
		return ret;
	}

	public short getType()
	{
		return type;
	}

	public short getOperator()
	{
		return operator;
	}

	public void setCellFormat (HC fmainb) throws Y.SF
	{
		TI bookg = getBook();
        bookg.getLock();
		try
		{
		fmainb.values2Indexes ();

		// The three group flags are cleared first, so a part missing from fmainb ends up undefined
		// instead of keeping its old setting.
		setIsFontDefined(false);
		setIsBorderDefined(false);
		setIsPatternDefined(false);

		if (fmainb.isFontUsed ())
		{
			// Bold depends on id 2 and italic on id 3. Defining either one marks the style as
			// defined, and the undefined half is stored as false.
			setIsFontStyleDefined ((fmainb.isDefineProp((short)2) | fmainb.isDefineProp((short)3)));
			if (isFontStyleDefined ())
			{
				setIsFontItalic ((fmainb.isFontItalic () && fmainb.isDefineProp((short)3)));
				setIsFontBold ((fmainb.isFontBold ()	&& fmainb.isDefineProp((short)2)));
			}
			setIsFontStrikeoutDefined (fmainb.isDefineProp((short)5));
			if (isFontStrikeoutDefined ())
			{
				setIsFontStrikeout (fmainb.isFontStrikeout ());
			}
			setIsFontUnderlineDefined(fmainb.isDefineProp((short)4));
			if (isFontUnderlineDefined())
			{
				setFontUnderline ((short)(fmainb.isFontUnderline () ? 1 : 0));
			}
			setIsFontColorDefined(fmainb.isDefineProp((short)6));
			if (isFontColorDefined())
			{
				setFontColor (fmainb.getFontColorIndex());
			}
			// The font group counts as defined if any of its four parts is defined.
			setIsFontDefined(isFontStyleDefined()	| isFontStrikeoutDefined () | isFontUnderlineDefined () | isFontColorDefined());
		}
		if (fmainb.getBorderFormat().isUsed())
		{
			setIsTopBorderDefined(fmainb.getBorderFormat().isDefineProp(GZ.eBorderTop));
			setIsLeftBorderDefined(fmainb.getBorderFormat().isDefineProp(GZ.eBorderLeft));
			setIsBottomBorderDefined(fmainb.getBorderFormat().isDefineProp(GZ.eBorderBottom));
			setIsRightBorderDefined(fmainb.getBorderFormat().isDefineProp(GZ.eBorderRight));

			setIsBorderDefined (isTopBorderDefined () || isLeftBorderDefined () || isBottomBorderDefined () || isRightBorderDefined ());
	 		// Styles and colors are passed in the order left, top, right, bottom, diagonal,
	 		// followed by the diagonal up and down flags.
	 		getBorder ().set (fmainb.border().getStyle (GZ.eBorderLeft).getValue(), fmainb.border().getStyle (GZ.eBorderTop).getValue(), fmainb.border().getStyle (GZ.eBorderRight).getValue(), fmainb.border().getStyle (GZ.eBorderBottom).getValue(), fmainb.border().getStyle (GZ.eBorderDiagUp).getValue(), fmainb.border().getColorIndex (GZ.eBorderLeft), fmainb.border().getColorIndex (GZ.eBorderTop), fmainb.border().getColorIndex (GZ.eBorderRight), fmainb.border().getColorIndex (GZ.eBorderBottom), fmainb.border().getColorIndex (GZ.eBorderDiagUp), fmainb.getBorderFormat().isDefineProp(GZ.eBorderDiagUp), fmainb.getBorderFormat().isDefineProp(GZ.eBorderDiagDown));
		}
		if (fmainb.isBrushUsed())
		{
			setIsFillPatternDefined(fmainb.isDefineProp((short)13));
			if (isFillPatternDefined())
			{
				setFillPattern((byte)fmainb.getPattern());
			}
			setIsPatternFGDefined(fmainb.isDefineProp ((short)14));
			if (isPatternFGDefined())
			{
				// An explicit color wins; the palette index is used only when getFG returns null.
				N.SZ color = fmainb.getFG();
				if (color == null)
					color = fmainb.getPatternFGIndex();
				setFGColor (color);
			}
			setIsPatternBGDefined(fmainb.isDefineProp ((short)15));
			if (isPatternBGDefined())
			{
				N.SZ color = fmainb.getBG();
					if (color == null)
						color = fmainb.getPatternBGIndex();
				setBGColor (color);
			}
			setIsPatternDefined (isFillPatternDefined () || isPatternFGDefined() || isPatternBGDefined());
		}
		}
		finally
		{
			bookg.releaseLock();
		}
	}

	protected QZ parseFormula (String formula, int nLastCellChangeCount, int nLastColChangeCount, Y.E_2 li) throws Y.SF
	{
		TI bookg = getBook();
		QZ f;
        bookg.getLock();
        try
        {
        // A null string yields a null formula, which clears the slot in setFormula1 and
        // setFormula2.
        f = formula == null ? null : bookg.m_cache.getCalcEngine().parse (formula, bookg, null, nLastCellChangeCount, nLastColChangeCount, 12288, null, li);
        }
        finally
        {
		bookg.releaseLock();
        }
		return f;
	}

	public void setFormula1 (String formula, int nLastCellChangeCount, int nLastColChangeCount) throws Y.SF
	{
		TI bookg = getBook();
		bookg.getLock();
		try
		{
			m_formula1.m_formula = parseFormula (formula, nLastCellChangeCount, nLastColChangeCount, bookg.getGroup().getBasicLocaleInfo(536870912));
		}
		finally
		{
			bookg.releaseLock ();
		}
	}

	public void setFormula2 (String formula, int nLastCellChangeCount, int nLastColChangeCount) throws Y.SF
	{
		TI bookg = getBook();
		bookg.getLock();
		try
		{
			m_formula2.m_formula = parseFormula (formula, nLastCellChangeCount, nLastColChangeCount, bookg.getGroup().getBasicLocaleInfo(536870912));
		}
		finally
		{
			bookg.releaseLock ();
		}
	}

	public void setOperator (short rawUnsigned)
	{
		// An unchanged value is ignored. Only type 1 keeps the given operator; every other type
		// stores 0, so setOperator(3) on type 2 leaves 0.
		if (rawUnsigned != operator)
		{
			switch (type)
			{
				case 1:
					operator = rawUnsigned;
					break;
				default:
					operator = 0;	// not used
					break;
			}
		}
	}

	/**
	 * Returned by getColorScale, getIconSet and getDatabar, and created by setType for types 5, 4
	 * and 3 respectively.
	 */
	private ZB clone;
	private QS compare;
	private KD copy;

	public void setType (short val)
	{
		// Changing to type 1 resets the operator to 1, and changing to type 2 resets it to 0.
		// Types 3, 4 and 5 create a fresh object, and objects made for an earlier type are kept.
		if (val != type)
		{
			type = val;
			switch (type)
			{
				case 1:
					operator = 1;
					break;
				case 2:
					operator = 0;
					break;
				case 3:
					copy = new KD ();
					break;
				case 4:
					compare = new QS ();
					break;
				case 5:
					clone = new ZB ();
					break;
			}
		}
	}

	public boolean isEmpty()
	{
		return ((m_formula1.m_formula == null && m_formula2.m_formula == null) ||
				 (!(isFontDefined () | isBorderDefined () | isPatternDefined ())));
	}

	public Y.KB newInstance (SI rci)
	{
		SD ci = SD.getCopyInfo (rci, null);
		OH sheet;
		// Undo and cross-sheet copies place the new rule on the destination sheet; all other
		// copies stay on this sheet.
		if (!ci.isUndo() && !ci.isCopyBetweenSheets())
			sheet = getSheet ();
		else
			sheet = ci.getDstSheet();
		return new PB (sheet);
	}

	public void copy (Y.X_2 b, SI ci)
	{
		super.copy (b, ci);
		PB src = (PB)b;
		SD sci = SD.getCopyInfo (ci, null);

		this.type = src.type;
		this.operator = src.operator;
		// Formulas are cloned through the copy info, but the color scale, icon set and databar
		// objects are shared with src.
		m_formula1.m_formula = src.m_formula1.m_formula == null ? null : src.m_formula1.m_formula.clone (sci);
		m_formula2.m_formula = src.m_formula2.m_formula == null ? null : src.m_formula2.m_formula.clone (sci);
		clone = src.clone;
		compare = src.compare == null ? null : src.compare;
		copy =  src.copy == null ? null : src.copy;
	}	

	public boolean equals (Y.X_2 b)
	{
		boolean bEqual = false;

		if (b instanceof PB)
		{
			PB a = this, o = (PB)b;
			// A rule holding a color scale, icon set or databar never equals anything, not even
			// itself, so compare returns 1 for it.
			bEqual = a.type == o.type
				&& a.operator == o.operator
				// formulas are compared by reference
				&& a.m_formula1.m_formula == o.m_formula1.m_formula
				&& a.m_formula2.m_formula == o.m_formula2.m_formula
				&& a.clone == null
				&& o.clone == null
				&& a.compare == null
				&& o.compare == null
				&& a.copy == null
				&& o.copy == null
				&& super.equals (o);
		}
		return bEqual;
	}

	public int compare (Y.X_2 b)
	{
		return equals (b) ? 0 : 1;
	}

	boolean matches (BC currentCell, int lastCellChangeCount, int lastColChangeCount)
	{
		boolean bMatches = false;
		// Without a calc engine, nothing matches.
		PZ ce = getBook().m_cache.getCalcEngine();
		if (ce != null)
		{
			if (value == null)
				value = (Y.DS)ce.getValue();
			// If formula1 is null, value keeps the result from an earlier call.
			if (m_formula1.m_formula != null)
				((XZ)value).copy (ce.evaluate (m_formula1.m_formula, getSheet(), lastCellChangeCount, lastColChangeCount, true));
			// Type 2 matches on the logical value of formula1. Type 1 with a null cell never
			// matches, and types other than 1 and 2 never match.
			switch (type)
			{
				case 1:
					if (currentCell != null)
					{
						int fmlaMain = currentCell.compare (value);
						switch (operator)
						{
							case 1:
							case 2:
								if (border == null)
									border = (Y.DS)ce.getValue();
								if (m_formula2.m_formula != null)
									((XZ)border).copy (ce.evaluate (m_formula2.m_formula, getSheet(), lastCellChangeCount, lastColChangeCount, true));
								int fmla2 = currentCell.compare (border);
								// Operators 1 and 2 match when the two compare results do not
								// share a strict sign, such as 1 and -1 or any 0, so the bounds
								// may come in either order. Operator 2 negates the outcome.
								if (((fmlaMain >= 0) && (fmla2 <= 0)) || ((fmla2 >= 0) && (fmlaMain <= 0)))
									bMatches = true;
								if (operator == 2)
									bMatches = !bMatches;
								break;
							// Operators 3 to 8 use only formula1: 3 needs a compare result of 0, 4
							// nonzero, 5 positive, 6 negative, 7 not negative and 8 not positive.
							case 3:
								if (fmlaMain == 0)
									bMatches = true;
								break;
							case 4:
								if (fmlaMain != 0)
									bMatches = true;
								break;
							case 5:
								if (fmlaMain > 0)
									bMatches = true;
								break;
							case 6:
								if (fmlaMain < 0)
									bMatches = true;
								break;
							case 7:
								if (fmlaMain >= 0)
									bMatches = true;
								break;
							case 8:
								if (fmlaMain <= 0)
									bMatches = true;
								break;
						}
					}
					break;
				case 2:
					bMatches = value.getLogical (getBook().getGroup());
					break;
			}
		}
		return bMatches;
	}

	void applyTo (ZS sf)
	{
		if (isFontDefined())
		{
			// Edits are made on the clone returned here, not on the font that sf held before.
			sf.m_font = (N.T_2)sf.m_font.clone (getSheet().m_book.getNullCopyInfo());
			if (isFontStyleDefined())
			{
				sf.m_font.m_bBold = isFontBold();
				sf.m_font.m_bItalic = isFontItalic();
			}
			if (isFontStrikeoutDefined())
			{
				sf.m_font.m_bStrikeout = isFontStrikeout();
			}
			if (isFontUnderlineDefined())
			{
				sf.m_font.m_bUnderline = getFontUnderline()!=0;
			}
			if (isFontColorDefined())
			{
				sf.m_font.setColor(new N.SZ(getFontColor()));
			}
			sf.m_bUseFont = true;
		}
		if (isBorderDefined())
		{
			// Only the sides this rule defines overwrite style and color; the other sides of sf
			// keep their settings.
			if (isTopBorderDefined())
			{
				sf.m_border.m_nTopStyle = getBorder().m_nTopStyle;
				sf.m_border.m_nTopColor = getBorder().m_nTopColor;
			}
			if (isLeftBorderDefined())
			{
				sf.m_border.m_nLeftStyle = getBorder().m_nLeftStyle;
				sf.m_border.m_nLeftColor = getBorder().m_nLeftColor;
			}
			if (isBottomBorderDefined())
			{
				sf.m_border.m_nBottomStyle = getBorder().m_nBottomStyle;
				sf.m_border.m_nBottomColor = getBorder().m_nBottomColor;
			}
			if (isRightBorderDefined())
			{
				sf.m_border.m_nRightStyle = getBorder().m_nRightStyle;
				sf.m_border.m_nRightColor = getBorder().m_nRightColor;
			}
			sf.m_bUseBorder = true;
		}
		// A fill pattern of 0 skips the whole pattern group, including any defined foreground or
		// background color.
		if (isPatternDefined() && getFillPattern() != 0)
		{
			if (isFillPatternDefined())
			{
				sf.m_nFillPattern = getFillPattern();
			}
			if (isPatternFGDefined())
			{
				sf.m_nFGColor = getFGColor();
			}
			if (isPatternBGDefined())
			{
				sf.m_nBGColor = getBGColor();
			}
			sf.m_bUsePattern = true;
		}
	}

	public String toString()
	{
		return super.toString();
	}

	public void setFormulasAsUsed()
	{
		if (m_formula1.m_formula != null)
			m_formula1.m_formula.setUsed();
		if (m_formula2.m_formula != null)
			m_formula2.m_formula.setUsed();
	}


	static Class arrayClass;

	/**
	 * A failed lookup prints the stack trace and returns null instead of throwing.
	 */
	static private Class classForName (String name)
	{
		Class classType;
		try
		{
			classType = Class.forName (name);
		}
		catch (ClassNotFoundException x)
		{
			x.printStackTrace();
			classType = null;
		}
		return classType;
	}

	public ZB getColorScale()
	{
		return clone;
	}

	public QS getIconSet()
	{
		return compare;
	}

	public KD getDatabar()
	{
		return copy;
	}

	static public class Array extends Y.S_2
	{
		public Array()
		{
            super(arrayClass != null ? arrayClass : (arrayClass = classForName("com.selnotia.ss.PB")));
		}

		@Override
		public Y.KB newInstance (SI ci)
		{
			return new Array();
		}

		private PB[] items;

		/**
		 * Keeps the backing array typed as PB[], so get returns elements without a cast.
		 */
		@Override
		protected void I (Object[] items)
		{
			super.I (items);
			this.items = (PB[])items;
		}

		public PB get (int index)
		{
			return items[index];
		}
	}



}
