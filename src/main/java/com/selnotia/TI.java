package com.selnotia;

import J.LC;

import N.QZ;

/**
 * Shape description of a HitShape: its kind I (0 and 3 rectangle, 1 ellipse, 2 line), its
 * drawing properties and its bounds. Two descriptions are equal when all three are.
 */
class TI {
	short I;
	LC settings;
	QZ bounds;

	TI(short shape, LC settings, QZ bounds) {
		this.I = shape;
		this.settings = settings;
		this.bounds = bounds;
	}

	/**
	 * An object that is not a plain shape is hit-tested as a rectangle.
	 */
	TI(LC settings, QZ bounds) {
		this((short) 0, settings, bounds);
	}

	public int hashCode() {
		return (((I * 31 + bounds.left) * 31 + bounds.top) * 31 + bounds.right) * 31 + bounds.bottom;
	}

	public boolean equals(Object obj) {
		if (!(obj instanceof TI))
			return false;
		TI other = (TI) obj;
		return I == other.I && bounds.left == other.bounds.left && bounds.top == other.bounds.top
			&& bounds.right == other.bounds.right && bounds.bottom == other.bounds.bottom
			&& settings.equals(other.settings);
	}
}
