package com.selnotia.ss;

/**
 * Owner of a shape protection format (XA): the sheet (I) whose protection decides whether the
 * format may be read from or written to shapes.
 */
public class QG {
	final OH I;

	QG(OH sheet) {
		I = sheet;
	}
}
