/*
 * Holds the page setup of a sheet with its defaults: 0.75 inch side margins, 1 inch top and bottom
 * margins, 0.5 inch header and footer margins, paper code 1, scale 100 and one page each way for
 * fitting. Many setters come in pairs under two names that write the same field, such as
 * setLeftMargin and setLeftPageMargin. The paper getters first look the code up in PAPER and fall
 * back to the stored custom size only when the code has no row there. copy takes over every
 * setting, including the page breaks.
 */
package com.selnotia.ss;

/**
 * Print settings of one sheet. Margins are in inches; paper sizes use the BIFF paper codes, and a
 * custom size (code 0) keeps its width and height in twips.
 */
public class TA {
	/**
	 * Header and footer start as empty strings, so they are never null unless a setter is passed
	 * null.
	 */
	private String header = "";
	private String footer = "";
	private double leftMargin = 0.75;
	private double rightMargin = 0.75;
	private double topMargin = 1.0;
	private double bottomMargin = 1.0;
	private double headerMargin = 0.5;
	private double footerMargin = 0.5;
	/**
	 * Code 1 has a PAPER row, so a new object reports a letter size of 12240 by 15840 twips.
	 */
	private short paperSize = 1;
	/**
	 * Read only when paperSize matches no PAPER row. Both stay 0 until setPaperSize(int, int)
	 * stores a custom size.
	 */
	private int paperWidth;
	private int paperHeight;
	private int scale = 100;
	private boolean fitToPage;
	private int fitWidth = 1;
	private int fitHeight = 1;
	private int numCopies = 1;
	private int startPageNumber = 1;
	private boolean autoPageNumbering = true;
	private boolean landscape;
	private boolean leftToRight;
	private boolean noColor;
	private boolean showGridLines;
	private boolean showRowHeading;
	private boolean showColHeading;
	private boolean hCenter;
	private boolean vCenter;
	/**
	 * These are final and handed out live by the getters, so copy fills them in place rather than
	 * replacing them.
	 */
	private final GA rowBreaks = new GA();
	private final GA colBreaks = new GA();

	/**
	 * Width and height in twips of the paper codes 1 (letter), 5 (legal), 8 (A3), 9 (A4) and
	 * 11 (A5).
	 */
	private static final int[][] PAPER = { {1, 12240, 15840}, {5, 12240, 20160}, {8, 16838, 23811},
		{9, 11906, 16838}, {11, 8391, 11906} };

	public String getHeader() { return header; }
	public void setHeader(String s) { header = s; }
	/**
	 * Same effect as setHeader: the string is stored as given.
	 */
	public void setFullHeaderString(String s) { header = s; }
	public String getFooter() { return footer; }
	public void setFooter(String s) { footer = s; }
	public void setFullFooterString(String s) { footer = s; }

	public double getLeftMargin() { return leftMargin; }
	public void setLeftMargin(double d) { leftMargin = d; }
	public void setLeftPageMargin(double d) { leftMargin = d; }
	public double getRightMargin() { return rightMargin; }
	public void setRightMargin(double d) { rightMargin = d; }
	public void setRightPageMargin(double d) { rightMargin = d; }
	public double getTopMargin() { return topMargin; }
	public void setTopMargin(double d) { topMargin = d; }
	public void setTopPageMargin(double d) { topMargin = d; }
	public double getBottomMargin() { return bottomMargin; }
	public void setBottomMargin(double d) { bottomMargin = d; }
	public void setBottomPageMargin(double d) { bottomMargin = d; }
	public double getHeaderMargin() { return headerMargin; }
	public void setHeaderMargin(double d) { headerMargin = d; }
	public void setHeaderPageMargin(double d) { headerMargin = d; }
	public double getFooterMargin() { return footerMargin; }
	public void setFooterMargin(double d) { footerMargin = d; }
	public void setFooterPageMargin(double d) { footerMargin = d; }

	public short getPaperSize() { return paperSize; }
	/**
	 * Leaves the custom width and height alone. After setPaperSize(600, 800) and then
	 * setPaperSize((short) 9), getPaperWidth gives 11906. A later setPaperSize((short) 0) brings
	 * back 600.
	 */
	public void setPaperSize(short size) { paperSize = size; }

	/**
	 * Sets a custom paper of the given width and height in twips.
	 */
	public void setPaperSize(int width, int height) {
		// Code 0 is in no PAPER row, so the getters fall through to the two fields set here.
		paperSize = 0;
		paperWidth = width;
		paperHeight = height;
	}

