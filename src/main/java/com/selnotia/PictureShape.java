package com.selnotia;

import com.selnotia.ss.FS;

/**
 * A picture on a sheet: it wraps the drawing object FS and the object type it was made with.
 */
public class PictureShape {
	private FS shape;
	private short type;

	PictureShape(FS shape, short type) {
		this.shape = shape;
		this.type = type;
	}
}
