package com.selnotia.ss;

/**
 * The public form of a sheet shape's anchor: its first and last cell, the offsets into them
 * (1/1024 of the column width, 1/256 of the row height) and how it follows the cells.
 */
public class NG implements J.YC {
	public static final EPlacement eMoveAndSize = new EPlacement((short) 0);
	public static final EPlacement eMove = new EPlacement((short) 1);
	public static final EPlacement eFreeFloating = new EPlacement((short) 2);

	private int row1, col1, row2, col2;
	private short rowOffset1, colOffset1, rowOffset2, colOffset2;
	private EPlacement placement = eMoveAndSize;

	/**
	 * Corners as column and row positions: the whole part is the cell, the fraction the offset
	 * into it, so column 2.5 is the middle of column 2.
	 */
	NG(double x1, double y1, double x2, double y2) {
		col1 = (int) x1;
		colOffset1 = (short) ((x1 - col1) * 1024);
		row1 = (int) y1;
		rowOffset1 = (short) ((y1 - row1) * 256);
		col2 = (int) x2;
		colOffset2 = (short) ((x2 - col2) * 1024);
		row2 = (int) y2;
		rowOffset2 = (short) ((y2 - row2) * 256);
	}

	NG(TC anchor) {
		row1 = anchor.getRow1();
		col1 = anchor.getCol1();
		row2 = anchor.getRow2();
		col2 = anchor.getCol2();
		rowOffset1 = anchor.m_nR1;
		colOffset1 = anchor.m_nC1;
		rowOffset2 = anchor.m_nR2;
		colOffset2 = anchor.m_nC2;
		placement = anchor.m_bDontMove ? eFreeFloating : anchor.m_bDontSize ? eMove : eMoveAndSize;
	}

	/**
	 * Puts this anchor into dst.
	 */
	void getClientAnchor(TC dst) {
		dst.set(row1, col1, row2, col2);
		dst.m_nR1 = rowOffset1;
		dst.m_nC1 = colOffset1;
		dst.m_nR2 = rowOffset2;
		dst.m_nC2 = colOffset2;
		dst.m_bDontMove = placement == eFreeFloating;
		dst.m_bDontSize = placement != eMoveAndSize;
	}

	public void setPlacementStyle(EPlacement placement) {
		this.placement = placement;
	}

	/**
	 * How a shape follows its cells: moves and sizes with them, only moves, or neither.
	 */
	public static final class EPlacement extends Y.FF {
		EPlacement(short value) {
			super(value);
		}
	}
}
