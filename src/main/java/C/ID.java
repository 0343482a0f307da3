package C;

/**
 * Geometry of the chart painters; angles are degrees counter-clockwise from 3 o'clock, on a
 * device whose y grows downward.
 */
final class ID {
	private ID() {
	}

	static double getAdjacent(int hypotenuse, double angle) {
		return hypotenuse * Math.cos(Math.toRadians(angle));
	}

	static double getOpposite(int hypotenuse, double angle) {
		return -hypotenuse * Math.sin(Math.toRadians(angle));
	}

	/**
	 * Outlines a slice of the ellipse in rect, one point every 5 degrees or less; closed adds the
	 * centre so the slice is a wedge, else only the arc is kept.
	 */
	static void wedge(LB slice, N.RZ rect, double start, double sweep, boolean closed) {
		int steps = Math.max(1, (int) Math.ceil(Math.abs(sweep) / 5));
		int n = steps + 1 + (closed ? 1 : 0);
		int[] xs = new int[n], ys = new int[n];
		double cx = rect.x + rect.width / 2.0, cy = rect.y + rect.height / 2.0;
		for (int i = 0; i <= steps; i++) {
			double a = Math.toRadians(start + sweep * i / steps);
			xs[i] = (int) Math.round(cx + rect.width / 2.0 * Math.cos(a));
			ys[i] = (int) Math.round(cy - rect.height / 2.0 * Math.sin(a));
		}
		if (closed) {
			xs[n - 1] = (int) Math.round(cx);
			ys[n - 1] = (int) Math.round(cy);
		}
		slice.set(xs, ys, n);
	}

	/**
	 * Places a label beyond the end (x2, y2) of a spoke running from (x1, y1) at angle, so that
	 * the label's nearest edge touches that end.
	 */
	static void positionOutside(E_2 info, int x1, int y1, int x2, int y2, int length, double angle) {
		N.RZ r = info.rect;
		double c = Math.cos(Math.toRadians(angle)), s = -Math.sin(Math.toRadians(angle));
		int x = x2 + (int) Math.round(c * r.width / 2.0) - r.width / 2;
		int y = y2 + (int) Math.round(s * r.height / 2.0) - r.height / 2;
		r.setLocation(x, y);
	}
}
