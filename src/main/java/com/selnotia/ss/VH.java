/*
 * Holds the display state of one sheet window: four pane selections, a split point, the first row
 * and column of each pane half, row and column bounds, zoom, scroll bar settings and permission
 * flags. Pane numbers are two-bit values. Bit 1 marks an upper pane and bit 2 a left pane, so 3 is
 * the upper-left pane and 0 the lower-right. When panes are frozen, only selections[0] is used and
 * the active pane follows its active cell; a free split keeps one selection per pane and a stored
 * active pane index. Setters that change the display call notifyChanged, which reports to the
 * book's listener at once, or between beginNoNotify and endNoNotify gathers hint bits into one
 * report. The clamp helpers keep top rows, left columns and frozen split sizes inside the min/max
 * bounds.
 */
package com.selnotia.ss;

import Y.KB;
import Y.SI;
import Y.TD;
import Y.X_2;

/**
 * The View class represents a view of a sheet. The sheet may appear in a view
 * frame with scroll bars. It is also divided into four panes and contains the
 * selections for each pane.
 */
public final class VH extends F_2 implements XH, Cloneable {

    /**
     * The selections, one per pane.
     */
    private final KG[] selections;

    /**
     * The split position: number of columns (x) in the left pane and number of
     * rows (y) in the upper pane.
     */
    private final N.ZZ splitPoint;

    /**
     * The sheet associated with the view.
     */
    private final transient OH sheet;

    /**
     * The containing book object.
     */
    private final JZ book;

    /**
     * The API object for this class.
     */
    private final RH api = new API();

    /**
     * The serial number of the view.
     */
    private int serialNumber;

    /**
     * True if the sheet of this view is selected.
     */
    private boolean sheetSelected;

    private boolean activeCol;

    private boolean pageBreakPreview;

    private boolean pageLayoutView;

    /**
     * Permission flags; init sets all of them true, and setDisplayState and setAllowFlags
     * overwrite them from loaded values. In-cell editing also needs the sheet's own permission,
     * see checkAllowInCellEditing.
     */
    private boolean allowArrows;
    private boolean allowAutoFill;
    private boolean allowCellTextDlg;
    private boolean allowDelete;
    private boolean allowEditHeaders;
    private boolean allowFillRange;
    private boolean allowFormulas;
    private boolean allowCellEditing;
    private boolean allowLockedCellsErrMsg;
    private boolean allowMoveRange;
    private boolean allowObjectSelections;
    private boolean allowResize;
    private boolean allowSelections;
    private boolean allowTabs;
    private boolean rightToLeft;
    private boolean enterMovesDown;
    private boolean rowMode;
    private boolean showColHeading;
    private boolean showFormulas;
    private boolean showGridLines;
    private boolean showOutlines;
    private boolean showRowHeading;
    private boolean showZeroValues;
    private boolean useDefaultHdrRGB;
    /**
     * Short display codes stored as given by their setters; init sets each of the three to 2.
     */
    private short showHScrollbar;
    private short showSelections;
    private short showVScrollbar;

    /**
     * Gdi palette indexes.
     */
    private int backColor;

    /**
     * Palette index paired with backColor; init uses 2, and setDisplayState maps a foreground
     * color to the nearest palette entry, passing 2 as the second argument.
     */
    private int extraColor;

    /**
     * View bounds and position
     */
    private int leftColInLeftPane;

    /**
     * Inclusive bounds of the view. init sets the minimums to 0. clampColumns and clampRows raise
     * a maximum that is below its minimum up to that minimum.
     */
    private int maxCol;
    private int maxRow;
    private int minCol;
    private int minRow;

    /**
     * Zoom percentages: 100 after init or setDefaultScale, -1 after reset. setScale narrows its
     * int argument to short.
     */
    private short scale;
    private short pageScale;

    /**
     * top row in upper pane
     */
    private int topRowInUpperPane;

    /**
     * The active pane: bit 1 is set for the upper panes, bit 2 for the left
     * panes.
     */
    private int activePaneIndex;

    /**
     * When true, splitPoint counts the frozen columns and rows from leftColInLeftPane and
     * topRowInUpperPane, and selections[0] holds the only selection in use.
     */
    private boolean frozenPanes;
    /**
     * Set from the argument in setFrozen and setPane; cleared by clearSplit, setSplit and
     * allowConvertFrozenToSplit.
     */
    private boolean frozenWithoutSplit;

    /**
     * Leftmost column in right (upper and lower) panes.
     */
    private int leftColInRightPane;

    /**
     * Top row in lower (left and right) panes.
     */
    private int topRowInLowerPane;

    /**
     * The chart sheet position; -1 when unset.
     */
    private int chartSheetHPos;

    /**
     * Vertical counterpart of chartSheetHPos: -1 after init and reset, 0 after setDefaultScale.
     */
    private int chartSheetVPos;

    /**
     * The scroll column base and split width read with the view; used by
     * getMinScrollCol().
     */
    private int scrollColBase;

    /**
     * Split width recorded by setSplitState. When it is nonzero, getMinScrollCol keeps scrolling
     * from reaching columns before scrollColBase plus this width.
     */
    private int scrollColSplit;

    /**
     * Row counterparts of scrollColBase and scrollColSplit, read by getMinScrollRow. The view-flag
     * setters set the base from the top row, and setSplitState sets the split from splitPoint.y.
     */
    private int scrollRowBase;
    private int scrollRowSplit;

    /**
     * Set when the fixed rows and columns need to be recomputed.
     */
    private boolean fixedRCsDirty;

    /**
     * Nesting depth of beginNoNotify() / endNoNotify().
     */
    private int notifyDepth = 0;

    /**
     * notifyPending records that a change happened while notifications were suspended, and
     * pendingNotify ORs together the hints of those changes. The outermost beginNoNotify resets
     * both.
     */
    private boolean notifyPending = false;
    private int pendingNotify = 0;

    /**
     * True while init() runs.
     */
    private boolean initializing = false;

