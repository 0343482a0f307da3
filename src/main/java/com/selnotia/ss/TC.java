package com.selnotia.ss;

/**
 * Where a shape sits on a sheet: the cells of its corners (the rectangle) with offsets into them,
 * m_nC1/m_nC2 in 1/1024 of the column width and m_nR1/m_nR2 in 1/256 of the row height. A shape
 * that does not size with its cells keeps its size m_nWidth x m_nHeight in pixels, from which
 * fixup finds its far corner again.
 */
public class TC extends ZK implements J.A_2, N.KI {
	public short m_nC1;
	public short m_nR1;
	public short m_nC2;
	public short m_nR2;
	public long m_nWidth;
	public long m_nHeight;
	public boolean m_bDontMove;
	public boolean m_bDontSize;

	public TC() {
	}

	public void copy(Y.X_2 src, Y.SI copyInfo) {
		TC a = (TC) src;
		m_nC1 = a.m_nC1;
		m_nR1 = a.m_nR1;
		m_nC2 = a.m_nC2;
		m_nR2 = a.m_nR2;
		m_nWidth = a.m_nWidth;
		m_nHeight = a.m_nHeight;
		m_bDontMove = a.m_bDontMove;
		m_bDontSize = a.m_bDontSize;
		super.copy(src, copyInfo);
	}

	public void clear() {
		set(0, 0, 0, 0);
		m_nC1 = m_nR1 = m_nC2 = m_nR2 = 0;
		m_nWidth = m_nHeight = 0;
		m_bDontMove = m_bDontSize = false;
	}

	/** moves the far corner by rows and columns */
	public void addSize(int rows, int cols) {
		m_nRow2 += rows;
		m_nCol2 += cols;
	}

	public void cropTop(int rows) {
		m_nRow1 += rows;
		m_nR1 = 0;
	}

	public void cropLeft(int cols) {
		m_nCol1 += cols;
		m_nC1 = 0;
	}

	public void cropBottom(int rows) {
		m_nRow2 -= rows;
		m_nR2 = 256;
	}

	public void cropRight(int cols) {
		m_nCol2 -= cols;
		m_nC2 = 1024;
	}

	/**
	 * Keeps the size in pixels the anchor has now, so that fixup can restore it after rows or
	 * columns change.
	 */
	public void prepareForFixup(OH sheet) {
		long w = 0;
		for (int c = m_nCol1; c < m_nCol2; c++)
			w += sheet.getColPixels(c);
		m_nWidth = w - (long) m_nC1 * sheet.getColPixels(m_nCol1) / 1024 + (long) m_nC2 * sheet.getColPixels(m_nCol2) / 1024;
		long h = 0;
		for (int r = m_nRow1; r < m_nRow2; r++)
			h += sheet.getRowPixels(r);
		m_nHeight = h - (long) m_nR1 * sheet.getRowPixels(m_nRow1) / 256 + (long) m_nR2 * sheet.getRowPixels(m_nRow2) / 256;
	}

	/**
	 * For an anchor that does not size with its cells, finds the far corner that lies m_nWidth
	 * by m_nHeight pixels from the near one with the sheet's present row heights and column
	 * widths.
	 */
	public void fixup(OH sheet) {
		if (!m_bDontSize)
			return;
		long x = (long) m_nC1 * sheet.getColPixels(m_nCol1) / 1024 + m_nWidth;
		int c = m_nCol1;
		while (c < 32767 && x >= sheet.getColPixels(c)) {
			x -= sheet.getColPixels(c);
			c++;
		}
		m_nCol2 = c;
		m_nC2 = (short) (sheet.getColPixels(c) == 0 ? 0 : x * 1024 / sheet.getColPixels(c));
		long y = (long) m_nR1 * sheet.getRowPixels(m_nRow1) / 256 + m_nHeight;
		int r = m_nRow1;
		while (r < 1073741823 && y >= sheet.getRowPixels(r)) {
			y -= sheet.getRowPixels(r);
			r++;
		}
		m_nRow2 = r;
		m_nR2 = (short) (sheet.getRowPixels(r) == 0 ? 0 : y * 256 / sheet.getRowPixels(r));
	}

	/* The rectangle as the anchor index sees it: columns across, rows down. */

	public void rtGetRect(N.LI rect) {
		rect.left = m_nCol1;
		rect.top = m_nRow1;
		rect.right = m_nCol2;
		rect.bottom = m_nRow2;
	}

	private static long area(long left, long top, long right, long bottom) {
		return (right - left + 1) * (bottom - top + 1);
	}

	public long rtGetArea() {
		return area(m_nCol1, m_nRow1, m_nCol2, m_nRow2);
	}

	public long rtGetUnionArea(N.LI rect) {
		return area(Math.min(m_nCol1, rect.left), Math.min(m_nRow1, rect.top), Math.max(m_nCol2, rect.right),
			Math.max(m_nRow2, rect.bottom));
	}

	private static N.LI rectOf(N.NZ.Item item) {
		N.LI rect = new N.LI();
		if (item instanceof TC)
			((TC) item).rtGetRect(rect);
		else
			((N_2) item).rtGetRect(rect);
		return rect;
	}

	public long rtGetUnionArea(N.NZ.Item item) {
		return rtGetUnionArea(rectOf(item));
	}

	public long rtGetIntersectionArea(N.NZ.Item item) {
		N.LI r = rectOf(item);
		long left = Math.max(m_nCol1, r.left), top = Math.max(m_nRow1, r.top);
		long right = Math.min(m_nCol2, r.right), bottom = Math.min(m_nRow2, r.bottom);
		return left > right || top > bottom ? 0 : area(left, top, right, bottom);
	}

	public void rtUnion(N.LI rect) {
		rect.left = Math.min(rect.left, m_nCol1);
		rect.top = Math.min(rect.top, m_nRow1);
		rect.right = Math.max(rect.right, m_nCol2);
		rect.bottom = Math.max(rect.bottom, m_nRow2);
	}

	public boolean rtIntersects(N.LI rect) {
		return rect.left <= m_nCol2 && rect.right >= m_nCol1 && rect.top <= m_nRow2 && rect.bottom >= m_nRow1;
	}

	public boolean rtIsContainedBy(N.LI rect) {
		return m_nCol1 >= rect.left && m_nCol2 <= rect.right && m_nRow1 >= rect.top && m_nRow2 <= rect.bottom;
	}

	/**
	 * True when the region is an anchor rectangle lying inside this one.
	 */
	public boolean rtContains(N.KI region) {
		return region instanceof ZK && contains((ZK) region);
	}
}
