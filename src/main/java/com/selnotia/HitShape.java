/*
 * Wraps a drawing object in an AWT shape for hit testing. The constructor copies settings from the
 * object. For type 1 it picks a rectangle, ellipse or line from the object's shape code, and
 * otherwise a rectangle; each is sized to the bounds and placed at the origin. hit() then tests a
 * point by containment or against the outline, and set() reshapes the shape in place. Hashing and
 * equality go through shapeInfo, so a HitShape also equals a bare TI that matches its shapeInfo.
 */
package com.selnotia;

import J.DB;
import J.LC;
import J.XC;

import K.Z_2;

import N.QZ;

import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.geom.Ellipse2D;
import java.awt.geom.Line2D;
import java.awt.geom.PathIterator;

/**
 * Drawing object wrapper with a shape that can be hit-tested.
 */
public class HitShape extends XC {

	/**
	 * Drawing properties copied from the object.
	 * */
	LC settings = new LC();

	/**
	 * Shape description used for hashing and equality.
	 */
	TI shapeInfo;

	/**
	 * The geometric shape used for hit testing.
	 */
	Shape shape;

	/**
	 * HitShape Constructor
	 * 
	 * @param obj
	 *            drawing object
	 * @param bounds
	 *            bounds of the object
	 */
	public HitShape(DB obj, QZ bounds) {
		LC lc = settings;
		settings.copySet(obj, (short) 320);

		// Codes 0 and 3 both give a rectangle, so hit tests treat them alike.
		if (obj.m_eType == 1) {
			switch (obj.m_eShape) {
				case 0 :
				case 3 :
					shape = new Rectangle(bounds.getWidth(), bounds.getHeight());
					break;
				case 1 :
					shape =
						new Ellipse2D.Double(
							0,
							0,
							bounds.getWidth(),
							bounds.getHeight());
					break;
				case 2 :
					shape =
						new Line2D.Double(0, 0, bounds.getWidth(), bounds.getHeight());
					break;
			}
			shapeInfo = new TI(obj.m_eShape, settings, new QZ(bounds));
		} else {
			shapeInfo = new TI(settings, new QZ(bounds));
			shape = new Rectangle(bounds.getWidth(), bounds.getHeight());
		}
	}

	private double coords[] = new double[6];
	public boolean hit(int x, int y, boolean fXFilled) {
		if (fXFilled)
			return shape.contains(x, y);

		// Unfilled shapes are hit only on their outline. The path is flattened with flatness 1 so
		// an ellipse becomes straight segments, and each segment from the previous point is
		// tested, starting at 0,0 with coordinates truncated to int.
		PathIterator pi = shape.getPathIterator(null, 1);
		int xo = 0, yo = 0, xn, yn;
		while (!pi.isDone()) {
			int nSeg = pi.currentSegment(coords);
			xn = (int) coords[0];
			yn = (int) coords[1];
			if (nSeg == PathIterator.SEG_LINETO
				|| nSeg == PathIterator.SEG_CLOSE) {
				if (Z_2.isPointOnLine(xo, yo, xn, yn, x, y))
					return true;
			}
			xo = xn;
			yo = yn;
			pi.next();
		}
		return false;
	}
	
	public int hashCode() {
		return shapeInfo.hashCode();
	}

	public boolean equals(Object obj) {
		if (obj instanceof TI)
			return shapeInfo.equals(obj);
		else
			return (obj instanceof HitShape)
			? shapeInfo.equals(((HitShape) obj).shapeInfo)
			: false;
	}

	public void set(int x, int y, int xn, int yn) {
		switch (shapeInfo.I) {
			case 0 :
			case 3 :
				((Rectangle) shape).setBounds(x, y, xn - x, yn - y);
				break;
			case 1 :
				((Ellipse2D.Double) shape).setFrame(x, y, xn - x, yn - y);
				break;
			case 2 :
				((Line2D.Double) shape).setLine(x, y, xn, yn);
				break;
		}

	}
}
