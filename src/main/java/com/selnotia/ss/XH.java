/*
 * Queries whether row and column headings, overall or per index, and grid lines are shown.
 */
package com.selnotia.ss;

interface XH
{

	public abstract boolean isShowRowHeading();
    
    public abstract boolean isShowRowHeading(int row);

    public abstract boolean isShowColHeading();
    
    public abstract boolean isShowColHeading(int col);
	
	public abstract boolean isShowGridLines();

}
