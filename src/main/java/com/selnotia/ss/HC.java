/*
 * Gathers the common format of a range of cells and writes chosen format properties back into
 * cells and into row or column information. Reading starts from the book's default format; the
 * first cell format added replaces it, and each later one clears the defined bit of every property
 * it disagrees on. The setters, and the Font, Align, Border and Protect parts that share m_fmt and
 * the two bit sets, store a value and mark its property both defined and used. Writing clones each
 * target format, overlays the properties that apply and registers the result with the book through
 * newFormat.
 */
package com.selnotia.ss;

import java.util.BitSet;

/**
 * The format of a range of cells as the API sees it. Each property (numbered as below) is
 * "defined" when all cells of the range agree on it (or it was set), and "used" when it is to be
 * written by setCellFormats. Values are held in a cell format (ZS) with colours as N.SZ.
 * 0 font name, 1 size, 2 bold, 3 italic, 4 underline, 5 strikeout, 6 font colour,
 * 7 horizontal and 8 vertical alignment, 9 wrap, 10 rotation, 11 indent, 12 merge,
 * 13 fill pattern, 14 pattern (fore) colour, 15 background colour, 16 value format, 17 locked,
 * 18 hidden, 19..22 top, bottom, left and right border, 23 pivot range button.
 */
public class HC {
	private final TI m_book;
	/**
	 * Holds the values of all properties; only the bits below say which of them are meaningful.
	 */
	private final ZS m_fmt = new ZS();
	/**
	 * One bit per property number from the class comment; a bit here means all formats read so far
	 * agree on the value, or it was set.
	 */
	private final BitSet m_defined = new BitSet();
	private final BitSet m_used = new BitSet();
	/**
	 * When true, a used property is written even if the cells read disagreed on it.
	 */
	private boolean m_bUndefinedAllowed;
	private boolean m_bPivotRangeButton;
	/**
	 * Stays true until the first format is added, so that format is taken whole instead of being
	 * compared.
	 */
	private boolean m_bEmpty = true;
	private final Font m_font = new Font();
	private final Align m_align = new Align();
	private final Border m_border = new Border();
	private final Protect m_protect = new Protect();

	public HC(TI book) {
		m_book = book;
		// Gives the getters values before any cell is read; nothing is defined yet and m_bEmpty is
		// still true, so the first added format replaces these values.
		take(book.getDefaultFormat());
	}

	/** takes the values of f, with a font of this format's own */
	private void take(ZS f) {
		m_fmt.copy(f, m_book.getNullCopyInfo());
		// The font is cloned so that the font setters, which write into m_fmt.m_font's fields,
		// change only this format's own font object.
		m_fmt.m_font = (N.T_2) m_fmt.m_font.clone(m_book.getNullCopyInfo());
	}

	/**
	 * The format of the action's selection on its sheet.
	 */
	public HC(S_2 action) {
		this(action.getSheet().m_book);
		KG sel = action.getSelection();
		for (int i = 0; i < sel.getAreaCount(); i++) {
			ZK a = sel.getArea(i);
			addCells(action.getSheet(), a.getRow1(), a.getCol1(), a.getRow2(), a.getCol2());
		}
	}

	private void set(int prop) {
		m_defined.set(prop);
		m_used.set(prop);
	}

	/* ---------------------------------------------------------------- reading a range */

	/**
	 * Takes in the formats of the cells of the rectangle: the first format gives the values,
	 * every later one leaves only the properties it agrees on defined.
	 */
	void addCells(OH sheet, int row1, int col1, int row2, int col2) {
		// Counts the cell objects found; it is a long, and so is the rectangle size it is compared
		// with, because whole columns (for example 1073741824 rows by 32768 columns) overflow an
		// int.
		long cells = 0;
		// Rows past getRow2 are not visited, since the loop stops there.
		int last = Math.min(row2, sheet.getRow2());
		for (int r = row1; r <= last; r++) {
			FG row = sheet.getRow(r);
			// A missing row gives a last column below col1, so the inner loop is skipped;
			// otherwise columns past the row's slots are cut off.
			int lastCol = row == null ? col1 - 1 : Math.min(col2, row.getColCount() - 1);
			for (int c = col1; c <= lastCol; c++)
				if (row.m_cells[c] != null) {
					add(row.m_cells[c].getFormat());
					cells++;
				}
		}
		// cells without a cell object show the format of their row or column
		if (cells < (long) (row2 - row1 + 1) * (col2 - col1 + 1))
			add(sheet.I(row1, col1));
	}

