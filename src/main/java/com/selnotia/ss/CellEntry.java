package com.selnotia.ss;

/**
 * A value to put into a cell with the runs of fonts of its text, if any.
 */
public class CellEntry {
	public final Y.DS m_value;
	public final N.PI m_runs;

	public CellEntry(Y.DS value, N.PI runs) {
		m_value = value;
		m_runs = runs;
	}
}
