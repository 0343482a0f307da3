/*
 * Holds an inclusive row and column range with outline level and hidden state; copyFrom copies all
 * six fields.
 */
package com.selnotia.ss;

class RangeBounds
{
    RangeBounds()
    {
    }
    
    int getSize() 
    {
        // Rows are inclusive, so rows 3 to 5 give 3.
        return this.lastRow-this.firstRow+1;
    }

    void copyFrom( RangeBounds r )
    {
        this.firstRow = r.firstRow;
        this.lastRow  = r.lastRow;
        this.firstCol = r.firstCol;
        this.lastCol  = r.lastCol;
        this.outlineLevel = r.outlineLevel;
        this.hidden       = r.hidden;
    }

    int firstRow;
    int lastRow;
    int firstCol;
    int lastCol;
    short outlineLevel;
    boolean hidden;
}