	private void add(ZS f) {
		if (m_bEmpty) {
			// Properties 0 to 22 become defined: set(0, 24) sets bits 0 to 23, and 23, the pivot
			// range button, is cleared because cells do not carry it.
			take(f);
			m_defined.set(0, 24);
			m_defined.clear(23);
			m_bEmpty = false;
			return;
		}
		// Each comparison can only clear a bit: after a bold cell and then a plain one, bit 2
		// stays cleared whatever cells follow.
		N.T_2 a = m_fmt.m_font, b = f.m_font;
		undefine(0, !java.util.Objects.equals(a.m_name, b.m_name));
		undefine(1, a.m_nHeight != b.m_nHeight);
		undefine(2, a.m_bBold != b.m_bBold);
		undefine(3, a.m_bItalic != b.m_bItalic);
		undefine(4, a.m_bUnderline != b.m_bUnderline);
		undefine(5, a.m_bStrikeout != b.m_bStrikeout);
		undefine(6, !ZS.sameColor(a.getColor(), b.getColor()));
		undefine(7, m_fmt.m_eHAlignment != f.m_eHAlignment);
		undefine(8, m_fmt.m_eVAlignment != f.m_eVAlignment);
		undefine(9, m_fmt.m_bWrap != f.m_bWrap);
		undefine(10, m_fmt.m_eOrientation != f.m_eOrientation);
		undefine(11, m_fmt.m_nIndent != f.m_nIndent);
		undefine(12, m_fmt.m_bMergeCells != f.m_bMergeCells);
		undefine(13, m_fmt.m_nFillPattern != f.m_nFillPattern);
		undefine(14, !ZS.sameColor(m_fmt.m_nFGColor, f.m_nFGColor));
		undefine(15, !ZS.sameColor(m_fmt.m_nBGColor, f.m_nBGColor));
		undefine(16, m_fmt.m_valueFormat != f.m_valueFormat);
		undefine(17, m_fmt.m_bLocked != f.m_bLocked);
		undefine(18, m_fmt.m_bHidden != f.m_bHidden);
		undefine(19, m_fmt.m_border.m_nTopStyle != f.m_border.m_nTopStyle || m_fmt.m_border.m_nTopColor != f.m_border.m_nTopColor);
		undefine(20, m_fmt.m_border.m_nBottomStyle != f.m_border.m_nBottomStyle || m_fmt.m_border.m_nBottomColor != f.m_border.m_nBottomColor);
		undefine(21, m_fmt.m_border.m_nLeftStyle != f.m_border.m_nLeftStyle || m_fmt.m_border.m_nLeftColor != f.m_border.m_nLeftColor);
		undefine(22, m_fmt.m_border.m_nRightStyle != f.m_border.m_nRightStyle || m_fmt.m_border.m_nRightColor != f.m_border.m_nRightColor);
	}

	private void undefine(int prop, boolean differs) {
		// Never sets the bit again, so disagreement is final for this object.
		if (differs)
			m_defined.clear(prop);
	}

	/* ---------------------------------------------------------------- writing to cells */

	private boolean applies(int prop) {
		// For example, bold set through setUsed but read from mixed cells is written only when
		// m_bUndefinedAllowed is true.
		return m_used.get(prop) && (m_defined.get(prop) || m_bUndefinedAllowed);
	}

