package com.selnotia.ss;

/**
 * An anchor over a range of cells. flags holds the kinds of content (the what bits of
 * diesWithCells) whose clearing removes the anchor. Subclasses learn of a move of the range in C.
 * The sheet is the one whose index the anchor goes into (insertAnchor).
 */
public abstract class R_2 extends Y.FD implements N_2 {
	private final ZK range = new ZK();
	private final EAnchorType type;
	private final int flags;
	private N.NZ tree;
	private N_2 nextHit;

	protected R_2(OH sheet, int row1, int col1, int row2, int col2, EAnchorType type, int flags) {
		range.set(row1, col1, row2, col2);
		this.type = type;
		this.flags = flags;
	}

	public void copy(Y.X_2 src, Y.SI copyInfo) {
		range.copy(((R_2) src).range);
		super.copy(src, copyInfo);
	}

	/**
	 * Called after the range has moved.
	 */
	protected abstract void C();

	public void init(ZK cells) {
		range.copy(cells);
	}

	public EAnchorType getType() {
		return type;
	}

	public void offset(int rowDelta, int colDelta) {
		range.add(rowDelta, colDelta);
		C();
	}

	public int getRow1() {
		return range.getRow1();
	}

	public int getCol1() {
		return range.getCol1();
	}

	public int getRow2() {
		return range.getRow2();
	}

	public int getCol2() {
		return range.getCol2();
	}

	public boolean intersects(int row1, int col1, int row2, int col2) {
		return range.intersects(row1, col1, row2, col2);
	}

	public boolean isContainedBy(int row1, int col1, int row2, int col2) {
		return range.isContainedBy(row1, col1, row2, col2);
	}

	/**
	 * A range anchor does not lock its cells; cell protection does.
	 */
	public boolean isProtected() {
		return false;
	}

	public boolean diesWithCells(short what) {
		return (flags & what) != 0;
	}

	/**
	 * A range anchor has no object of its own, so both ways put it into the index, once.
	 */
	public void insertAnchor(OH sheet, boolean add) {
		if (tree == null)
			sheet.m_anchors.insert(this);
	}

	public void deleteAnchor(OH sheet, boolean add) {
		if (tree != null)
			sheet.m_anchors.delete(this);
	}

	public void rtGetRect(N.LI rect) {
		rect.left = range.getCol1();
		rect.top = range.getRow1();
		rect.right = range.getCol2();
		rect.bottom = range.getRow2();
	}

	public void rtOnAdd(N.NZ tree) {
		this.tree = tree;
	}

	public void rtOnRemove(N.NZ tree) {
		this.tree = null;
	}

	public void setNextHit(N_2 hit) {
		nextHit = hit;
	}

	public N_2 getNextHit() {
		return nextHit;
	}
}
