package com.selnotia.ss;

/**
 * A holder of one formula that the calc engine evaluates and rewrites in place: formula cells,
 * conditional format formulas and shape formulas.
 */
public interface RZ {
	OH getSheet();

	QZ getFormula();

	/**
	 * Puts formula in place of the held one and returns the one it replaced.
	 */
	QZ swapFormula(QZ formula);

	boolean hasChangeCount();

	void setLastChangeCount(int count);
}
