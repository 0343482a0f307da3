package com.selnotia.ss;

/**
 * One area of a selection, as handed out by ZG.getAreaConst.
 */
public class CK extends ZK {
	public CK(int row1, int col1, int row2, int col2) {
		super(row1, col1, row2, col2);
	}

	public CK(ZK src) {
		super(src);
	}

	/**
	 * True when every area of the selection lies inside this one.
	 */
	public boolean contains(ZG areas) {
		for (int i = areas.getAreaCount(); i-- > 0; )
			if (!contains(areas.getArea(i)))
				return false;
		return true;
	}
}
