package com.selnotia.ss;

/**
 * Internal interface describing a collection of areas.
 */
public interface AreaCollection {

	/**
	 * Returns a constant view of the area at ndx.
	 * 
	 * @param ndx	The index of the area to retrieve.
	 * @return	The area at that index.
	 */
	public abstract ConstArea getAreaConst(int ndx);
	/**
	 * Copies the area at ndx into into.
	 * 
	 * @param ndx	The index of the area to retrieve.
	 * @param into	The area into which to copy.
	 */
	public abstract void getArea(int ndx, Area into);
	/**
	 * Returns the number of areas defined.
	 */
	public int getAreaCount();
}
