package C;

/**
 * The shape-side view of a chart anchor (DI): the same four edges in model coordinates.
 */
public class VD implements J.YC {
	public int left, top, right, bottom;

	public VD(DI anchor) {
		left = anchor.left;
		top = anchor.top;
		right = anchor.right;
		bottom = anchor.bottom;
	}
}