    /**
     * Notifications are suspended for the whole construction. Any change reported while the fields
     * are filled is held back, and endNoNotify(false) discards it instead of sending it.
     */
    VH(OH sheet, JZ book) {
        beginNoNotify();

        this.sheet = sheet;
        // One selection per pane number 0..3, each created with this view as its owner.
        selections = new KG[4];
        for (int i = 0; i < 4; i++) {
            selections[i] = new KG(this);
        }
        splitPoint = new N.ZZ();
        this.book = book;
        // The serial number comes from the book at creation. The copy constructor keeps the
        // source's number only for undo copies.
        serialNumber = book.getSerialNumber();

        // init must run after the selections exist, because it clears them and moves each active
        // cell to 0,0.
        init();
        endNoNotify(false);
    }

    /**
     * Protected copy constructor.
     */
    protected VH(VH src, SI sharedDrawings) {
        // Only the final references and the serial number are set here. Z copies the remaining
        // state field by field into the new object.
        super(src, sharedDrawings);
        selections = new KG[4];
        splitPoint = new N.ZZ();

        // Sheet and book are looked up through sharedDrawings.getDstCopy rather than taken
        // directly from the source.
        sheet = (OH) src.sheet.getDstCopy(sharedDrawings);
        book = (JZ) src.book.getDstCopy(sharedDrawings);
        // An undo copy keeps the source's serial number; any other copy takes the book's current
        // one.
        if (sharedDrawings.isUndo()) {
            serialNumber = src.serialNumber;
        } else {
            serialNumber = book.getSerialNumber();
        }
    }

    /**
     * Creates the destination view for a copy through the copy constructor; Z then fills in its
     * remaining fields.
     */
    protected KB D(SI sharedDrawings) {
        return new VH(this, sharedDrawings);
    }

    /**
     * Copies the source to the destination. A shared drawing object is used to
     * copy chart object references and similar objects.
     *
     * @param src the source object
     * @param sharedDrawings a helper to copy certain objects by reference.
     */
    protected void Z(X_2 src, SI sharedDrawings) {
        VH viewSrc = (VH) src;
        // Suspends notifications so that assigning many fields sends nothing. endNoNotify(false)
        // at the end discards whatever was recorded, including anything super.Z reports.
        beginNoNotify();

        sheetSelected = viewSrc.sheetSelected;
        activeCol = viewSrc.activeCol;
        pageBreakPreview = viewSrc.pageBreakPreview;
        pageLayoutView = viewSrc.pageLayoutView;

        // The selections array and split object are final, so the source's values are copied into
        // the objects this view created in its constructor.
        OS.copy(viewSrc.selections, selections, sharedDrawings);
        splitPoint.copy(viewSrc.splitPoint, sharedDrawings);

        allowArrows = viewSrc.allowArrows;
        allowAutoFill = viewSrc.allowAutoFill;
        allowCellTextDlg = viewSrc.allowCellTextDlg;
        allowDelete = viewSrc.allowDelete;
        allowEditHeaders = viewSrc.allowEditHeaders;
        allowFillRange = viewSrc.allowFillRange;
        allowFormulas = viewSrc.allowFormulas;
        allowCellEditing = viewSrc.allowCellEditing;
        allowLockedCellsErrMsg = viewSrc.allowLockedCellsErrMsg;
        allowMoveRange = viewSrc.allowMoveRange;
        allowObjectSelections = viewSrc.allowObjectSelections;
        allowResize = viewSrc.allowResize;
        allowSelections = viewSrc.allowSelections;
        allowTabs = viewSrc.allowTabs;
        rightToLeft = viewSrc.rightToLeft;
        enterMovesDown = viewSrc.enterMovesDown;
        rowMode = viewSrc.rowMode;
        showColHeading = viewSrc.showColHeading;
        showFormulas = viewSrc.showFormulas;
        showGridLines = viewSrc.showGridLines;
        showOutlines = viewSrc.showOutlines;
        showRowHeading = viewSrc.showRowHeading;
        showZeroValues = viewSrc.showZeroValues;
        useDefaultHdrRGB = viewSrc.useDefaultHdrRGB;
        showHScrollbar = viewSrc.showHScrollbar;
        showSelections = viewSrc.showSelections;
        showVScrollbar = viewSrc.showVScrollbar;

        backColor = viewSrc.backColor;
        extraColor = viewSrc.extraColor;

        leftColInLeftPane = viewSrc.leftColInLeftPane;
        maxCol = viewSrc.maxCol;
        maxRow = viewSrc.maxRow;
        minCol = viewSrc.minCol;
        minRow = viewSrc.minRow;

        scale = viewSrc.scale;
        pageScale = viewSrc.pageScale;
        topRowInUpperPane = viewSrc.topRowInUpperPane;

        activePaneIndex = viewSrc.activePaneIndex;
        frozenPanes = viewSrc.frozenPanes;
        frozenWithoutSplit = viewSrc.frozenWithoutSplit;
        leftColInRightPane = viewSrc.leftColInRightPane;
        topRowInLowerPane = viewSrc.topRowInLowerPane;
        chartSheetHPos = viewSrc.chartSheetHPos;
        chartSheetVPos = viewSrc.chartSheetVPos;
        scrollColBase = viewSrc.scrollColBase;
        scrollColSplit = viewSrc.scrollColSplit;
        scrollRowBase = viewSrc.scrollRowBase;
        scrollRowSplit = viewSrc.scrollRowSplit;
        fixedRCsDirty = viewSrc.fixedRCsDirty;

        // The superclass state is copied last, still inside the suspended section.
        super.Z(src, sharedDrawings);
        endNoNotify(false);
    }

    /**
     * Copies the state of the given view using a pooled copy info.
     */
    void copyState(VH src) {
        // The copy info comes from a pool and is handed back with release once copy returns.
        SI shared = SD.getCopyInfo();
        copy(src, shared);
        shared.release();
    }

