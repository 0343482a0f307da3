package com.selnotia.ss;

import java.util.ArrayList;

/**
 * The colour scale of a condition: its thresholds (IB) from the lowest up.
 */
public class ZB {
	private final ArrayList criteria = new ArrayList();

	public ArrayList getCriteria() {
		return criteria;
	}
}
