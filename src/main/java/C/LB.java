package C;

/**
 * A pie slice: the rectangle of its circle (C), its start angle (I) and sweep (Z) in degrees,
 * and the polygon that ID.wedge builds from them.
 */
class LB implements N.CZ {
	final N.RZ C = new N.RZ();

	double I, Z;

	int[] xs = new int[0], ys = new int[0];

	int count;

	private final N.RZ bounds = new N.RZ();

	N.RZ getBounds() {
		return bounds;
	}

	boolean contains(int x, int y) {
		return new java.awt.Polygon(xs, ys, count).contains(x, y);
	}

	/**
	 * Takes a new outline and its bounds.
	 */
	void set(int[] xs, int[] ys, int count) {
		this.xs = xs;
		this.ys = ys;
		this.count = count;
		java.awt.Rectangle r = new java.awt.Polygon(xs, ys, count).getBounds();
		bounds.setBounds(r.x, r.y, r.width, r.height);
	}
}