    OH getSheet() {
        return sheet;
    }

    /**
     * Copies each selection from the specified view.
     */
    void copySelections(VH src) {
        // A fresh SD is used per call. Only the selections are copied; no positions change and no
        // notification is sent.
        SD copyInfo = new SD ();
        for (int i = 0; i < 4; ++i) {
            selections[i].copy(src.selections[i], copyInfo);
        }
    }

    /**
     * Clears the drawing selections of all panes.
     */
    void clearSelections() {
        for (int i = 0; i < 4; i++) {
            selections[i].clearDrawingSelection();
        }
    }

    /**
     * Copies pane positions, the split and the selections from another view.
     */
    public void copyViewState(VH src, SD copyInfo) {
        // Fields are assigned directly, with no clamping and no notifyChanged. The split uses the
        // one-argument copy, while the selections go through copyInfo.
        leftColInLeftPane = src.leftColInLeftPane;
        topRowInUpperPane = src.topRowInUpperPane;
        for (int i = 0; i < 4; i++) {
            selections[i].copy(src.selections[i], copyInfo);
        }
        activePaneIndex = src.activePaneIndex;
        splitPoint.copy(src.splitPoint);
        frozenPanes = src.frozenPanes;
        frozenWithoutSplit = src.frozenWithoutSplit;
        leftColInRightPane = src.leftColInRightPane;
        topRowInLowerPane = src.topRowInLowerPane;
    }

    /**
     * Clears all selections.
     */
    public void clear() {
        for (int i = 0; i < 4; i++) {
            selections[i].clear();
        }
    }

    /**
     * Turns headings off, puts the scales and chart positions at -1 and the selection display code
     * at 0; other fields keep their values. setDefaultScale later replaces the -1 values with 100
     * and 0.
     */
    void reset() {
        showColHeading = false;
        showRowHeading = false;
        showSelections = 0;
        scale = -1;
        pageScale = -1;
        chartSheetHPos = -1;
        chartSheetVPos = -1;
        pageBreakPreview = false;
    }

    void setDefaultScale() {
        scale = 100;
        pageScale = 100;
        chartSheetHPos = 0;
        chartSheetVPos = 0;
    }

    /**
     * Sets the zoom without notifying, unlike setScale.
     */
    void setScaleDirect(short scale) {
        this.scale = scale;
    }

    /**
     * Only clears frozenWithoutSplit. The frozen state and split stay as they are, and nothing is
     * notified.
     */
    public void allowConvertFrozenToSplit() {
        frozenWithoutSplit = false;
    }

    public void clearSplit() {
        // Frozen panes keep their single selection in slot 0. It is copied into slot 3, the
        // upper-left pane, which becomes the active pane below.
        if ( frozenPanes ) {
            selections[3].copy(selections[0], new SD ());
        }
        // After this isSplit returns false, and the view behaves as one upper-left pane.
        splitPoint.set(0, 0);
        frozenWithoutSplit = false;
        frozenPanes = false;
        activePaneIndex = 3;
        notifyChanged();
    }

    /**
     * Frozen case example: topRowInUpperPane 0, leftColInLeftPane 0, split (2, 3). Row 1, col 5
     * gives 1, the upper-right pane; row 4, col 0 gives 2, the lower-left pane. Without frozen
     * panes the stored index is returned and the arguments are not used.
     */
    public int pickActivePane(int row, int col) {
        if ( frozenPanes ) {
            int activePane = 0; // lr
            // With no row split but a column split, every row counts as upper. With neither split,
            // both bits stay clear and the result is 0.
            if ( splitPoint.y <= 0 ? splitPoint.x > 0 : row < topRowInUpperPane + splitPoint.y ) {
                activePane |= 1;
            }
            if ( splitPoint.x <= 0 ? splitPoint.y > 0 : col < leftColInLeftPane + splitPoint.x ) {
                activePane |= 2;
            }
            return activePane;
        }
        return activePaneIndex;
    }

    /**
     * With frozen panes the active pane follows the active cell of selections[0], not the stored
     * index.
     */
    public int getActivePane() {
        if ( frozenPanes ) {
            KG sel = selections [0];
            return pickActivePane(sel.getActiveRow(), sel.getActiveCol());
        }
        return activePaneIndex;
    }

    public int getBackColor() {
        return backColor;
    }

    public int getChartSheetHPos() {
        return chartSheetHPos;
    }

    public int getChartSheetVPos() {
        return chartSheetVPos;
    }

    public int getExtraColor() {
        return extraColor;
    }

    /**
     * Absolute index of the first unfrozen column, or 0 without a column split; e.g.
     * leftColInLeftPane 4 and splitPoint.x 2 give 6.
     */
    public int getFrozenCol() {
        return splitPoint.x <= 0 ? 0 : splitPoint.x + leftColInLeftPane;
    }

    /**
     * Same rule for rows: topRowInUpperPane 10 and splitPoint.y 3 give 13.
     */
    public int getFrozenRow() {
        return splitPoint.y <= 0 ? 0 : splitPoint.y + topRowInUpperPane;
    }

    /**
     * @return the left column of the active pane
     */
    public int getLeftColInActivePane() {
        // Bit 2 set means a left pane; getLeftColInPane applies the same test to a given pane
        // number.
        return (activePaneIndex & 2) != 0 ? leftColInLeftPane : leftColInRightPane;
    }

    public int getLeftColInPane(int pane) {
        return (pane & 2) != 0 ? leftColInLeftPane : leftColInRightPane;
    }

    public int getLeftColInLeftPane() {
        return leftColInLeftPane;
    }

    public int getLeftColInRightPane() {
        return leftColInRightPane;
    }

    public int getMaxCol() {
        return maxCol;
    }

    /**
     * Left panes of a frozen column split end just before the frozen column, e.g. frozen column 6
     * gives 5. Every other case uses maxCol.
     */
    public int getMaxCol(int pane) {
        return !frozenPanes || splitPoint.x <= 0 || (pane & 2) == 0 ? maxCol : getFrozenCol() - 1;
    }

