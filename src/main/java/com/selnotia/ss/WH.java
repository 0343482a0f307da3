package com.selnotia.ss;

/**
 * Information about the width or height of a column or row.
 */
public class WH {

	int index;
	private Sheet sheet;
	private VH view;
	private XH headings;
	private int defaultFont;
	int defaultHeight;
	int defaultWidth;
	private boolean group;

	/**
	 *  Convert a column width between xls units and display units
	 *
	 * @param  width  the width to convert
	 * @param	ToChars	Direction of transformation.
	 * @return the converted value
	 */
	public int convertColWidth(int width, boolean ToChars) {
		// Scales by the ratio of defaultWidth/256 to defaultFont/1440 and rounds half up. With
		// defaultWidth 2048 and defaultFont 720, 10 becomes 160 with ToChars, and 160 converts
		// back to 10 without it.
		return (int) (ToChars ? defaultWidth / 256.0 / ((double) defaultFont / 1440.0) * width + 0.5 : (double) defaultFont / 1440.0 / ((double) defaultWidth / 256.0) * width + 0.5);
	}

	/**
	 * Returns the size of the heading (rows/col), or 0 if it is not shown
	 */
	int getHeaderSize() {

		// Returns 0 before setup or when this index's heading is hidden. group selects the
		// column-heading test and the header height.
		if (headings == null || sheet == null || !(group ? headings.isShowColHeading(index) : headings.isShowRowHeading(index)))
			return 0;

		return group ? sheet.getHeaderHeight() * defaultHeight / 1440 : sheet.getBook().isColWidthInTwips() ? sheet.getHeaderWidth() * defaultFont / 1440 : sheet.getHeaderWidth() * defaultWidth / 256;
	}

	/**
	 * Get size information of a row or column
	 * 
	 * @param index
	 *            Row/col
	 */
	YA getInfo(int index) {
		return group ? sheet.getRowInfo(index) : sheet.getColInfo(index);
	}

    /**
     * Returns the size of the row or column in pixels.
     *
     * @param index Row/col position
     */
    int getPixelSize(int index) {
        int size;
        
        if (sheet == null) {
            return 0;
        }
        
        if (group) {
            // Integer division truncates: a size of 2000 with defaultHeight 96 gives 133.
            size = sheet.getRowInfo(index).getSize() * defaultHeight / 1440;
        } else {
            // convert to pixel
            YA colInfo = sheet.getColInfo(index);
            if (sheet.getBook().isColWidthInTwips())
            	size = colInfo.getSize() * defaultFont / 1440;
            else
            	size = colInfo.getSize() * defaultWidth / 256;
            // Column widths double while formulas are shown; row heights do not.
            if (view.isShowFormulas()) {
            	size *= 2;
            }
        }
        
        return size;
    }

    /**
     * Returns the first or last row.
     *
     * @param index Row/col position
     */
    int getBoundary(int index, boolean last) {
        YA section = group
                ? sheet.getRowInfo(index) : sheet.getColInfo(index);
        
        return last ? section.B + 1 : section.C - 1;
    }

    /**
     * Set up this info
     */
    void setup(Sheet s, VH VH, XH XH, int defFont, int defHeight, int defWidth, boolean grpUser, boolean isImport) {
		sheet = s;
		view = VH;
		headings = XH;
		defaultFont = defFont;
		defaultHeight = defHeight;
		defaultWidth = defWidth;
		group = grpUser;
		// During import the sheet's sizing info is left untouched.
		if (!isImport)
			s.setSizingInfo(defWidth, defFont, defHeight);
	}

    WH(int index) {
    	this.index = index;
    }
    
    WH(int index, Sheet s, VH VH, XH XH, boolean group, N.WZ measurer) {

    	this.index = index;

        Book book = s.getBook();
    	
        int defaultWidth = 0;
        // Only columns measure a default width: the width of '0' in the book's default font at the
        // view scale. Rows, or a null measurer, get 0.
        if (!group && measurer != null) {
	        measurer.setFont(book.getDefaultFont(), book.getGroup(), VH.getScale());
	        defaultWidth = measurer.width('0');
	        measurer.releaseFont();
        }
        setup(s, VH, XH, ((TI) book).G(), ((TI) book).H(), defaultWidth, group, false);
	}

}
