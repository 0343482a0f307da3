package com.selnotia.ss;

/**
 * The range an address of a book stands for (see Book.getRegion).
 */
public class Region {
	private final UE m_range;

	public Region(UE range) {
		m_range = range;
	}
}