    public int getMaxRow() {
        return maxRow;
    }

    /**
     * Upper panes of a frozen row split end just before the frozen row; every other case uses
     * maxRow.
     */
    public int getMaxRow(int pane) {
        return !frozenPanes || splitPoint.y <= 0 || (pane & 1) == 0 ? maxRow : getFrozenRow() - 1;
    }

    public int getMinCol() {
        return minCol;
    }

    /**
     * In a frozen column split, left panes start at leftColInLeftPane and right panes at the
     * frozen column. Otherwise every pane starts at minCol.
     */
    public int getMinCol(int pane) {
        return !frozenPanes || splitPoint.x <= 0 ? minCol : (pane & 2) != 0 ? leftColInLeftPane : getFrozenCol();
    }

    public int getMinRow() {
        return minRow;
    }

    /**
     * In a frozen row split, upper panes start at topRowInUpperPane and lower panes at the frozen
     * row. Otherwise every pane starts at minRow.
     */
    public int getMinRow(int pane) {
        return !frozenPanes || splitPoint.y <= 0 ? minRow : (pane & 1) != 0 ? topRowInUpperPane : getFrozenRow();
    }

    /**
     * With frozen panes, the limit is the first column of the pane that scrolls. Otherwise a
     * recorded split pushes it past the base; e.g. minCol 0, scrollColBase 3, scrollColSplit 2
     * gives 5, which is then capped at maxCol.
     */
    public int getMinScrollCol() {
        if ( frozenPanes ) {
            return getMinCol(getScrollingPane());
        }

        int col = minCol;
        if ( scrollColSplit != 0 && col < scrollColBase + scrollColSplit ) {
            col = scrollColBase + scrollColSplit;
        }
        // Don't throw an exception if min > max, just force min = max;
        return col > maxCol ? maxCol : col;
    }

    /**
     * Same rule as getMinScrollCol, applied to rows, scrollRowBase and scrollRowSplit.
     */
    public int getMinScrollRow() {
        if ( frozenPanes ) {
            return getMinRow(getScrollingPane());
        }
        int row = minRow;

        if ( scrollRowSplit != 0 && row < scrollRowBase + scrollRowSplit ) {
            row = scrollRowBase + scrollRowSplit;
        }
        return row > maxRow ? maxRow : row;
    }

    public int getScale() {
        return scale;
    }

    public int getScrollingPane() {
        // Returns 2 without a column split, 1 when only columns are split, and 0 when both are
        // split.
        return splitPoint.x == 0 ? 2 : (byte) (splitPoint.y == 0 ? 1 : 0);
    }

    /**
     * When frozen, every pane shares selections[0].
     */
    public KG getSelection() {
        return selections[frozenPanes ? 0 : getActivePane()];
    }

    /**
     * selNum is ignored when frozen; otherwise it indexes the four slots and must be 0..3.
     */
    public KG getSelection(int selNum) {
        return selections[frozenPanes ? 0 : selNum];
    }

    public short getShowHScrollbar() {
        return showHScrollbar;
    }

    public short getShowSelections() {
        return showSelections;
    }

    public short getShowVScrollbar() {
        return showVScrollbar;
    }

    public N.ZZ getSplit() {
        // need to return a copy, because caller may change the internal
        return (N.ZZ) splitPoint.clone();
    }

    public int getSplitX() {
        return splitPoint.x;
    }

    public int getSplitY() {
        return splitPoint.y;
    }

    /**
     * Bit 1 set means an upper pane; getTopRowInPane applies the same test to a given pane number.
     */
    public int getTopRowInActivePane() {
        return (activePaneIndex & 1) != 0 ? topRowInUpperPane : topRowInLowerPane;
    }

    public int getTopRowInPane(int pane) {
        return (pane & 1) != 0 ? topRowInUpperPane : topRowInLowerPane;
    }

    public int getTopRowInUpperPane() {
        return topRowInUpperPane;
    }

    public int getTopRowInLowerPane() {
        return topRowInLowerPane;
    }

    /**
     * Restores the defaults. Most show and allow flags turn on; formulas, right-to-left, row mode
     * and the page views turn off. Bounds become 0 to the fixed maximums, the zoom 100, and the
     * upper-left pane active. The split point, the frozen flags and the right and lower pane
     * positions are not touched.
     */
    public void init() {
        initializing = true;
        clear();
        sheetSelected = false;
        activeCol = false;
        pageBreakPreview = false;
        pageLayoutView = false;
        showFormulas = false;
        showGridLines = true;
        showRowHeading = true;
        showColHeading = true;
        showZeroValues = true;
        useDefaultHdrRGB = true;
        rightToLeft = false;
        showOutlines = true;
        allowResize = true;
        allowFillRange = true;
        allowMoveRange = true;
        allowSelections = true;
        allowFormulas = true;
        allowCellEditing = true;
        allowLockedCellsErrMsg = true;
        allowArrows = true;
        allowTabs = true;
        allowCellTextDlg = true;
        allowDelete = true;
        allowEditHeaders = true;
        allowObjectSelections = true;
        allowAutoFill = true;
        rowMode = false;
        enterMovesDown = true;
        showSelections = 2;
        showHScrollbar = 2;
        showVScrollbar = 2;
        minCol = 0;
        minRow = 0;
        maxCol = 32767;
        maxRow = 1073741823;
        leftColInLeftPane = 0;
        topRowInUpperPane = 0;
        scale = 100;
        pageScale = 100;
        backColor = 1;
        extraColor = 2;
        activePaneIndex = 3;

        // Runs after clear, so each pane's selection restarts at the first cell.
        for (int i = 0; i < 4; i++) {
            selections[i].setActiveCell(0, 0);
        }

        fixedRCsDirty = false;
        scrollColBase = 0;
        scrollRowBase = 0;
        scrollColSplit = 0;
        scrollRowSplit = 0;
        chartSheetHPos = -1;
        chartSheetVPos = -1;
        initializing = false;
    }

