package com.selnotia.ss;

/**
 * A selection: a list of rectangular areas, kept in the order they were added.
 */
public class ZG extends Y.KB {
	final ZK.Array m_areas = new ZK.Array(new CK[4]);

	public ZG() {
	}

	public int getAreaCount() {
		return m_areas.getSize();
	}

	public ZK getArea(int i) {
		return m_areas.get(i);
	}

	public CK getAreaConst(int i) {
		return (CK) m_areas.get(i);
	}

	public ZK.Array getAreas() {
		return m_areas;
	}

	public void add(ZK area) {
		m_areas.add(new CK(area));
	}

	public void add(int row1, int col1, int row2, int col2) {
		m_areas.add(new CK(row1, col1, row2, col2));
	}

	public void add(ZG src) {
		for (int i = 0; i < src.getAreaCount(); i++)
			add(src.getArea(i));
	}

	public void clear() {
		m_areas.clear();
	}

	public void copy(ZG src, Y.SI copyInfo) {
		if (src == this)
			return;
		m_areas.clear();
		add(src);
	}

	public void copy(Y.X_2 src, Y.SI copyInfo) {
		copy((ZG) src, copyInfo);
		super.copy(src, copyInfo);
	}

	public boolean contains(int row, int col) {
		for (int i = m_areas.getSize(); i-- > 0; )
			if (m_areas.get(i).contains(row, col))
				return true;
		return false;
	}

	public boolean intersects(int row1, int col1, int row2, int col2) {
		for (int i = m_areas.getSize(); i-- > 0; )
			if (m_areas.get(i).intersects(row1, col1, row2, col2))
				return true;
		return false;
	}

	/**
	 * Removes the rectangle from every area. An area that overlaps it is replaced by the up to
	 * four pieces left above, below, left and right of the overlap.
	 */
	public void subtract(ZK r) {
		for (int i = m_areas.getSize(); i-- > 0; ) {
			ZK a = m_areas.get(i);
			if (!a.intersects(r.getRow1(), r.getCol1(), r.getRow2(), r.getCol2()))
				continue;
			m_areas.remove(i);
			int top = Math.max(a.getRow1(), r.getRow1());
			int bottom = Math.min(a.getRow2(), r.getRow2());
			if (a.getRow1() < top)
				add(a.getRow1(), a.getCol1(), top - 1, a.getCol2());
			if (a.getRow2() > bottom)
				add(bottom + 1, a.getCol1(), a.getRow2(), a.getCol2());
			if (a.getCol1() < r.getCol1())
				add(top, a.getCol1(), bottom, r.getCol1() - 1);
			if (a.getCol2() > r.getCol2())
				add(top, r.getCol2() + 1, bottom, a.getCol2());
		}
	}
}
