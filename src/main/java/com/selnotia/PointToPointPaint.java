/*
 * Paints a two-colour gradient whose bands run at a given angle across the filled bounds. The
 * constructor normalises angle and shift, then builds a 256-entry table of packed ARGB colours one
 * channel at a time from flattened cubic curves. createContext maps the bounds to device space and
 * keeps the cached Context while the mapped corners stay the same. The Context turns each pixel's
 * distance from an axis line into a table index and fills a reused raster, with row or column
 * shortcuts at multiples of 90 degrees.
 */
package com.selnotia;

import Y.FD;

import java.awt.Color;
import java.awt.Paint;
import java.awt.PaintContext;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.geom.AffineTransform;
import java.awt.geom.CubicCurve2D;
import java.awt.geom.Line2D;
import java.awt.geom.PathIterator;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.awt.image.ColorModel;
import java.awt.image.DataBufferInt;
import java.awt.image.Raster;
import java.awt.image.SinglePixelPackedSampleModel;
import java.awt.image.WritableRaster;
import java.util.Arrays;

public class PointToPointPaint extends FD implements Paint {
	protected Color startColor, endColor;

	protected double angle;

	protected int shift;

	protected boolean proportional;

	/**
	 * Packed ARGB per position, with alpha at bit 24, red 16, green 8 and blue 0; the index is the
	 * pixel's fraction of the gradient span times 256, clamped to 255.
	 */
	int[] lookup = new int[256];

	protected Context context;

	public static PointToPointPaint createPointToPoint(
		int sCol,
		int eCol,
		double angle,
		int shift,
		boolean isProp) {
		return new PointToPointPaint(sCol, eCol, angle, shift, isProp);
	}

	CubicCurve2D.Double curve = new CubicCurve2D.Double();
	double coords[] = new double[6];
	void buildChannel(
		int shift,
		int sColor,
		int eColor,
		int sDist,
		int eDist,
		boolean isAlpha) {

		// A negative eDist makes the run go from the top of the table downward, so the colours
		// swap and indices come from 255 plus the distance; with sDist 0 and eDist -70 the fill
		// covers indices 255 down to 76.
		double c1 = (eDist >= 0) ? sColor : eColor;
		double c2 = (eDist >= 0) ? eColor : sColor;
		double d1 = ((double) sDist) / 100.0;
		double d2 = ((double) eDist) / 100.0;
		double dx = d2 - d1;
		double s1 = 255.0 * d1;
		double s2 = 255.0 * d2;

		curve.x1 = s1;
		curve.y1 = c1;
		// Alpha eases in and out, with control points 30% of the span inside each end; colour
		// channels instead raise the control point at the lower end by 30% of the colour
		// difference.
		if (isAlpha) {
			curve.ctrlx1 = s1 + (255.0 * 0.3) * dx;
			curve.ctrly1 = c1;
		} else {
			curve.ctrlx1 = s1 + ((c2 > c1) ? (255.0 * 0) : (255.0 * 0.3)) * dx;
			curve.ctrly1 = c1 + ((c2 > c1) ? ((c2 - c1) * 0.3) : (0));
		}
		if (isAlpha) {
			curve.ctrlx2 = s2 - (255 * 0.3) * dx;
			curve.ctrly2 = c2;
		} else {
			curve.ctrlx2 =
				s2 - ((c1 > c2) ? (255.0 * 0) : (255.0 * 0.3)) * dx;
			curve.ctrly2 = c2 + ((c1 > c2) ? ((c1 - c2) * 0.3) : (0));
		}
		curve.x2 = s2;
		curve.y2 = c2;

		int offset = (eDist >= 0) ? 0 : 255;
		int j;
		int k = (int) ((eDist >= 0) ? 255.0 * d1 : 255.0 + 255.0 * d2);
		int m = (int) ((eDist >= 0) ? 255.0 * d2 : 255.0 + 255.0 * d1);
		int l = (eDist >= 0) ? k - 1 : -(m + 1);

		PathIterator it = curve.getPathIterator(null, 0.0);
		do {
			int x, y;
			switch (it.currentSegment(coords)) {
				case PathIterator.SEG_MOVETO :
				case PathIterator.SEG_LINETO :
					x = (int) coords[0] + offset;
					y = (int) coords[1];
					break;
				case PathIterator.SEG_QUADTO :
					x = (int) coords[2] + offset;
					y = (int) coords[3];
					break;
				case PathIterator.SEG_CUBICTO :
					x = (int) coords[4] + offset;
					y = (int) coords[5];
					break;
				default :
					x = m;
					y = (int) c2;
					break;
			}
			// Every index from the last one written up to the segment's end x takes that end's y,
			// so the table is a stepwise trace of the curve; the |= needs this channel's bits
			// still clear.
			if (x != Math.abs(l)) {
				do
					lookup[Math.abs(++l)] |= (y << shift);
				while (Math.abs(l) != x);
			}
			it.next();
		} while (!it.isDone());

		j = (eDist >= 0) ? m : k;
		lookup[j] = lookup[j] & ~(0xff << shift) | ((int) c2 << shift);
	}