    public boolean isAllowArrows() {
        return allowArrows;
    }

    public boolean isAllowAutoFill() {
        return allowAutoFill;
    }

    public boolean isAllowCellTextDlg() {
        return allowCellTextDlg;
    }

    public boolean isAllowDelete() {
        return allowDelete;
    }

    public boolean isAllowEditHeaders() {
        return allowEditHeaders;
    }

    public boolean isAllowFillRange() {
        return allowFillRange;
    }

    public boolean isAllowFormulas() {
        return allowFormulas;
    }

    public boolean isAllowLockedCellsErrMsg() {
        return allowLockedCellsErrMsg;
    }

    public boolean isAllowMoveRange() {
        return allowMoveRange;
    }

    public boolean isAllowObjectSelections() {
        return allowObjectSelections;
    }

    public boolean isAllowResize() {
        return allowResize;
    }

    public boolean isAllowSelections() {
        return allowSelections;
    }

    public boolean isAllowTabs() {
        return allowTabs;
    }

    public boolean isEnterMovesDown() {
        return enterMovesDown;
    }

    public boolean isFrozenPanes() {
        return frozenPanes;
    }

    public boolean isFrozenWithoutSplit() {
        return frozenWithoutSplit;
    }

    public boolean isRightToLeft() {
        return rightToLeft;
    }

    public boolean isRowMode() {
        return rowMode;
    }

    public boolean isShowColHeading() {
        return showColHeading;
    }

    /**
     * Column headings belong to the upper panes only, so a lower pane gets false even when
     * headings are on.
     */
    public boolean isShowColHeading(int pane) {
        return showColHeading && (pane & 1) != 0;
    }

    public boolean isShowFormulas() {
        return showFormulas;
    }

    public boolean isShowGridLines() {
        return showGridLines;
    }

    public boolean isShowOutlines() {
        return showOutlines;
    }

    public boolean isShowRowHeading() {
        return showRowHeading;
    }

    /**
     * Row headings belong to the left panes only.
     */
    public boolean isShowRowHeading(int pane) {
        return showRowHeading && (pane & 2) != 0;
    }

    public boolean isShowZeroValues() {
        return showZeroValues;
    }

    public boolean isSplit() {
        return splitPoint.x > 0 || splitPoint.y > 0;
    }

    public boolean isSplitX() {
        return splitPoint.x > 0;
    }

    public boolean isSplitY() {
        return splitPoint.y > 0;
    }

    public boolean isUseDefaultHdrRGB() {
        return useDefaultHdrRGB;
    }

    /**
     * Pane 3 is always visible. Pane 1, upper-right, needs a column split; pane 2, lower-left,
     * needs a row split; pane 0 needs both.
     */
    public boolean isVisiblePane(int pane) {
        return ((pane & 1) != 0 || splitPoint.y > 0) && ((pane & 2) != 0 || splitPoint.x > 0);
    }

    /**
     * Stores the position as given, with no notification.
     */
    public void setChartSheetHPosDirect(int hPos, boolean copyingModel) {
        chartSheetHPos = hPos;
    }

    public void setChartSheetVPosDirect(int vPos) {
        chartSheetVPos = vPos;
    }

    /**
     * row and col are absolute. The split is stored as counts relative to the upper-left pane's
     * top row and left column, and the lower and right panes start at them; e.g. topRowInUpperPane
     * 2, leftColInLeftPane 0, row 5, col 3 give splitPoint (3, 3).
     */
    public void setFrozen(int row, int col, boolean frozenSplit) {
        splitPoint.set(col - leftColInLeftPane, row - topRowInUpperPane);
        topRowInLowerPane = row;
        leftColInRightPane = col;
        // When freezing a free split whose active pane is not 0, that pane's selection moves into
        // slot 0, the slot frozen panes use.
        if ( !frozenPanes && activePaneIndex != 0 ) {
            selections[0].copy(selections[activePaneIndex], new SD ());
        }
        frozenPanes = true;
        frozenWithoutSplit = !frozenSplit;
        notifyChanged();
        // Clamping runs after the notification and can shrink the split counts when they reach
        // beyond maxRow or maxCol.
        clampRows();
        clampColumns();
    }

    /**
     * Right panes set leftColInRightPane. leftColInLeftPane is set for left panes, and also for
     * right panes when there is no column split, so both fields stay equal in an unsplit view.
     */
    void setLeftColInPane(int pane, int col) {
        if ( (pane & 2) == 0 ) {
            leftColInRightPane = col;
        }
        if ( (pane & 2) != 0 || splitPoint.x == 0 ) {
            leftColInLeftPane = col;
        }
    }

    /**
     * Returns true when clamping changed any column value.
     */
    boolean setLeftColInPaneClamped(int pane, int col) {
        setLeftColInPane(pane, col);
        return clampColumns();
    }

    void setLeftColInLeftPaneDirect(int leftColInLeftPane) {
        this.leftColInLeftPane = leftColInLeftPane;
    }

    void setLeftColInRightPaneDirect(int leftColInRightPane) {
        this.leftColInRightPane = leftColInRightPane;
    }

    /**
     * Only a real change of pane notifies.
     */
    public void setPane(int pane) {
        if ( activePaneIndex != pane ) {
            activePaneIndex = pane;
            notifyChanged();
        }
    }

    /**
     * Reports with hint 4096 instead of the default 0.
     */
    public void setScale(int percentage) {
        scale = (short) percentage;
        notifyChanged(4096);
    }


    /**
     * Sets whether grid lines are shown.
     *
     * @param show if <i>true</i>, the grid lines will be displayed
     */
    public void setShowGridLines(boolean show) {
        showGridLines = show;
        notifyChanged();
    }

    public void setShowHScrollbar(short state) {
        showHScrollbar = state;
        notifyChanged();
    }

    public void setShowOutlines(boolean showOutLines) {
        showOutlines = showOutLines;
        notifyChanged();
    }

