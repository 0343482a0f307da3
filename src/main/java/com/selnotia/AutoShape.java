package com.selnotia;

import com.selnotia.ss.FS;

/**
 * An auto shape on a sheet: it wraps the drawing object FS and its shape style.
 */
public class AutoShape {
	private FS shape;
	private short style;

	AutoShape(FS shape, short style) {
		this.shape = shape;
		this.style = style;
	}
}
