/*
 * Builds A1-style reference text and checks sheet coordinates with static helpers. Columns become
 * letters and rows become one-based numbers, and formatRCNr and formatArea join them with optional
 * '$' markers. The sheet overload of formatArea puts the sheet name, quoted when needed, and '!'
 * before the area. Each check method throws TS(eBadRC) when a row leaves 0..1073741823, a column
 * leaves 0..32767, or a first index is greater than its last.
 */
package com.selnotia.ss;

public class OS extends Y.JC implements Constants, VJ
{
	static final private Y.JC.Comparator sheetIndexComparator = new SheetIndexComparator();

	private static class SheetIndexComparator implements Y.JC.Comparator
	{
		public int compare (Object o1, Object o2)
		{
			OH sh1 = (OH)o1;
			OH sh2 = (OH)o2;
			// Sheets from different books cannot be ordered, so mixing them throws AssertionError;
			// otherwise sheets sort ascending by E.
			if (sh1.m_book != sh2.m_book)
				throw new AssertionError();
			return sh1.E - sh2.E;
		}
	}

	/**
	 * The column comes before the row, and each part has its own '$'; row 0, col 0 with both
	 * absolute gives "$A$1".
	 */
	public static void formatRCNr (int row, int col, boolean bAbsRow, boolean bAbsCol, Y.R_2 sb)
	{
		if (bAbsCol)
			sb.append ('$');
		formatColNr (col, sb);
		if (bAbsRow)
			sb.append ('$');
		formatRowNr (row, sb);
	}

	/**
	 * A scooped axis writes nothing, so a whole-column area prints only letters and a whole-row
	 * area prints only numbers.
	 */
	private static void appendRefPart (int row, int col, boolean absRow, boolean absCol, boolean bScoopRow, boolean bScoopCol, Y.R_2 sb)
	{
		if (!bScoopCol)
		{
			if (absCol)
				sb.append ('$');
			formatColNr (col, sb);
		}
		if (!bScoopRow)
		{
			if (absRow)
				sb.append ('$');
			formatRowNr (row, sb);
		}
	}

	public static void formatArea (int row1, int col1, int row2, int col2, boolean absRow1, boolean absCol1, boolean absRow2, boolean absCol2, boolean bAlwaysRange, Y.R_2 sb)
	{
		// whole rows / whole columns omit the col / row part
		boolean bScoopRow1 = (row1 == 0) && (row2 == 1073741823);
		boolean bScoopCol1 = (col1 == 0) && (col2 == 32767);
		appendRefPart (row1, col1, absRow1, absCol1, bScoopRow1, bScoopCol1, sb);
		// A single cell is written once as "B2", unless bAlwaysRange forces "B2:B2".
		if (row2 != row1 || col2 != col1 || bAlwaysRange)
		{
			sb.append (':');
			appendRefPart (row2, col2, absRow2, absCol2, bScoopRow1, bScoopCol1, sb);
		}
	}

	public static void formatArea (Sheet sheet, int row1, int col1, int row2, int col2, boolean absRow1, boolean absCol1, boolean absRow2, boolean absCol2, boolean bAlwaysRange, Y.R_2 sb)
	{
		String sa = sheet.getName ();
		Y.ES ws = Y.ES.getWeightTable (sheet.getBook().getGroup());
		boolean bNeedsQuoting = ws.needsQuotes (sa);
		if (bNeedsQuoting)
			sb.append ('\'');
		sb.concat3dPart (ws, sheet.getName(), bNeedsQuoting);
		if (bNeedsQuoting)
			sb.append ('\'');
		sb.append ('!');
		formatArea (row1, col1, row2, col2, absRow1, absCol1, absRow2, absCol2, bAlwaysRange, sb);
	}

	public static void formatRowNr (int row, Y.R_2 sb)
	{
		sb.append (row + 1);
	}

	/**
	 * Bijective base 26: the last letter is appended, then earlier letters are inserted at the
	 * recorded start, so text already in sb stays in front. Trace for 27: append 'B', col becomes
	 * 0, insert 'A' to give "AB", col becomes -1 and the loop stops. For 25 the result is just
	 * "Z".
	 */
	public static void formatColNr (int col, Y.R_2 sb)
	{
		int start = sb.m_nLength;
		sb.append((char)('A' + col % 26));
		col /= 26;
		col--;

		while (col >= 0)
		{
			sb.insert((char)('A' + col % 26), start);
			col /= 26;
			col--;
		}
	}

	public static void checkCol (int col) throws TS
	{
		if (col < 0 || col > 32767)
			throw new TS (TS.eBadRC);
	}

	public static void checkCols (int first, int last) throws TS
	{
		if (first < 0 || last > 32767 || first > last)
			throw new TS (TS.eBadRC);
	}

	public static void checkOffOnAuto (short nVal) throws TS
	{
		if (nVal < 0 || nVal > 2)
			throw new TS (TS.eBadRC);
	}

	public static void checkOutlineLevel(int level, boolean rowOrCol) throws TS
	{
		// Levels may run 0..7, or -7..7 when rowOrCol is true.
		if(level > 7 || level < (rowOrCol ? -7 : 0))
			throw new TS (TS.eBadRC);
	}

	public static void checkRowAndCol (int row, int col) throws TS
	{
		if (row < 0 || row > 1073741823 || col < 0 || col > 32767)
			throw new TS (TS.eBadRC);
	}

	public static void checkRow (int row) throws TS
	{
		if (row < 0 || row > 1073741823)
			throw new TS (TS.eBadRC);
	}

	public static void checkRowsAndCols (int row1, int col1, int row2, int col2) throws TS
	{
		if (row1 < 0 || row2 > 1073741823 || col1 < 0 || col2 > 32767 || row1 > row2 || col1 > col2)
			throw new TS (TS.eBadRC);
	}

	public static void checkRows (int first, int last) throws TS
	{
		if (first < 0 || last > 1073741823 || first > last)
			throw new TS (TS.eBadRC);
	}

	public static void checkShiftType (short nType) throws TS
	{
		if (nType < 1 || nType > 4)
			throw new TS(TS.eBadRC);
	}

	/**
	 * Subtype 20 maps to a combo box, 5 to a chart and -1 to no control; any other value throws
	 * Y.MC.
	 */
	public static KF getEFormControl (short nSubType) throws Y.MC
	{
		switch (nSubType)
		{
			case 20:
				return YJ.eControlComboBox;
			case 5:
				return YJ.eControlChart;
			case (short)-1:
				return null;
			default:
				throw new Y.MC();
		}
	}

	public static Y.JC.Comparator getSheetIndexComparator()
	{
		return sheetIndexComparator;
	}
}