    public void setShowVScrollbar(short state) {
        showVScrollbar = state;
        notifyChanged();
    }

    /**
     * Sets whether zero values are shown.
     *
     * @param showZeroValues if <i>true</i>, the value 0 will be displayed in the
     * cell
     */
    public void setShowZeroValues(boolean showZeroValues) {
        this.showZeroValues = showZeroValues;
        notifyChanged();
    }

    /**
     * Sets a free split and removes any frozen panes.
     *
     * @param splitX the number of columns in the left pane
     * @param splitY the number of rows in the upper pane
     */
    public void setSplit(int splitX, int splitY) {
        // Before unfreezing, the shared selection in slot 0 is copied into the slot of the pane
        // that holds the active cell, and that pane becomes the active one.
        if ( frozenPanes ) {
            activePaneIndex = getActivePane();
            if ( activePaneIndex != 0 ) {
                selections[activePaneIndex].copy(selections[0], new SD ());
            }
        }
        splitPoint.set(splitX, splitY);
        frozenWithoutSplit = false;
        frozenPanes = false;
        notifyChanged();
        // Unlike setFrozen, nothing is clamped; the fixed rows and columns are only marked dirty.
        invalidateFixedRCs();
    }

    /**
     * The value is clamped before the notification, so the report follows the corrected column.
     */
    public void setSplitLeftCol(int leftColInRightPane) {
        this.leftColInRightPane = leftColInRightPane;
        clampColumns();
        notifyChanged();
    }

    public void setSplitTopRow(int topRowInLowerPane) {
        this.topRowInLowerPane = topRowInLowerPane;
        clampRows();
        notifyChanged();
    }

    /**
     * Lower panes set topRowInLowerPane. topRowInUpperPane is set for upper panes, and also for
     * lower panes when there is no row split.
     */
    void setTopRowInPane(int pane, int row) {
        if ( (pane & 1) == 0 ) {
            topRowInLowerPane = row;
        }
        if ( (pane & 1) != 0 || splitPoint.y == 0 ) {
            topRowInUpperPane = row;
        }
    }

    /**
     * Returns true when clamping changed any row value.
     */
    boolean setTopRowInPaneClamped(int pane, int row) {
        setTopRowInPane(pane, row);
        return clampRows();
    }

    void setTopRowInUpperPaneDirect(int topRowInUpperPane) {
        this.topRowInUpperPane = topRowInUpperPane;
    }

    void setTopRowInLowerPaneDirect(int topRowInLowerPane) {
        this.topRowInLowerPane = topRowInLowerPane;
    }

    /**
     * Order matters. maxCol is raised to minCol first, then leftColInLeftPane is kept within
     * minCol..maxCol, and only then is the frozen split width checked against the columns left
     * after it. E.g. maxCol 10, leftColInLeftPane 8, split 5: the split becomes 2.
     */
    private boolean clampColumns() {
        boolean result = false;

        if ( maxCol < minCol ) {
            maxCol = minCol;
            result = true;
        }
        if ( leftColInLeftPane < minCol ) {
            leftColInLeftPane = minCol;
            result = true;
        } else if ( leftColInLeftPane > maxCol ) {
            leftColInLeftPane = maxCol;
            result = true;
        }

        if ( frozenPanes && splitPoint.x > 0 ) {
            if ( splitPoint.x > maxCol - leftColInLeftPane ) {
                splitPoint.x = maxCol - leftColInLeftPane;
                result = true;
            }
            int minColInRightPane = splitPoint.x;
            // When no columns remain for the split, it is dropped and minCol becomes the lower
            // bound for the right pane's left column.
            if ( splitPoint.x <= 0 ) {
                splitPoint.x = 0;
                minColInRightPane = minCol;
                result = true;
            }
            if ( leftColInRightPane < minColInRightPane ) {
                leftColInRightPane = minColInRightPane;
                result = true;
            } else if ( leftColInRightPane > maxCol ) {
                leftColInRightPane = maxCol;
                result = true;
            }
        }
        // Marks the fixed rows and columns dirty even when nothing changed.
        invalidateFixedRCs();
        return result;
    }

    /**
     * Checks for consistency of max and top row information.
     *
     * @return true if any value was adjusted.
     */
    private boolean clampRows() {
        boolean result = false;
        // Same order of steps as clampColumns, applied to rows and the frozen split height.
        if ( maxRow < minRow ) {
            maxRow = minRow;
            result = true;
        }
        if ( topRowInUpperPane < minRow ) {
            topRowInUpperPane = minRow;
            result = true;
        } else if ( topRowInUpperPane > maxRow ) {
            topRowInUpperPane = maxRow;
            result = true;
        }

        if ( frozenPanes && splitPoint.y > 0 ) {
            if ( splitPoint.y > maxRow - topRowInUpperPane ) {
                splitPoint.y = maxRow - topRowInUpperPane;
                result = true;
            }
            int minRowInLowerPane = splitPoint.y;
            if ( splitPoint.y <= 0 ) {
                splitPoint.y = 0;
                minRowInLowerPane = minRow;
                result = true;
            }
            if ( topRowInLowerPane < minRowInLowerPane ) {
                topRowInLowerPane = minRowInLowerPane;
                result = true;
            } else if ( topRowInLowerPane > maxRow ) {
                result = true;
                topRowInLowerPane = maxRow;
            }
        }

        invalidateFixedRCs();
        return result;
    }

    /**
     * Reports a change of the view, or records it while notifications are
     * suspended.
     */
    protected final void notifyChanged() {
        notifyChanged(0);
    }

    /**
     * While suspended, the hints of all changes are ORed together so that endNoNotify can send one
     * combined report; e.g. hints 0 and 4096 give 4096.
     */
    protected final void notifyChanged(int hint) {
        if ( notifyDepth == 0 ) {
            clone(hint);
        } else {
            notifyPending = true;
            pendingNotify |= hint;
        }
    }

