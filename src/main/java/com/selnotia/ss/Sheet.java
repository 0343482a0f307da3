/*
 * Declares what the API can do with one sheet: its name, visibility and type, the text, numbers
 * and formats of its cells, the sizes and outline levels of its rows and columns, page breaks,
 * protection, conditional formats, graphic objects and hyperlinks.
 */
package com.selnotia.ss;

/**
 * A sheet of a book as seen through the API (implemented by OH).
 */
public interface Sheet {
	Book getBook();

	String getName();

	void setName(String name);

	int getSheetNumber();

	short getHiddenState();

	void setHiddenState(short state);

	void setSheetType(short type);

	String getText(int row, int col);

	void setText(int row, int col, String text);

	void setNumber(int row, int col, double number);

	short getType(int row, int col);

	String getFormattedText(int row, int col);

	int getLastRow();

	int getLastCol();

	int getLastColForRow(int row);

	HC getCellFormat(int row1, int col1, int row2, int col2);

	/**
	 * The destination is a Sheet, so the same call copies within one sheet or into another one;
	 * the range is given as from and to.
	 */
	void copyRange(ZK from, Sheet dst, ZK to, Object context, short selectMode, boolean move, short how, boolean fragment);

	void sort(int row1, int col1, int row2, int col2, boolean byRows, int[] keys);

	int getRowHeight(int row);

	int getColWidth(int col);

	YA getRowInfo(int row);

	YA getColInfo(int col);

	int getRowOutlineLevel(int row);

	int getColOutlineLevel(int col);

	void setRowOutlineLevel(int row1, int row2, int level, boolean collapsed);

	void setColOutlineLevel(int col1, int col2, int level, boolean collapsed);

	/**
	 * Unlike the other column calls, this one takes a full rectangle, so the row bounds limit
	 * which cells are measured.
	 */
	void setColWidthAuto(int row1, int col1, int row2, int col2, boolean actual);

	int getHeaderHeight();

	int getHeaderWidth();

	void setSizingInfo(int defWidth, int defFont, int defHeight);

	void addRowPageBreak(int row);

	void addColPageBreak(int col);

	boolean isProtected();

	void setProtection(boolean protect, String password, int options);

	PB[] getConditionalFormats(CK[] areas);

	void setConditionalFormats(PB[] formats, CK[] areas);

	FS addGRObject(short type, double x, double y, double width, double height);

	FS getFirstGRObject();

	void removeGRObject(FS object);

	PS[] getHyperlinks();

	void removeHyperlink(R.E_2 hyperlink);
}
