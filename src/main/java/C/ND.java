package C;

/**
 * A selection at a device point (m_x, m_y) and the item found there, with the selection
 * regions the painters add to a region.
 */
class ND {
	int m_x, m_y;

	Object m_item;

	/**
	 * Size of a selection handle in pixels.
	 */
	private static final int HANDLE = 6;

	static void D(N.TZ region, NI label) {
		add(region, label.rect);
	}

	static void D(N.TZ region, E_2 label) {
		add(region, label.rect);
	}

	/**
	 * A handle on the middle of the slice's arc.
	 */
	static void getSelRgn4MidPieSlice(N.TZ region, N.CZ shape) {
		LB slice = (LB) shape;
		int mid = (slice.count - (slice.count > 2 ? 1 : 0)) / 2;
		region.add(slice.xs[mid] - HANDLE / 2, slice.ys[mid] - HANDLE / 2, slice.xs[mid] + HANDLE / 2,
				slice.ys[mid] + HANDLE / 2);
	}

	/**
	 * A handle on each corner of the slice's outline.
	 */
	static void getSelRgn4PieSlice(N.TZ region, N.CZ shape) {
		LB slice = (LB) shape;
		for (int i = 0; i < slice.count; i += Math.max(1, slice.count - 1))
			region.add(slice.xs[i] - HANDLE / 2, slice.ys[i] - HANDLE / 2, slice.xs[i] + HANDLE / 2,
					slice.ys[i] + HANDLE / 2);
	}

	private static void add(N.TZ region, N.RZ r) {
		region.add(r.x, r.y, r.x + r.width, r.y + r.height);
	}
}