	/**
	 * The format f with the used properties of this one put in, as an entry of the book.
	 */
	private ZS applyTo(ZS f) {
		// Works on a clone, so the format passed in is not changed; the result is the format
		// handed back by newFormat.
		ZS n = (ZS) f.clone(m_book.getNullCopyInfo());
		// The font is cloned and m_bUseFont is set only when at least one of properties 0 to 6
		// applies; otherwise the clone keeps the font object of f.
		if (applies(0) || applies(1) || applies(2) || applies(3) || applies(4) || applies(5) || applies(6)) {
			N.T_2 font = (N.T_2) n.m_font.clone(m_book.getNullCopyInfo());
			N.T_2 src = m_fmt.m_font;
			if (applies(0))
				font.m_name = src.m_name;
			if (applies(1))
				font.m_nHeight = src.m_nHeight;
			if (applies(2))
				font.m_bBold = src.m_bBold;
			if (applies(3))
				font.m_bItalic = src.m_bItalic;
			if (applies(4))
				font.m_bUnderline = src.m_bUnderline;
			if (applies(5))
				font.m_bStrikeout = src.m_bStrikeout;
			if (applies(6))
				font.setColor(src.getColor());
			n.m_font = font;
			n.m_bUseFont = true;
		}
		if (applies(7))
			n.m_eHAlignment = m_fmt.m_eHAlignment;
		if (applies(8))
			n.m_eVAlignment = m_fmt.m_eVAlignment;
		if (applies(9))
			n.m_bWrap = m_fmt.m_bWrap;
		if (applies(10))
			n.m_eOrientation = m_fmt.m_eOrientation;
		if (applies(11))
			n.m_nIndent = m_fmt.m_nIndent;
		if (applies(12))
			n.m_bMergeCells = m_fmt.m_bMergeCells;
		// Each group of properties raises its m_bUse flag when any member applies, as the font,
		// pattern, value format and border groups do below.
		if (applies(7) || applies(8) || applies(9) || applies(10) || applies(11))
			n.m_bUseAlignmentAndWrap = true;
		if (applies(13))
			n.m_nFillPattern = m_fmt.m_nFillPattern;
		if (applies(14))
			n.m_nFGColor = m_fmt.m_nFGColor;
		if (applies(15))
			n.m_nBGColor = m_fmt.m_nBGColor;
		if (applies(13) || applies(14) || applies(15))
			n.m_bUsePattern = true;
		if (applies(16)) {
			n.m_valueFormat = m_fmt.m_valueFormat;
			n.m_bUseFormat = true;
		}
		if (applies(17))
			n.m_bLocked = m_fmt.m_bLocked;
		if (applies(18))
			n.m_bHidden = m_fmt.m_bHidden;
		N.E_2 b = n.m_border, s = m_fmt.m_border;
		if (applies(19)) {
			b.m_nTopStyle = s.m_nTopStyle;
			b.m_nTopColor = s.m_nTopColor;
		}
		if (applies(20)) {
			b.m_nBottomStyle = s.m_nBottomStyle;
			b.m_nBottomColor = s.m_nBottomColor;
		}
		if (applies(21)) {
			b.m_nLeftStyle = s.m_nLeftStyle;
			b.m_nLeftColor = s.m_nLeftColor;
		}
		if (applies(22)) {
			b.m_nRightStyle = s.m_nRightStyle;
			b.m_nRightColor = s.m_nRightColor;
		}
		if (applies(19) || applies(20) || applies(21) || applies(22))
			n.m_bUseBorder = true;
		return m_book.newFormat(n);
	}

	/**
	 * Writes the used properties into every cell of the rectangle. Whole columns (rows) also
	 * take the format into their column (row) information, so cells made later show it.
	 */
	public void setCellFormats(OH sheet, int row1, int col1, int row2, int col2) {
		// A rectangle from row 0 reaching row 1073741823 counts as whole columns; one from column
		// 0 reaching column 32767 counts as whole rows.
		boolean wholeCols = row1 == 0 && row2 >= 1073741823;
		boolean wholeRows = col1 == 0 && col2 >= 32767;
		if (wholeCols || wholeRows) {
			YA.Runs runs = wholeCols ? sheet.m_colInfo : sheet.m_rowInfo;
			int first = wholeCols ? col1 : row1, last = wholeCols ? col2 : row2;
			// Walks the runs of column or row information from first to last; each run gets a
			// format built from its own format, or the default, so runs that differed stay
			// different.
			for (int i = first; i <= last; ) {
				YA r = runs.get(i);
				YA proto = new YA(r, 0, 0);
				proto.format = applyTo(r.format != null ? r.format : m_book.getDefaultFormat());
				// A run reaching past last is cut at last; i then moves to the next run.
				int end = Math.min(r.B, last);
				runs.set(i, end, proto);
				i = end + 1;
			}
			int lastRow = Math.min(row2, sheet.getRow2());
			// Afterwards only existing cells are changed; positions without a cell show the run's
			// new format instead.
			for (int r = row1; r <= lastRow; r++) {
				FG row = sheet.getRow(r);
				for (int c = col1; row != null && c <= Math.min(col2, row.getColCount() - 1); c++)
					if (row.m_cells[c] != null)
						row.m_cells[c].setFormat(applyTo(row.m_cells[c].getFormat()));
			}
		} else {
			for (int r = row1; r <= row2; r++)
				for (int c = col1; c <= col2; c++) {
					// In a smaller rectangle every position gets its cell object from newCell, so
					// the format is held cell by cell.
					BC cell = sheet.newCell(r, c, false, false, true);
					cell.setFormat(applyTo(cell.getFormat()));
				}
		}
		sheet.m_book.modified(true);
	}