	/**
	 * A linear scan of the table, column 1 holding the width. Code 9 gives 11906. A code the table
	 * lacks, such as 3, gives paperWidth, which is 0 unless a custom size was set.
	 */
	public int getPaperWidth() {
		for (int i = 0; i < PAPER.length; i++)
			if (PAPER[i][0] == paperSize)
				return PAPER[i][1];
		return paperWidth;
	}

	/**
	 * The same lookup as getPaperWidth, but reading column 2, so code 9 gives 16838.
	 */
	public int getPaperHeight() {
		for (int i = 0; i < PAPER.length; i++)
			if (PAPER[i][0] == paperSize)
				return PAPER[i][2];
		return paperHeight;
	}

	public int getScale() { return scale; }
	public void setScale(int s) { scale = s; }
	public boolean isFitToPage() { return fitToPage; }
	public void setFitToPage(boolean b) { fitToPage = b; }
	public int getFitWidth() { return fitWidth; }
	public void setFitWidth(int n) { fitWidth = n; }
	/**
	 * Alias of setFitWidth.
	 */
	public void setFitToWidth(int n) { fitWidth = n; }
	public int getFitHeight() { return fitHeight; }
	public void setFitHeight(int n) { fitHeight = n; }
	public void setFitToHeight(int n) { fitHeight = n; }
	public int getNumCopies() { return numCopies; }
	public void setNumCopies(int n) { numCopies = n; }
	/**
	 * Alias of setNumCopies.
	 */
	public void setNumberOfCopies(int n) { numCopies = n; }

	public int getStartPageNumber() { return startPageNumber; }

	public void setStartPageNumber(int n) { startPageNumber = n; }

	/**
	 * Alias of setStartPageNumber.
	 */
	public void setFirstPageNumber(int n) { startPageNumber = n; }
	public boolean isAutoPageNumbering() { return autoPageNumbering; }
	public void setAutoPageNumbering(boolean b) { autoPageNumbering = b; }

	public boolean isLandscape() { return landscape; }
	public void setLandscape(boolean b) { landscape = b; }
	public boolean isLeftToRight() { return leftToRight; }
	public void setLeftToRight(boolean b) { leftToRight = b; }
	public boolean isNoColor() { return noColor; }
	public void setNoColor(boolean b) { noColor = b; }
	public boolean isShowGridLines() { return showGridLines; }
	public void setShowGridLines(boolean b) { showGridLines = b; }
	public boolean isShowRowHeading() { return showRowHeading; }
	public void setShowRowHeading(boolean b) { showRowHeading = b; }
	/**
	 * Alias of setShowRowHeading.
	 */
	public void setShowRowHeadings(boolean b) { showRowHeading = b; }
	public void setShowColHeadings(boolean b) { showColHeading = b; }
	public boolean isHCenter() { return hCenter; }
	public void setHCenter(boolean b) { hCenter = b; }
	/**
	 * Alias of setHCenter, just as setVerticalCentered is of setVCenter.
	 */
	public void setHorizontalCentered(boolean b) { hCenter = b; }
	public boolean isVCenter() { return vCenter; }
	public void setVCenter(boolean b) { vCenter = b; }
	public void setVerticalCentered(boolean b) { vCenter = b; }

	public GA getRowBreaks() { return rowBreaks; }
	public GA getColBreaks() { return colBreaks; }

	/**
	 * Copies every field one by one, custom paper size included. The breaks go through GA.copy
	 * into this object's own lists, so references taken earlier from getRowBreaks or getColBreaks
	 * see the copied breaks.
	 */
	void copy(TA src) {
		header = src.header;
		footer = src.footer;
		leftMargin = src.leftMargin;
		rightMargin = src.rightMargin;
		topMargin = src.topMargin;
		bottomMargin = src.bottomMargin;
		headerMargin = src.headerMargin;
		footerMargin = src.footerMargin;
		paperSize = src.paperSize;
		paperWidth = src.paperWidth;
		paperHeight = src.paperHeight;
		scale = src.scale;
		fitToPage = src.fitToPage;
		fitWidth = src.fitWidth;
		fitHeight = src.fitHeight;
		numCopies = src.numCopies;
		startPageNumber = src.startPageNumber;
		autoPageNumbering = src.autoPageNumbering;
		landscape = src.landscape;
		leftToRight = src.leftToRight;
		noColor = src.noColor;
		showGridLines = src.showGridLines;
		showRowHeading = src.showRowHeading;
		showColHeading = src.showColHeading;
		hCenter = src.hCenter;
		vCenter = src.vCenter;
		rowBreaks.copy(src.rowBreaks);
		colBreaks.copy(src.colBreaks);
	}
}
