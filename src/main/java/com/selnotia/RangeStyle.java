package com.selnotia;

import com.selnotia.ss.HC;

/**
 * The format of a range of cells, as WorkBook reads and applies it: it wraps the range cell
 * format HC.
 */
public class RangeStyle {
	private HC format;

	RangeStyle(HC format) {
		this.format = format;
	}

	HC I() {
		return format;
	}

	/**
	 * Sets the vertical alignment: 0 top, 1 center, 2 bottom (3 justify, 4 distributed).
	 */
	public void setVerticalAlignment(short align) {
		format.getAlignFormat().setVerticalAlignment(align);
	}
}