	public void setCellFormats(Sheet sheet, int row1, int col1, int row2, int col2) {
		setCellFormats(OH.fromAPI(sheet), row1, col1, row2, col2);
	}

	public void setCellFormats(Book book, int sheet1, int row1, int col1, int sheet2, int row2, int col2) {
		// Applies the same rectangle to each sheet from sheet1 to sheet2 inclusive.
		for (int s = sheet1; s <= sheet2; s++)
			setCellFormats(((TI) book).getSheetImpl(s), row1, col1, row2, col2);
	}

	public void setCellFormats(QE range) {
		// Applies every area to every sheet of the range.
		for (int s = 0; s < range.getSheetCount(); s++)
			for (int i = 0; i < range.getAreaCount(); i++) {
				ZK a = range.getArea(i);
				setCellFormats(range.getSheet(s), a.getRow1(), a.getCol1(), a.getRow2(), a.getCol2());
			}
	}

	/**
	 * Writes into the selection on every sheet the action works on.
	 */
	public void setCellFormats(S_2 action) {
		KG sel = action.getSelection();
		// start and then getNext step through the sheets the action works on, with action.B
		// holding the current one; the selection's areas are fetched once and used on each sheet.
		action.start();
		while (action.getNext())
			for (int i = 0; i < sel.getAreaCount(); i++) {
				ZK a = sel.getArea(i);
				setCellFormats(action.B, a.getRow1(), a.getCol1(), a.getRow2(), a.getCol2());
			}
	}

	/* ---------------------------------------------------------------- properties */

	public boolean isDefineProp(short prop) {
		return m_defined.get(prop);
	}

	public void setUsed(short prop, boolean used) {
		m_used.set(prop, used);
	}

	public void setUndefinedAlwaysAllowed(boolean allowed) {
		m_bUndefinedAllowed = allowed;
	}

	/** every defined property is to be written */
	public void useAllFormats() {
		// Marks every defined property used and keeps those already used.
		m_used.or(m_defined);
	}

	/**
	 * Colours given as RGB get the nearest palette index (from 8 on, the workbook colours).
	 */
	public void values2Indexes() {
		N.UI palette = m_book.getPalette();
		m_font.values2Indexes(palette);
		m_fmt.m_nFGColor = index(palette, m_fmt.m_nFGColor);
		m_fmt.m_nBGColor = index(palette, m_fmt.m_nBGColor);
	}

	private static N.SZ index(N.UI palette, N.SZ color) {
		// Colours that already have only an index are kept; others keep their RGB and get the
		// nearest palette index searched from 8 on.
		return color.isIndexOnly() ? color : new N.SZ(color.getRGB(), palette.getNearestPaletteIndex(color.getRGB(), 8));
	}

	public boolean isFontUsed() {
		// Bits 0 to 6 are the font properties.
		return m_used.get(0, 7).cardinality() > 0;
	}

	public boolean isBrushUsed() {
		return m_used.get(13) || m_used.get(14) || m_used.get(15);
	}

	public boolean isFontBold() {
		return m_fmt.m_font.m_bBold;
	}

	public void setFontBold(boolean b) {
		m_fmt.m_font.m_bBold = b;
		set(2);
	}

	public boolean isFontItalic() {
		return m_fmt.m_font.m_bItalic;
	}

	public void setFontItalic(boolean b) {
		m_fmt.m_font.m_bItalic = b;
		set(3);
	}

