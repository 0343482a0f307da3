/*
 * Event object for a spreadsheet view action, tagged with one of the EContext markers. The two
 * constructors that take a command context store the view's book and build a range copy in the
 * view's group. The public one of these then copies the source range into it using the book's null
 * copy info. The sender-based constructor passes everything to the superclass and leaves book and
 * copy null.
 */
package com.selnotia.ss;

import X.L_2;

public class GK extends L_2 {

    /**
     * Each context is a distinct instance with no data, so they differ only by identity.
     */
    public final static EContext eContextCells      = new EContext ();
    public final static EContext eContextRows       = new EContext ();
    public final static EContext eContextCols       = new EContext ();
    public final static EContext eContextDragCells  = new EContext ();
    public final static EContext eContextFillCells  = new EContext ();
    public final static EContext eContextSheetTabs  = new EContext ();
    public final static EContext eContextAutoFilterTopTen = new EContext ();
    public final static EContext eContextAutoFilterCustom = new EContext ();
    public final static EContext eContextPivotRange       = new EContext ();
    public final static EContext eContextPivotRangeFilter = new EContext ();


    protected TI book;
    protected QE copy;

    private GK (L.V_2 cmc, EAction action) {
        super (cmc, action);
        DA sdvc = (DA)cmc;
        this.book = sdvc.getSSView ().getBook ();
        this.copy = new QE (sdvc.getSSView ().getGroup ());
    }
    public GK (L.V_2 cmc, EAction action, QE src) {
        this (cmc, action);
        this.copy.copy (src, this.book.getNullCopyInfo ());
    }
    public GK (Object sender, EAction action, EContext context, int row, int col, N.QZ offs) {
        super (sender, action, context, row, col, offs);
    }
}
