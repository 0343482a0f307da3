package com.selnotia.ss;

/**
 * The public handle of a graphic object of a sheet, over its drawing object. The objects of a
 * sheet are its top-level shapes in z order.
 */
public class FS {
	final J.DB shape;

	public FS(J.DB shape) {
		this.shape = shape;
	}

	public J.DB getShapeImpl() {
		return shape;
	}

	/**
	 * The handle of the shape above this one in its drawing, null for the topmost.
	 */
	public FS getNextObject() {
		J.II_2 drawing = shape.m_dg;
		int next = drawing.getZOrderPosition(shape) + 1;
		return next < drawing.getShapeCount() ? drawing.getShapeImpl(next).getClientData().getBook() : null;
	}

	/**
	 * Object types are the file's object kinds less one: 0 line, 1 rectangle, 2 oval, 3 arc, 4
	 * chart, 5 text box, 6 button, 7 picture, 8 polygon, 10 check box, 11 option button, 13
	 * label, 15 spinner, 16 scroll bar, 17 list box, 18 group box, 19 drop-down list.
	 */
	public static boolean isValidObjectType(short type) {
		return type >= 0 && type <= 8 || type == 10 || type == 11 || type == 13 || type >= 15 && type <= 19;
	}

	public void setImage(byte[] data) {
		((J.JC) shape).setImage(data);
	}

	public void setImageFileName(String name) {
		((J.JC) shape).setImageFileName(name);
	}
}
