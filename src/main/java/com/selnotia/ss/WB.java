package com.selnotia.ss;

/**
 * One conditionalFormatting block of a sheet: its conditions in priority order and the ranges
 * they apply to.
 */
public class WB {
	private final PB[] formats;
	final ZK[] ranges;

	public WB(PB[] formats, ZK[] ranges) {
		this.formats = formats;
		this.ranges = ranges;
	}

	public int getConditionalFormatCount() {
		return formats.length;
	}

	public PB getConditionalFormat(int index) {
		return formats[index];
	}
}