    /**
     * Reports a change of the view to the book listener.
     */
    protected void clone(int hint) {
        // Nothing is reported before the book is initialised or while its M() returns true.
        if ( sheet.m_book.isInited() && !sheet.m_book.M() ) {
            YI listener = book.I();
            if ( listener != null ) {
                // Bit 8 is always added to the hint passed to the listener.
                listener.modified(hint | 8, 0);
            }

            // Hint 256 on the view of the book's active sheet also calls book.J().
            if ( hint == 256 && book.getActiveSheet() == sheet ) {
                book.J();
            }
        }
    }

    /**
     * Only the outermost begin clears the pending state, so inner pairs never lose changes
     * recorded earlier by outer ones.
     */
    public void beginNoNotify() {
        if ( notifyDepth++ == 0 ) {
            notifyPending = false;
            pendingNotify = 0;
        }
    }

    /**
     * Only the outermost end may report, and only when notify is true and a change was recorded;
     * passing false discards it. pendingNotify is cleared by the next outermost beginNoNotify, not
     * here.
     */
    public void endNoNotify(boolean notify) {
        if ( --notifyDepth == 0 ) {
            if ( notify && notifyPending ) {
                clone(pendingNotify);
            }
            notifyPending = false;
        }
    }

    public void invalidateFixedRCs() {
        fixedRCsDirty = true;
    }

    /**
     * Both this view's flag and the sheet's isAllowed check must pass.
     */
    public boolean checkAllowInCellEditing() {
        return allowCellEditing && sheet.isAllowed(134217728);
    }

    /**
     * @return the sheetSelected
     */
    boolean isSheetSelected() {
        return sheetSelected;
    }

    /**
     * @return the activeCol
     */
    boolean isActiveCol() {
        return activeCol;
    }

    /**
     * @return whether the sheet is shown in page break preview
     */
    boolean isPageBreakPreview() {
        return pageBreakPreview;
    }

    /**
     * @return whether the sheet is shown in page layout view
     */
    boolean isPageLayoutView() {
        return pageLayoutView;
    }

    /**
     * @return the pageScale
     */
    short getPageScale() {
        return pageScale;
    }

    /**
     * Acts only on a change. With clearDrawings, selecting this sheet while another is active
     * copies the selections of the view returned by activeSheet.C(book). Deselecting calls
     * book.B().
     */
    void setSheetSelected(boolean sheetSelected, boolean clearDrawings) {
        if ( this.sheetSelected != sheetSelected ) {
            this.sheetSelected = sheetSelected;
            if ( clearDrawings ) {
                if ( sheetSelected ) {
                    OH activeSheet = book.getActiveSheet();
                    if ( activeSheet != sheet ) {
                        copySelections(activeSheet.C(book));
                    }
                } else {
                    book.B();
                }
            }
        }
    }

    /**
     * @param selection the selection to set
     */
    void setSelection(int i, KG selection) {
        // Replaces the object in slot i outright, unlike the copy methods, which fill the existing
        // KG objects.
        this.selections[i] = selection;
    }

    /**
     * @return the containing book.
     */
    JZ getBookView() {
        return book;
    }

    YI getListener() {
        // Returns null when there is no book.
        return book != null ? book.I() : null;
    }

    int getSerialNumber() {
        return serialNumber;
    }

    void resetSelection() {
        for (int i = 0; i < 4; i ++ ) {
            // Each pane's active cell moves to the view's minimum row and column.
            selections[i].setActiveCell(minRow, minCol);
        }
        // Only the first sheet starts out selected:
        setSheetSelected(sheet.getSheetNumber() == 0, false);
    }

    public RH getAPI() {
        return api;
    }

    /**
     * API wrapper for this view.
     */
    private class API implements RH {
        private final VH owner;

        /**
         * Each API method takes the sheet lock, reads or changes the owning view, and then
         * releases the lock.
         */
        public void getLock() {
            owner.sheet.getLock();
        }

        public void releaseLock() {
            owner.sheet.releaseLock();
        }

        public SheetSelection getBookView() {
            getLock();
            SheetSelection result = owner.book.getAPI();
            releaseLock();
            return result;
        }

        public Sheet getSheet() {
            getLock();
            Sheet result = owner.sheet;
            releaseLock();
            return result;
        }

        public boolean isSheetSelected() {
            getLock();
            boolean result = owner.isSheetSelected();
            releaseLock();
            return result;
        }

        public void setSheetSelected(boolean selected) {
            getLock();
            // Selecting requires a hidden state of 0, and deselecting is refused for the book's
            // active sheet. Accepted changes pass clearDrawings as true.
            if ( selected ? owner.sheet.getHiddenState() == 0 : owner.sheet != owner.book.getActiveSheet() ) {
                owner.setSheetSelected(selected, true);
            }
            releaseLock();
        }

        private API() {
            owner = VH.this;
        }
    }

    /**
     * Stores loaded display flags without clamping or notifying. The top row and left column also
     * become the scroll bases used by getMinScrollRow and getMinScrollCol.
     */
    void setViewFlags(boolean showFormulas, boolean showGridLines,
            boolean frozenPanes, boolean showZeroValues,
            boolean askColHeading, boolean rightToLeft, boolean showOutlines
            , boolean frozenWithoutSplit, boolean sheetSelected, int topRowInUpperPane, int leftCol, TD rec) {
        this.showFormulas = showFormulas;
        this.showGridLines = showGridLines;
        this.frozenPanes = frozenPanes;
        this.showZeroValues = showZeroValues;
        this.useDefaultHdrRGB = askColHeading;
        this.rightToLeft = rightToLeft;
        this.showOutlines = showOutlines;
        this.frozenWithoutSplit = frozenWithoutSplit;
        this.sheetSelected = sheetSelected;
        this.topRowInUpperPane = topRowInUpperPane;
        this.scrollRowBase = topRowInUpperPane;
        this.leftColInLeftPane = leftCol;
        this.scrollColBase = leftCol;
    }