	public boolean isFontUnderline() {
		return m_fmt.m_font.m_bUnderline;
	}

	public void setFontUnderline(boolean b) {
		m_fmt.m_font.m_bUnderline = b;
		set(4);
	}

	public boolean isFontStrikeout() {
		return m_fmt.m_font.m_bStrikeout;
	}

	public void setFontStrikeout(boolean b) {
		m_fmt.m_font.m_bStrikeout = b;
		set(5);
	}

	/** sets the font colour as RGB */
	public void setFontColor(int rgb) {
		// Keeps both the RGB value and the nearest palette index.
		m_fmt.m_font.setColor(new N.SZ(rgb, m_book.getPalette().getNearestPaletteIndex(rgb, 8)));
		set(6);
	}

	public int getFontColorIndex() {
		return m_fmt.m_font.getColor().getIndex();
	}

	public N.Y_2 getFontFormat() {
		return m_font;
	}

	public G_2 align() {
		return m_align;
	}

	public H_2 getAlignFormat() {
		return m_align;
	}

	public Border border() {
		return m_border;
	}

	public Border getBorderFormat() {
		return m_border;
	}

	public WA protection() {
		return m_protect;
	}

	public short getPattern() {
		return m_fmt.m_nFillPattern;
	}

	public void setPattern(short pattern) {
		// The pattern is stored as a byte.
		m_fmt.m_nFillPattern = (byte) pattern;
		set(13);
	}

	public N.SZ getFG() {
		return m_fmt.m_nFGColor;
	}

	public void setFG(N.SZ color) {
		m_fmt.m_nFGColor = color;
		set(14);
	}

	public void setPatternFG(N.SZ color) {
		setFG(color);
	}

	/** the pattern colour by its palette index alone */
	public N.SZ getPatternFGIndex() {
		// Drops the RGB value and keeps only the palette index.
		return new N.SZ(m_fmt.m_nFGColor.getIndex());
	}

	public N.SZ getBG() {
		return m_fmt.m_nBGColor;
	}

	public void setBG(N.SZ color) {
		m_fmt.m_nBGColor = color;
		set(15);
	}

	public void setPatternBG(N.SZ color) {
		setBG(color);
	}

	public N.SZ getPatternBGIndex() {
		return new N.SZ(m_fmt.m_nBGColor.getIndex());
	}

	public void setValueFormat(Y.JS format) {
		m_fmt.m_valueFormat = format;
		set(16);
	}

	public void setPivotRangeButton(boolean b) {
		m_bPivotRangeButton = b;
		set(23);
	}

	/**
	 * The font part: size, style and colour.
	 */
	private class Font implements N.Y_2 {
		public void setBold(boolean bold) {
			setFontBold(bold);
		}

		public void setItalic(boolean italic) {
			setFontItalic(italic);
		}

		/**
		 * The font height is held in twips and marks property 1.
		 */
		public void setSizeTwips(int twips) {
				m_fmt.m_font.m_nHeight = twips;
			set(1);
		}

		public void setColor(int rgb) {
			setFontColor(rgb);
		}

		public boolean isDefined() {
			// True when any of the font properties is still defined.
			return m_defined.get(0, 7).cardinality() > 0;
		}

		public boolean isUsed() {
			return isFontUsed();
		}

		public void setAllDefined(boolean defined) {
			m_defined.set(0, 7, defined);
		}

		public void setAllUsed(boolean used) {
			m_used.set(0, 7, used);
		}

		public void values2Indexes(N.UI palette) {
			m_fmt.m_font.setColor(index(palette, m_fmt.m_font.getColor()));
		}
	}

	/**
	 * The alignment part.
	 */
	private class Align implements G_2, H_2 {
		public void setHorizontalAlignment(short align) {
			m_fmt.m_eHAlignment = align;
			set(7);
		}

		public void setVerticalAlignment(short align) {
			m_fmt.m_eVAlignment = align;
			set(8);
		}

		public void setWordWrap(boolean wrap) {
			m_fmt.m_bWrap = wrap;
			set(9);
		}

		public void setRotation(short rotation) {
			m_fmt.m_eOrientation = rotation;
			set(10);
		}

		public int getIndent() {
			return m_fmt.m_nIndent;
		}

