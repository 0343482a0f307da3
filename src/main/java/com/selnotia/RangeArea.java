/*
 * Holds a sheet index and the two corner rows and columns of a cell range as mutable ints; nothing
 * checks that row1 is at most row2 or col1 at most col2.
 */
package com.selnotia;

/**
 * A cell range on a sheet.
 */
public class RangeArea {
	private int sheet;
	private int row1;
	private int col1;
	private int row2;
    private int col2;

	/**
	 * Only code in this package can construct one, though any caller may change it afterwards
	 * through the setters.
	 */
	RangeArea(int sheet, int row1, int col1, int row2, int col2) {
		this.sheet  = sheet;
		this.row1 = row1;
		this.col1 = col1;
		this.row2 = row2;
		this.col2 = col2;
	};

	public int getSheet() {
		return sheet;
	}

	public void setSheet(int sheet) {
	    this.sheet = sheet;
	}

	public int getRow1() {
		return row1;
	}

	public void setRow1(int r) {
		row1=r;
	}

	public int getCol1() {
		return col1;
    }

    public void setCol1(int col) {
        this.col1 = col;
    }

    public int getRow2() {
        return row2;
    }

    public void setRow2(int r) {
        row2=r;
    }

    public int getCol2() {
        return col2;
    }

    public void setCol2(int col) {
        this.col2 = col;
    }

    public String toString(){
		return "sheet:"+sheet+" Row1:"+row1+" Col1:"+col1+" Row2:"+row2+" Col2"+col2;
	}
}
