package com.selnotia.ss;

/**
 * Thrown by a call on the selection of a view when nothing is selected.
 */
public class LG extends Y.SF {
	public LG() {
	}
}
