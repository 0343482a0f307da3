package com.selnotia.ss;

/**
 * The public interface of the drawing of a view's sheet (see EF).
 */
public interface SF extends J.V_2 {
	J.JI eShapeComment = new J.JI((short) 4);

	/**
	 * An anchor from corner positions, see NG.
	 */
	NG createShapeAnchor(double x1, double y1, double x2, double y2);

	J.WC addFormControl(KF type, NG anchor) throws Y.D_2;

	XF.API addChart(NG anchor) throws Y.D_2;

	EF getDrawingModelImpl();
}
