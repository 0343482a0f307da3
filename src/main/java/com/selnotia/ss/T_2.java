package com.selnotia.ss;

/**
 * Anchor of a part of a pivot range (the whole range, its body, a page field). It guards its
 * cells against edits that would break the range, hears in Z() that it was given new cells, and in
 * C() that its cells went away (it left the sheet's index without deleteAnchor).
 */
public abstract class T_2 extends R_2 implements O_2
{
	private final OH sheet;
	private boolean deleting;
	private boolean alive = true;

	protected T_2(OH sheet, int row1, int col1, int row2, int col2, EAnchorType type, int flags) {
		super(sheet, row1, col1, row2, col2, type, flags);
		this.sheet = sheet;
	}

	public boolean contains(int row, int col) {
		return alive && row >= getRow1() && row <= getRow2() && col >= getCol1() && col <= getCol2();
	}

	public void init(ZK cells) {
		super.init(cells);
		alive = true;
		Z();
	}

	/**
	 * Moves the anchor with its cells; the range moves its own parts, so no Z() follows.
	 */
	public void offset(int rowDelta, int colDelta) {
		super.init(new ZK(getRow1() + rowDelta, getCol1() + colDelta, getRow2() + rowDelta, getCol2() + colDelta));
	}

	/**
	 * The anchor was given new cells.
	 */
	protected void Z() {
		alive = true;
	}

	/**
	 * The anchor's cells went away; it no longer meets any cell.
	 */
	protected void C() {
		alive = false;
	}

	public boolean intersects(int row1, int col1, int row2, int col2) {
		return alive && super.intersects(row1, col1, row2, col2);
	}

	public void deleteAnchor(OH from, boolean add) {
		deleting = true;
		super.deleteAnchor(from, add);
		deleting = false;
	}

	public void rtOnRemove(N.NZ tree) {
		super.rtOnRemove(tree);
		if (!deleting)
			C();
	}

	/**
	 * Changing part of the anchor's cells breaks the range.
	 */
	public void checkShear(N_2.Params params) throws MD {
		if (intersects(params.getRow1(), params.getCol1(), params.getRow2(), params.getCol2())
			&& !isContainedBy(params.getRow1(), params.getCol1(), params.getRow2(), params.getCol2()))
			throw new T.JC(T.JC.ePartialChange);
	}

	/**
	 * A protected sheet keeps its pivot ranges unless it allows their use (0x2000).
	 */
	public void checkLocked(int row1, int col1, int row2, int col2, boolean showError) throws MD {
		if (sheet.isProtected() && !sheet.isAllowed(0x2000) && intersects(row1, col1, row2, col2))
			throw new T.JC(T.JC.ePartialChange);
	}

	public void checkNewArrayFormula(int row1, int col1, int row2, int col2) throws MD {
		if (intersects(row1, col1, row2, col2))
			throw new T.JC(T.JC.ePartialChange);
	}

	public void checkMultiSheetCellEdit(int row1, int col1, int row2, int col2) throws MD {
		if (intersects(row1, col1, row2, col2))
			throw new T.JC(T.JC.ePartialChange);
	}

	/**
	 * Entries go to the sheet; a subclass that takes them answers true.
	 */
	public boolean onEntry(int row, int col, UF value, boolean format) throws Y.SF {
		return false;
	}

	/**
	 * Formats apply to the cells as they are; the anchor takes none of them.
	 */
	public boolean onFormat(int row1, int col1, int row2, int col2, HC format) throws MD {
		return false;
	}

	public boolean onEditPaste(int row1, int col1, int row2, int col2, boolean hasTranspose) throws MD {
		checkShear(new N_2.Params(row1, col1, row2, col2));
		return false;
	}

	public boolean onEditPasteSpecial(int row1, int col1, int row2, int col2, short rangeType) throws MD {
		checkShear(new N_2.Params(row1, col1, row2, col2));
		return false;
	}
}