	protected PointToPointPaint(
		int sCol,
		int eCol,
		double angle,
		int shift,
		boolean isProp) {
		startColor = new Color(sCol, true);
		endColor = new Color(eCol, true);
		this.shift = shift;
		// The angle is rounded to whole degrees and folded into 0 to 359; a negative angle also
		// moves shift into its mirror range, so -45 with shift 30 becomes 315 with shift -70.
		this.angle = Math.round(angle);
		if (this.angle < 0) {
			this.shift = (this.shift + 200) % 200 - 100;
			while (this.angle < 0)
				this.angle += 360;
		} else
			while (this.angle >= 360)
				this.angle -= 360;
		proportional = isProp;

		int sr, sg, sb, sa, er, eg, eb, ea;
		sr = startColor.getRed();
		sg = startColor.getGreen();
		sb = startColor.getBlue();
		sa = startColor.getAlpha();
		er = endColor.getRed();
		eg = endColor.getGreen();
		eb = endColor.getBlue();
		ea = endColor.getAlpha();

		// Shift marks where the end colour sits. The first pass runs from start to end over
		// 0..shift, and the second runs back from end to start over shift..100. So shift 50 gives
		// a start-end-start gradient, shift 100 skips the second pass, and shift 0 runs from end
		// to start.
		if (this.shift != 0) {
			buildChannel(24, sa, ea, 0, this.shift, true);
			buildChannel(16, sr, er, 0, this.shift, false);
			buildChannel(8, sg, eg, 0, this.shift, false);
			buildChannel(0, sb, eb, 0, this.shift, false);
		}

		if (Math.abs(this.shift) != 100) {
			byte tmp = (byte) (this.shift >= 0 ? 100 : -100);
			buildChannel(24, ea, sa, this.shift, tmp, true);
			buildChannel(16, er, sr, this.shift, tmp, false);
			buildChannel(8, eg, sg, this.shift, tmp, false);
			buildChannel(0, eb, sb, this.shift, tmp, false);
		}
	}

	/******************** PAINT Methods ****/

	public PaintContext createContext(
		ColorModel cm,
		final Rectangle deviceBounds,
		final Rectangle2D userBounds,
		final AffineTransform xform,
		final RenderingHints hints) {

		// The corners of the user bounds are mapped to device space, where getRaster works; a
		// changed mapping or a disposed context (start null) forces a new Context.
		Point2D.Double start =
			new Point2D.Double(userBounds.getMinX(), userBounds.getMinY());
		Point2D.Double end =
			new Point2D.Double(userBounds.getMaxX(), userBounds.getMaxY());

		xform.transform(start, start);
		xform.transform(end, end);

		if (context == null
			|| context.start == null
			|| !context.start.equals(start)
			|| !context.end.equals(end))
			context = new Context(start, end);
		return context;
	}

	public int getTransparency() {
		return ((startColor.getAlpha() & endColor.getAlpha()) != 0xff)
			? TRANSLUCENT
			: OPAQUE;
	}

	protected class Context implements PaintContext {
		// all in user (transformed) space
		Point2D start, end;
		Line2D axis, endLine;
		double length;

		WritableRaster raster;

		public void dispose() {
			start = end = null;
			endLine = axis = null;
			raster = null;
		}

		public ColorModel getColorModel() {
			return ColorModel.getRGBdefault();
		}

