package C;

/**
 * Page setup of a chart: margins in inches, paper, orientation, colour, page numbering,
 * resolution and copies.
 */
public class ZD extends Y.FD {
	public static final short kPaperLetter = 1;

	public short m_sRes;

	public short m_sVRes;

	private double leftMargin, rightMargin, topMargin, bottomMargin, headerMargin, footerMargin;

	private short paperSize;

	private int startPageNumber;

	private int numCopies;

	private boolean landscape, noColor, autoPageNumbering;

	public ZD() {
		init(null);
	}

	/**
	 * Sets the defaults of a new chart; localeInfo is the book's basic locale info.
	 */
	public void init(Object localeInfo) {
		leftMargin = rightMargin = 0.7;
		topMargin = bottomMargin = 0.75;
		headerMargin = footerMargin = 0.3;
		paperSize = kPaperLetter;
		startPageNumber = 1;
		numCopies = 1;
		landscape = true;
		noColor = false;
		autoPageNumbering = true;
		m_sRes = m_sVRes = 0;
	}

	public void copy(Y.X_2 src, Y.SI context) {
		ZD o = (ZD) src;
		leftMargin = o.leftMargin;
		rightMargin = o.rightMargin;
		topMargin = o.topMargin;
		bottomMargin = o.bottomMargin;
		headerMargin = o.headerMargin;
		footerMargin = o.footerMargin;
		paperSize = o.paperSize;
		startPageNumber = o.startPageNumber;
		numCopies = o.numCopies;
		landscape = o.landscape;
		noColor = o.noColor;
		autoPageNumbering = o.autoPageNumbering;
		m_sRes = o.m_sRes;
		m_sVRes = o.m_sVRes;
		super.copy(src, context);
	}

	public double getLeftMargin() {
		return leftMargin;
	}

	public double getRightMargin() {
		return rightMargin;
	}

	public double getTopMargin() {
		return topMargin;
	}

	public double getBottomMargin() {
		return bottomMargin;
	}

	public double getHeaderMargin() {
		return headerMargin;
	}

	public double getFooterMargin() {
		return footerMargin;
	}

	public short getPaperSize() {
		return paperSize;
	}

	public int getStartPageNumber() {
		return startPageNumber;
	}

	public int getNumCopies() {
		return numCopies;
	}

	public boolean isLandscape() {
		return landscape;
	}

	public boolean isNoColor() {
		return noColor;
	}

	public boolean isAutoPageNumbering() {
		return autoPageNumbering;
	}
}
