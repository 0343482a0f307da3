package com.selnotia.ss;

/**
 * An object anchored to cells of a sheet (a shape, an auto filter, a pivot range), kept in the
 * sheet's anchor index. Cell changes ask it how it follows them.
 */
public interface N_2 extends N.NZ.Item {
	EAnchorType eShape = new EAnchorType();
	EAnchorType eAutoFilter = new EAnchorType();
	EAnchorType ePivotRange = new EAnchorType();
	EAnchorType ePivotRangeBody = new EAnchorType();
	EAnchorType ePivotRangePage = new EAnchorType();

	EAnchorType getType();

	void offset(int rowDelta, int colDelta);

	boolean intersects(int row1, int col1, int row2, int col2);

	boolean isContainedBy(int row1, int col1, int row2, int col2);

	/**
	 * Whether the anchor's cells may not be changed (see OH.CheckAnchorVisitor).
	 */
	boolean isProtected();

	/**
	 * Puts the anchor into the sheet's index (add), or its object back on the sheet.
	 */
	void insertAnchor(OH sheet, boolean add);

	void deleteAnchor(OH sheet, boolean add);

	/**
	 * The anchor's rectangle in the index: columns across (left, right), rows down (top, bottom).
	 */
	void rtGetRect(N.LI rect);

	void setNextHit(N_2 hit);

	N_2 getNextHit();

	/**
	 * A kind of anchor.
	 */
	final class EAnchorType extends N.NZ.Item.EType {
		EAnchorType() {
		}
	}

	/**
	 * A change of cells that anchors are asked about: the cells, the kind of change and what of
	 * the cells it concerns.
	 */
	class Params {
		private final int row1, col1, row2, col2;
		private final int type;
		private final short what;

		public Params(int row1, int col1, int row2, int col2) {
			this(row1, col1, row2, col2, 0, (short) 0);
		}

		public Params(int row1, int col1, int row2, int col2, int type, short what) {
			this.row1 = row1;
			this.col1 = col1;
			this.row2 = row2;
			this.col2 = col2;
			this.type = type;
			this.what = what;
		}

		public int getRow1() {
			return row1;
		}

		public int getCol1() {
			return col1;
		}

		public int getRow2() {
			return row2;
		}

		public int getCol2() {
			return col2;
		}

		public int getType() {
			return type;
		}

		public short getWhat() {
			return what;
		}
	}
}