		public void setIndent(int indent) {
			m_fmt.m_nIndent = indent;
			set(11);
		}

		public boolean isMergeCells() {
			return m_fmt.m_bMergeCells;
		}

		public void setMergeCells(boolean merge) {
			m_fmt.m_bMergeCells = merge;
			set(12);
		}
	}

	/**
	 * Indexed by the style byte kept in the border, so getStyle turns a stored number back into
	 * its style.
	 */
	private static final GZ.EStyle[] STYLES = { GZ.eBorderNone, GZ.eBorderThin, GZ.eBorderMedium, GZ.eBorderDashed,
		GZ.eBorderDotted, GZ.eBorderThick, GZ.eBorderDouble, GZ.eBorderHair, GZ.eBorderMediumDashed,
		GZ.eBorderDashDot, GZ.eBorderMediumDashDot, GZ.eBorderDashDotDot, GZ.eBorderMediumDashDotDot,
		GZ.eBorderSlantedDashDot };

	/**
	 * The border part: style and colour of the four sides (the diagonals are not kept and read as
	 * no border).
	 */
	public class Border {
		/** the property number of a side, or -1 */
		private int prop(GZ.EProperty side) {
			// Sides other than the four edges, such as the diagonals, give -1: getters then answer
			// no border or colour 0, and setters change nothing.
			return side == GZ.eBorderTop ? 19 : side == GZ.eBorderBottom ? 20 : side == GZ.eBorderLeft ? 21
				: side == GZ.eBorderRight ? 22 : -1;
		}

		public boolean isUsed() {
			return m_used.get(19, 23).cardinality() > 0;
		}

		public boolean isDefineProp(GZ.EProperty side) {
			int p = prop(side);
			return p >= 0 && m_defined.get(p);
		}

		public GZ.EStyle getStyle(GZ.EProperty side) {
			N.E_2 b = m_fmt.m_border;
			switch (prop(side)) {
				case 19: return STYLES[b.m_nTopStyle];
				case 20: return STYLES[b.m_nBottomStyle];
				case 21: return STYLES[b.m_nLeftStyle];
				case 22: return STYLES[b.m_nRightStyle];
				default: return GZ.eBorderNone;
			}
		}

		public int getColorIndex(GZ.EProperty side) {
			N.E_2 b = m_fmt.m_border;
			switch (prop(side)) {
				case 19: return b.m_nTopColor;
				case 20: return b.m_nBottomColor;
				case 21: return b.m_nLeftColor;
				case 22: return b.m_nRightColor;
				default: return 0;
			}
		}

		public void setStyle(GZ.EProperty side, short style) {
			N.E_2 b = m_fmt.m_border;
			switch (prop(side)) {
				case 19: b.m_nTopStyle = (byte) style; break;
				case 20: b.m_nBottomStyle = (byte) style; break;
				case 21: b.m_nLeftStyle = (byte) style; break;
				case 22: b.m_nRightStyle = (byte) style; break;
				// Returns before set, so a side without a property number marks nothing.
				default: return;
			}
			set(prop(side));
		}

		/** sets the colour of the side as RGB */
		public void setColor(GZ.EProperty side, int rgb) {
			// Border colours are stored as the nearest palette index alone, unlike the font
			// colour, which keeps its RGB too.
			int index = m_book.getPalette().getNearestPaletteIndex(rgb, 8);
			N.E_2 b = m_fmt.m_border;
			switch (prop(side)) {
				case 19: b.m_nTopColor = index; break;
				case 20: b.m_nBottomColor = index; break;
				case 21: b.m_nLeftColor = index; break;
				case 22: b.m_nRightColor = index; break;
				default: return;
			}
			set(prop(side));
		}

		public void setStyleAndColor(GZ.EProperty side, GZ.EStyle style, int rgb) {
			// The style is stored by its short value, which getStyle later maps back through
			// STYLES.
			setStyle(side, style.getValue());
			setColor(side, rgb);
		}
	}

	/**
	 * The protection part.
	 */
	private class Protect implements WA {
		public void setLocked(boolean locked) {
			m_fmt.m_bLocked = locked;
			set(17);
		}

		public void setHidden(boolean hidden) {
			m_fmt.m_bHidden = hidden;
			set(18);
		}
	}
}