    /**
     * Like setViewFlags, except one argument sets both the row and the column headings.
     */
    void setViewFlagsWithHeadings(boolean showFormulas, boolean showGridLines,
            boolean showColRowHeading, boolean frozenPanes, boolean showZeroValues,
            boolean useDefaultHdrRGB, boolean rightToLeft, boolean showOutlines, boolean frozenWithoutSplit, boolean sheetSelected
            , int topRowInUpperPane, int leftColInLeftPane, TD rec) {
        this.showFormulas = showFormulas;
        this.showGridLines = showGridLines;
        this.showColHeading = showColRowHeading;
        this.showRowHeading = showColRowHeading;
        this.frozenPanes = frozenPanes;
        this.showZeroValues = showZeroValues;
        this.useDefaultHdrRGB = useDefaultHdrRGB;
        this.rightToLeft = rightToLeft;
        this.showOutlines = showOutlines;
        this.frozenWithoutSplit = frozenWithoutSplit;
        this.sheetSelected = sheetSelected;
        this.topRowInUpperPane = topRowInUpperPane;
        this.scrollRowBase = topRowInUpperPane;
        this.leftColInLeftPane = leftColInLeftPane;
        this.scrollColBase = leftColInLeftPane;
    }

    /**
     * Stores both values as given, without notifying.
     */
    void setActiveColAndPageBreakPreview(boolean activeCol, boolean pageBreakPreview) {
        this.activeCol = activeCol;
        this.pageBreakPreview = pageBreakPreview;
    }

    void setPageScaleAndPageLayoutView(short pageScale, boolean pageLayoutView) {
        this.pageScale = pageScale;
        this.pageLayoutView = pageLayoutView;
    }

    void setDisplayState(int backColor, int foreColor, int maxCol,
            int maxRow, short showSelections, short showHScroll, short showVScroll, boolean allowResize,
            boolean allowFill, boolean allowCellDrag, boolean allowSelect, boolean allowFormulas,
            boolean allowEdit, boolean showRowHeading, boolean showColHeading, boolean allowArrows,
            boolean allowTabs, boolean rowMode, boolean allowDelete, boolean allowCellEnterMovesDown, TD rec) {

        // Colors are mapped to the nearest palette index, passing 1 and 2 as second arguments, the
        // same indexes init uses as defaults. All other values are stored as given, with no
        // clamping or notification.
        N.UI gdiPalette = getSheet().getBook().getPalette();
        this.backColor = gdiPalette.getNearestPaletteIndex(backColor, 1);
        this.extraColor = gdiPalette.getNearestPaletteIndex(foreColor, 2);
        this.maxCol = maxCol;
        this.maxRow = maxRow;
        this.showSelections = showSelections;
        this.showHScrollbar = showHScroll;
        this.showVScrollbar = showVScroll;
        this.allowResize = allowResize;
        this.allowFillRange = allowFill;
        this.allowMoveRange = allowCellDrag;
        this.allowSelections = allowSelect;
        this.allowFormulas = allowFormulas;
        this.allowCellEditing = allowEdit;
        this.showRowHeading = showRowHeading;
        this.showColHeading = showColHeading;
        this.allowArrows = allowArrows;
        this.allowTabs = allowTabs;
        this.rowMode = rowMode;
        this.allowDelete = allowDelete;
        this.enterMovesDown = allowCellEnterMovesDown;
    }

    /**
     * Restores the split, the frozen state and the active pane.
     */
    public void setPane(boolean freeze, boolean frozenWithoutSplit, int splitX, int splitY,
            int topRowInLowerPane, int leftColInRightPane, int pane) {
        // Split, pane positions and active pane are stored first. The frozen path then only sets
        // the flags, with no clamping or notification. The free path runs setSplit, which clears
        // the frozen flags, notifies and marks the fixed rows and columns dirty.
        setSplitState(splitX, splitY, topRowInLowerPane, leftColInRightPane, pane, null);
        if ( freeze ) {
            frozenPanes = true;
            this.frozenWithoutSplit = frozenWithoutSplit;
            return;
        }
        setSplit(splitX, splitY);
    }

    void setSplitState(int splitX, int splitY,
            int topRowInLowerPane, int leftColInRightPane, int pane, TD rec) {
        // Sets the split and pane positions without clamping or notifying. The split is also
        // recorded as the scroll split used by getMinScrollRow and getMinScrollCol.
        splitPoint.x = splitX;
        splitPoint.y = splitY;
        this.topRowInLowerPane = topRowInLowerPane;
        this.leftColInRightPane = leftColInRightPane;
        activePaneIndex = pane;

        scrollRowSplit = splitPoint.y;
        scrollColSplit = splitPoint.x;
    }

    void setMinBounds(int minCol, int minRow, TD rec) {
        // Stored without clamping; a later clampColumns or clampRows raises a lower maximum to
        // these values.
        this.minCol = minCol;
        this.minRow = minRow;
    }

    void setBackAndExtraColor(int backColor, int extraColor, TD rec) {
        this.backColor = backColor;
        this.extraColor = extraColor;
    }

    void setAllowFlags(boolean allowEditHeaders, boolean allowObjectSelections, boolean allowAutoFill, TD rec) {
        this.allowEditHeaders = allowEditHeaders;
        this.allowObjectSelections = allowObjectSelections;
        this.allowAutoFill = allowAutoFill;
    }

    void resetMaxBounds(TD rec) {
        // Both maximums become 0; a later clamp raises each one to its minimum if it is still
        // lower.
        maxCol = 0;
        maxRow = 0;
    }

    void setScaleDirect(short scale, TD rec) {
        this.scale = scale;
    }


    /**
     * @return BK for Split Top Left Cell
     */
    public BK getSplitTopLeftCell() {
        // Row then column of the lower-right pane's top-left cell, built as a new BK on each call.
        return new BK ( getTopRowInLowerPane(), getLeftColInRightPane() );
    }
}