		public Raster getRaster(
			int x,
			int y,
			int width,
			int height) {
			if (raster == null
				|| raster.getWidth() < width
				|| raster.getHeight() < height) {
				raster =
					getColorModel().createCompatibleWritableRaster(
						width,
						height);
			}

			int[] pixels =
				((DataBufferInt) raster.getDataBuffer()).getData();
			SinglePixelPackedSampleModel sm =
				(SinglePixelPackedSampleModel) raster.getSampleModel();

			if (PointToPointPaint.this.angle % 180 == 0) {
				fillHoriz(sm, pixels, x, y, width, height);
			} else if (PointToPointPaint.this.angle % 180 == 90) {
				fillVert(sm, pixels, x, y, width, height);
			} else {
				// For other angles each row is split into runs of pixels that map to the same
				// table index, and each run is filled with one value; for example, a pixel half
				// the length from the axis gives index 128.
				for (int j = 0; j < height; j++) {
					int offset = sm.getOffset(0, j);
					int a, b;
					for (int i = 0; i < width; i = b) {
						a =
							(int) (axis.ptLineDist(x + i, y + j) / length *
							lookup.length);
						for (b = i + 1; b < width; b++) {
							int p =
								(int) (axis.ptLineDist(x + b, y + j) / length *
								lookup.length);
							if (p != a)
								break;
						}
						a = lookup[(a < lookup.length ? a : lookup.length - 1)];
						if (b - i == 1)
							pixels[offset + i] = a;
						else
							Arrays.fill(pixels, offset + i, offset + b, a);
					}
				}
			}
			return raster;
		}

		public void fillHoriz(
			SinglePixelPackedSampleModel sm,
			int[] pixels,
			int x,
			int y,
			int width,
			int height) {
			for (int j = 0; j < height; j++) {
				int p =
					(int) (axis.ptLineDist(x, y + j) / length *
						lookup.length);
				int offset = sm.getOffset(0, j);
				Arrays.fill(
					pixels,
					offset,
					offset + width,
					lookup[(p < lookup.length
						? p
						: lookup.length - 1)]);
			}
		}

		public void fillVert(
			SinglePixelPackedSampleModel sm,
			int[] pixels,
			int x,
			int y,
			int width,
			int height) {
			int offset = sm.getOffset(0, 0), p;
			for (int i = 0; i < width; i++) {
				p = (int) (axis.ptLineDist(x + i, y) / length *
					PointToPointPaint.this.lookup.length);
				pixels[offset + i] =
					PointToPointPaint.this.lookup[(p
						< PointToPointPaint.this.lookup.length
						? p
						: PointToPointPaint.this.lookup.length - 1)];
			}
			for (int j = 1; j < height; j++) {
				System.arraycopy(
					pixels,
					offset,
					pixels,
					sm.getOffset(0, j),
					width);
			}
		}

		public Context(Point2D start, Point2D end) {
			this.start = start;
			this.end = end;

			double sX = start.getX(), sY = start.getY();
			double eX = end.getX(), eY = end.getY();

			// Below 90 degrees the axis goes through start and the span ends at end; each further
			// quadrant turns to the next corner pair, so for 180 to 269 the axis goes through end
			// and the span ends at start.
			if (angle >= 90) {
				if (angle < 180) {
					sX = start.getX();
					sY = end.getY();
					eX = end.getX();
					eY = start.getY();
				} else if (angle < 270) {
					sX = end.getX();
					sY = end.getY();
					eX = start.getX();
					eY = start.getY();
				} else {
					sX = end.getX();
					sY = start.getY();
					eX = start.getX();
					eY = end.getY();
				}
			}

			// This is a 500-unit direction vector at the angle; y is negated so that positive
			// angles point up in device space.
			double dW = Math.cos(angle * Math.PI / 180.0) * 500.0;
			double dH = Math.sin(angle * Math.PI / 180.0) * -500.0;

			// Proportional mode scales the vertical step by height over width, so the angle
			// follows the box's aspect ratio.
			if (proportional)
				dH = dH * Math.abs(eY - sY) / Math.abs(eX - sX);

			axis = new Line2D.Double(sX, sY, sX + dW, sY + dH);
			endLine =
				new Line2D.Double(eX, eY, eX + dW, eY + dH);
			length = axis.ptLineDist(eX, eY);
		}
	}
}
