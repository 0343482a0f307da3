package C;

/**
 * The anchor of a shape drawn on a chart: its edges in model coordinates (0 to 4000 across the
 * chart).
 */
public class DI extends Y.FD implements J.A_2 {
	public int left, top, right, bottom;

	public DI() {
	}

	public DI(VD anchor) {
		copy(anchor);
	}

	public void copy(Y.X_2 source, Y.SI copyInfo) {
		DI o = (DI) source;
		left = o.left;
		top = o.top;
		right = o.right;
		bottom = o.bottom;
		super.copy(source, copyInfo);
	}

	public void copy(VD anchor) {
		left = anchor.left;
		top = anchor.top;
		right = anchor.right;
		bottom = anchor.bottom;
	}

	/**
	 * Scales the edges, rounding to the nearest unit, after the chart was resized by these
	 * factors.
	 */
	public void fixup(double scaleX, double scaleY) {
		left = (int) Math.round(left * scaleX);
		right = (int) Math.round(right * scaleX);
		top = (int) Math.round(top * scaleY);
		bottom = (int) Math.round(bottom * scaleY);
	}
}
