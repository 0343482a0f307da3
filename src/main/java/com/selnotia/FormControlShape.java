package com.selnotia;

import com.selnotia.ss.FS;

/**
 * A form control on a sheet: it wraps the drawing object FS and its control type.
 */
public class FormControlShape {
	private FS shape;
	private short controlType;

	FormControlShape(FS shape, short controlType) {
		this.shape = shape;
		this.controlType = controlType;
	}
}
