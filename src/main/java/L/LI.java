/*
 * Lays out and paints a view whose content area is framed by optional vertical and horizontal
 * scrollbars, splitter bars, and a strip of slanted tabs placed either across the top or in the
 * bottom row beside the horizontal scrollbar. All tab data comes from a TabModel. layoutView turns
 * the model's settings into cached rectangles. paint measures tab widths into cumulative positions
 * and scrolls the strip before drawing. The hit-testing methods read the same positions through
 * getTabPos. The invalidate methods only set the measureTabs and needsScrollFix flags, and the
 * next paint acts on them, measuring before it adjusts scrolling.
 */
package L;

import N.L_2;
import N.QZ;
import N.RZ;
import N.ZZ;

import Y.JC;
import Y.YI;

import java.awt.Dimension;

public abstract class LI extends TI {

    /**
     * Everything the view shows about tabs, scrollbars and splitters is read through this
     * interface; getShowTabs selects the placement used by layoutView, where 0 means no tab strip,
     * 1 puts the strip in the bottom row beside the horizontal scrollbar and 2 puts it in a header
     * row across the top.
     */
    public interface TabModel {

        int getCurrentTab();

        int getTabCount();

        boolean isTabHidden(int tabIndex);
        /**
         * Fills txt with the tab's label; the view never uses the returned flag.
         */
        boolean getTabText(int tabIndex, Y.R_2 txt);
        N.FI getTabIcon(int tabIndex);
        boolean isTabSelected(int tabIndex);

        void setFirstShownTab(int tabIndex);
        int getFirstShownTab();
        void setTabSelected(int tabIndex, boolean selected);

        boolean isShowVScrollbar();
        boolean isShowHScrollbar();
        boolean isShowSplitters();
        boolean isActiveSplitters();
        boolean isShowNewTab();
        boolean isDraggableTabs();

        /**
         * A positive x places a vertical split bar at that x and a positive y a horizontal split
         * bar at that y; zero means no split in that direction.
         */
        ZZ getClientSplit();

        void setClientSplit(int vsplit, int hsplit);

        void setCurrentTab(int tabIndex);

        /**
         * Fraction of the first horizontal scrollbar area, less a 7-pixel divider, that the tab
         * strip takes when tabs share the bottom row.
         */
        double getTabRatio();
        void setTabRatio(double ratio);

        short getShowTabs();
    }

    /**
     * Reused label buffer, so measuring and painting don't create one per tab.
     */
    private final Y.R_2 tabText;

    /**
     * Working clip for the tab strip, narrowed to each tab while painting; its edges are
     * overwritten on every use.
     */
    private final N.QZ tabClip;

    /**
     * Scratch polygon of seven points shared by setShape, tabShape and drawDropMarker; each caller
     * refills it before drawing, so its contents are valid only right after the call that filled
     * it.
     */
    private final int polyX[];
    private final int polyY[];

    /**
     * Filled in paint with the superclass client area to find the uncovered corner below and right
     * of the content.
     */
    RZ outerRect;
    /**
     * Slot index the next adjustScroll must bring into view, or -1 when no request is pending.
     */
    private int pendingVisibleTab;
    /**
     * Set when tab widths must be measured again; measureTabText clears it.
     */
    private boolean measureTabs;
    /**
     * Set when the scroll offset must be recomputed; adjustScroll clears it and must run after
     * measuring.
     */
    private boolean needsScrollFix;
    private final N.T_2 tabFont;
    /**
     * Two scrollbars per direction; the second is shown only when the matching split divides the
     * content.
     */
    protected final X.A_2 hScrollbars[];
    protected final X.A_2 vScrollbars[];
    private N.FI newTabIcon;
    /**
     * Fallback used until setTabModel is called: one tab labelled "Error", both scrollbars, no
     * splitters or new-tab slot, and tabs in the bottom row at a 0.6 ratio.
     */
    private TabModel tabModel = new TabModel() {

        @Override
        public int getCurrentTab() {
            return 0;
        }

        @Override
        public int getTabCount() {
            return 1;
        }

        @Override
        public boolean isTabHidden(int tabIndex) {
            return false;
        }

        @Override
        public boolean getTabText(int tabIndex, Y.R_2 txt) {
            txt.init("Error");
            return true;
        }

        @Override
        public N.FI getTabIcon(int tabIndex) {
            return null;
        }

        @Override
        public boolean isTabSelected(int tabIndex) {
            return true;
        }

        @Override
        public void setFirstShownTab(int tabIndex) {
        }

        @Override
        public int getFirstShownTab() {
            return 0;
        }

        @Override
        public void setTabSelected(int tabIndex,
            boolean selected) {
        }

        @Override
        public boolean isShowVScrollbar() {
            return true;
        }

        @Override
        public boolean isShowHScrollbar() {
            return true;
        }

        @Override
        public boolean isShowSplitters() {
            return false;
        }

        @Override
        public boolean isActiveSplitters() {
            return true;
        }

        @Override
        public boolean isShowNewTab() {
            return false;
        }

        @Override
        public boolean isDraggableTabs() {
            return false;
        }

        @Override
        public ZZ getClientSplit() {
            return new ZZ(0,0);
        }

        @Override
        public void setClientSplit(int vsplit, int hsplit) {
        }

        @Override
        public void setCurrentTab(int tabIndex) {
        }

        @Override
        public double getTabRatio() {
            return 0.6;
        }

        @Override
        public void setTabRatio(double ratio) {
        }

        @Override
        public short getShowTabs() {
            return 1;
        }

    };

    /**
     * Values taken from the model in the last layout; checkLayout compares them with the model to
     * notice changes.
     */
    private short tabStyle;
    private boolean newTabHighlight;
    private boolean vScrollVisible;
    private boolean hScrollVisible;
    boolean splitterVisible;
    ZZ clientSplit;
    final QZ insets;
    final RZ headerRect;
    final RZ hScrollRect;
    final RZ vScrollRect;
    final RZ cornerRect;
    /**
     * What is left for client content after insets, tabs and scrollbars are removed; getClientRect
     * reports it.
     */
    final RZ contentRect;
    /**
     * topSplitRect and leftSplitRect are 7-pixel split bars across the content, or handles at the
     * ends of the scrollbars when splitters are shown but the content is not split.
     */
    final RZ topSplitRect;
    final RZ leftSplitRect;
    /**
     * Bounds of the one or two scrollbars in each direction; index 1 is used only when the content
     * is split that way.
     */
    final RZ hScrollBounds[];
    final RZ vScrollBounds[];
    final RZ scratchRect;
    /**
     * 7-pixel divider between the tab strip and the horizontal scrollbar, empty unless tabs share
     * the bottom row with a visible scrollbar.
     */
    final RZ tabSplitRect;
    /**
     * Area where tabs are drawn, starting right of the four boxes.
     */
    final RZ tabStrip;
    /**
     * Area holding the four boxes of tabRects at the left end of the tab row; repainted when a box
     * flag changes.
     */
    final RZ clientSplitRect;
    /**
     * The four square boxes drawn before the tabs; isTabRectHit tests against them.
     */
    final RZ[] tabRects;
    /**
     * Per box, whether it is drawn filled; a set entry in groupFlags takes precedence and draws
     * only a frame.
     */
    private final boolean[] activeFlags;
    private final boolean[] groupFlags;
    /**
     * Cumulative offsets: slot i spans tabPositions[i] to tabPositions[i+1], measured from the
     * strip's left edge before scrolling.
     */
    private int tabPositions[];
    /**
     * Pixels the strip is scrolled left; getTabPos subtracts it.
     */
    private int tabScrollOffset;

    /**
     * Creates empty rectangles and flags and leaves the scrollbar arrays unfilled.
     */
    public LI(T_2 adapter, Z_2 parent) {
        super(adapter, parent);
        tabText = new Y.R_2();
        tabClip = new QZ();
        polyX = new int[7];
        polyY = new int[7];
        outerRect = new RZ();
        pendingVisibleTab = -1;
        measureTabs = true;
        needsScrollFix = true;
        insets = new QZ();
        headerRect = new RZ();
        hScrollRect = new RZ();
        vScrollRect = new RZ();
        cornerRect = new RZ();
        topSplitRect = new RZ();
        leftSplitRect = new RZ();
        hScrollBounds = new RZ[] { new RZ(), new RZ() };
        vScrollBounds = new RZ[] { new RZ(), new RZ() };
        scratchRect = new RZ();
        tabSplitRect = new RZ();
        tabStrip = new RZ();
        contentRect = new RZ();
        clientSplitRect = new RZ();
        tabRects = new RZ[] { new RZ(), new RZ(), new RZ(), new RZ() };
        activeFlags = new boolean[4];
        groupFlags = new boolean[4];
        tabPositions = new int[3];
        // The tab font starts bold at height 200; paint shrinks it to fit the strip.
        tabFont = N.T_2.getLocalSansSerif(getAdapter(),
            200, true, false);
        hScrollbars = new X.A_2[2];
        vScrollbars = new X.A_2[2];
    }

    /**
     * Starts from fresh layout state, clones the tab font through the context, and creates four
     * new scrollbars, passing them to add unless context.isUndo() is true.
     */
    protected LI(LI original, Y.SI context) {
        super(original, context);
        tabText = new Y.R_2();
        tabClip = new QZ();
        polyX = new int[7];
        polyY = new int[7];
        outerRect = new RZ();
        pendingVisibleTab = -1;
        measureTabs = true;
        needsScrollFix = true;
        insets = new QZ();
        headerRect = new RZ();
        hScrollRect = new RZ();
        vScrollRect = new RZ();
        cornerRect = new RZ();
        topSplitRect = new RZ();
        leftSplitRect = new RZ();
        hScrollBounds = new RZ[] { new RZ(), new RZ() };
        vScrollBounds = new RZ[] { new RZ(), new RZ() };
        scratchRect = new RZ();
        tabSplitRect = new RZ();
        tabStrip = new RZ();
        contentRect = new RZ();
        clientSplitRect = new RZ();
        tabRects = new RZ[] { new RZ(), new RZ(), new RZ(), new RZ() };
        activeFlags = new boolean[4];
        groupFlags = new boolean[4];
        tabPositions = new int[3];
        tabFont = (N.T_2)original.tabFont.clone(context);
        hScrollbars = new X.A_2[2];
        vScrollbars = new X.A_2[2];
        hScrollbars[0] = E.createScrollbar(false);
        hScrollbars[1] = E.createScrollbar(false);
        vScrollbars[0] = E.createScrollbar(true);
        vScrollbars[1] = E.createScrollbar(true);
        if (!context.isUndo()) {
            add(hScrollbars[0], true);
            add(hScrollbars[1], true);
            add(vScrollbars[0], true);
            add(vScrollbars[1], true);
        }
    }

    /**
     * Only swaps the reference; nothing is re-measured or repainted here.
     */
    public void setTabModel(TabModel tabModel) {
        this.tabModel = tabModel;
    }

    public TabModel getTabModel() {
        return tabModel;
    }

    @Override
    protected void Z(Y.X_2 src, Y.SI context) {
        // Copies cached layout and flags from a source of the same type; any other source fails
        // the cast with ClassCastException.
        LI libsrc = (LI)src;
        tabStyle = libsrc.tabStyle;
        newTabHighlight = libsrc.newTabHighlight;
        vScrollVisible = libsrc.vScrollVisible;
        hScrollVisible = libsrc.hScrollVisible;
        splitterVisible = libsrc.splitterVisible;
        clientSplit = (ZZ) JC.clone(libsrc.clientSplit, context);
        insets.copy(libsrc.insets, context);
        headerRect.copy(libsrc.headerRect, context);
        hScrollRect.copy(libsrc.hScrollRect, context);
        vScrollRect.copy(libsrc.vScrollRect, context);
        cornerRect.copy(libsrc.cornerRect, context);
        contentRect.copy(libsrc.contentRect, context);
        topSplitRect.copy(libsrc.topSplitRect, context);
        leftSplitRect.copy(libsrc.leftSplitRect, context);
        JC.copy(libsrc.hScrollBounds, hScrollBounds, context);
        JC.copy(libsrc.vScrollBounds, vScrollBounds, context);
        scratchRect.copy(libsrc.scratchRect, context);
        tabSplitRect.copy(libsrc.tabSplitRect, context);
        tabStrip.copy(libsrc.tabStrip, context);
        clientSplitRect.copy(libsrc.clientSplitRect, context);
        JC.copy(libsrc.tabRects, tabRects, context);
        System.arraycopy(libsrc.activeFlags, 0, activeFlags, 0,
            activeFlags.length);
        System.arraycopy(libsrc.groupFlags, 0, groupFlags, 0,
            groupFlags.length);
        tabPositions = JC.clone(libsrc.tabPositions);
        tabScrollOffset = libsrc.tabScrollOffset;
        // The flags are set after the superclass copy, so the copy re-measures widths and
        // recomputes scrolling at its next paint whatever the source's flags were.
        super.Z(src, context);
        needsScrollFix = true;
        measureTabs = true;
    }

    @Override
    public void checkLayout() {
        // Relayout is needed when the model's scrollbar, splitter or tab settings differ from
        // those used in the last layout.
        if (this.vScrollVisible != tabModel.isShowVScrollbar()
            || this.hScrollVisible != tabModel.isShowHScrollbar()
            || this.splitterVisible != tabModel.isShowSplitters()
            || this.tabStyle != tabModel.getShowTabs()) {
            invalidateLayout();
        }
        super.checkLayout();
    }

    @Override
    public void getClientRect(RZ dest) {
        dest.copy(contentRect);
    }

    @Override
    public void getOuterRect(RZ dest) {
        // The outer area is the superclass client area, before insets, tabs and scrollbars are
        // taken off.
        super.getClientRect(dest);
    }

    @Override
    short getTabStyle() {
        return tabStyle;
    }

    @Override
    boolean isTabRectHit(int x, int y, int tabIndex) {
        // Boxes are laid out only when a tab strip exists, so with style 0 nothing is hit even if
        // old rectangles remain.
        return tabStyle != 0 && tabRects[tabIndex].contains(x, y);
    }

    /**
     * A flag change repaints only the box area.
     */
    void setActiveFlag(int tabIndex, boolean flag) {
        activeFlags[tabIndex] = flag;
        invalidateClientSplit();
    }

    void setGroupFlag(int tabIndex, boolean flag) {
        groupFlags[tabIndex] = flag;
        invalidateClientSplit();
    }

    @Override
    public int getTabPos(int tabIndex) {
        // Example: a strip at x=100, tabPositions[3]=150 and an offset of 40 give 210. Valid for
        // indexes up to tabSlotCount(), the last being the end of the final slot.
        return tabStrip.x + tabPositions[tabIndex]
            - tabScrollOffset;
    }

    @Override
    public int getTab(int x, int y) {
        // Scans from the partly shown tab before the first shown one; hidden tabs have zero width
        // and are skipped, and when the new-tab slot is shown the upper bound is lowered by one.
        // Returns -1 outside the strip or past the last tab checked.
        if (tabStrip.contains(x, y)) {
            int lastShown = lastPartlyVisibleTab()
                - (tabModel.isShowNewTab() ? 1 : 0);
            for (int i = Math.max(0, tabModel.getFirstShownTab() - 1);
                i <= lastShown; ++i) {
                if (x < getTabPos(i + 1) && !tabModel.isTabHidden(i)) {
                    return i;
                }
            }
        }
        return -1;
    }

    @Override
    public boolean isInNewTab(int x, int y) {
        // The new-tab slot sits at index tabCount; x must lie strictly between its start and its
        // end.
        int tabCount = tabModel.getTabCount();
        return tabStyle != 0
            && tabModel.isShowNewTab() && tabStrip.contains(x, y)
            && x > getTabPos(tabCount) && x < getTabPos(tabCount + 1);
    }

    @Override
    public void setNewTabHighlight(boolean highlite) {
        // Repaints only on an actual change.
        if (highlite != newTabHighlight) {
            newTabHighlight = highlite;
            invalidateTabView();
        }
    }

    @Override
    public int getTabInsertionIndex(int x, int y) {
        // Layout is checked first because the positions depend on the current strip.
        checkLayout();
        // Only tabs that fit fully count, never the new-tab slot; past all of them the index after
        // the last is returned. Hidden tabs are not skipped.
        int lastVisible = Math.min(lastFullyVisibleTab(),
            tabModel.getTabCount() - 1);
        for (int i = tabModel.getFirstShownTab(); i <= lastVisible; ++i) {
            if (x < this.getTabPos(i + 1)) {
                return i;
            }
        }
        return lastVisible + 1;
    }

    @Override
    public boolean isDraggingInTabArea(int x) {
        // Left of the strip still counts when no tab is scrolled off to the left, and right of it
        // still counts when the first shown tab is the last shown one.
        return (x >= tabStrip.x || tabModel.getFirstShownTab() == 0)
            && (x < tabStrip.right()
            || tabModel.getFirstShownTab() == lastShownTab());
    }

    /**
     * Advances from the first shown slot while the slot starts left of the strip's right edge, so
     * it returns the first slot starting at or past that edge, or the last slot if all start
     * inside. Example: right edge 300 and slot starts 100, 180, 260, 340 give 3. paint starts here
     * and getTab bounds its scan by it.
     */
    private int lastPartlyVisibleTab() {
        int slotCount = tabSlotCount();
        int firstShown;
        for (firstShown = tabModel.getFirstShownTab(); firstShown < slotCount
            - 1 && getTabPos(firstShown) < tabStrip.right(); ++firstShown) {}
        return firstShown;
    }

    /**
     * Advances while the next slot, including its slanted overhang of two thirds of the strip
     * height, ends inside the strip. Example: with height 18 and right edge 300 the overhang is
     * 12, so a slot counts only if it ends at or before 288.
     */
    private int lastFullyVisibleTab() {
        int slotCount = tabSlotCount();
        int firstShown;
        for (firstShown = tabModel.getFirstShownTab(); firstShown < slotCount
            - 1
            && getTabPos(firstShown + 2) + tabStrip.height * 2 / 3
            <= tabStrip.right(); ++firstShown) {}
        return firstShown;
    }

    /**
     * Counts down from the last tab past hidden ones; the loop has no lower bound, so at least one
     * tab must be shown.
     */
    private int lastShownTab() {
        int lastShown = tabModel.getTabCount();
        while (tabModel.isTabHidden(--lastShown)) {

        }
        return lastShown;
    }

    @Override
    public void checkTabScrolling(int x) {
        // While dragging, a point left of the strip scrolls back one tab and a point right of it
        // forward one.
        if (x < tabStrip.x) {
            scrollTabs(1); // back
        } else // forward
        {
            if (x >= tabStrip.right()) {
                scrollTabs(2);
            }
        }
    }

    /**
     * One more than the tab count when the model shows the new-tab slot after the tabs.
     */
    int tabSlotCount() {
        return tabModel.isShowNewTab()
            ? tabModel.getTabCount() + 1 : tabModel.getTabCount();
    }

    /**
     * Only records the request; adjustScroll carries it out at the next paint, once widths are
     * measured. Out-of-range indexes are ignored.
     */
    public void ensureVisibleTab(int tabIndex) {
        if (tabIndex >= 0 && tabIndex < tabSlotCount()) {
            pendingVisibleTab = tabIndex;
            invalidateTabView();
        }
    }

    /**
     * Forces both re-measuring and re-scrolling; layoutView calls this after each layout that has
     * a tab strip.
     */
    public void invalidateTabs() {
        needsScrollFix = true;
        measureTabs = true;
        invalidate(tabStrip);
    }

    /**
     * Keeps measured widths and only recomputes scrolling, as for highlight changes and visibility
     * requests.
     */
    public void invalidateTabView() {
        needsScrollFix = true;
        invalidate(tabStrip);
    }

    void invalidateClientSplit() {
        invalidate(clientSplitRect);
    }

    @Override
    public void invalidateScrollbars() {
    }

    /**
     * This version sets all four insets to zero; as a protected method it can be overridden.
     */
    protected void I(QZ splitInsets) {
        splitInsets.bottom = 0;
        splitInsets.right = 0;
        splitInsets.top = 0;
        splitInsets.left = 0;
    }

    private void placeScrollbar(X.B_2 scrollbar,
        RZ bounds) {
        scrollbar.setBounds(bounds.x, bounds.y, bounds.width,
            bounds.height);
    }

    @Override
    public void layoutView() {
        // Starts from the superclass client area each time, so repeated layouts don't shrink the
        // content further.
        super.getClientRect(contentRect);
        I(insets);
        contentRect.inset(insets);
        headerRect.clear();
        vScrollRect.clear();
        hScrollRect.clear();
        tabSplitRect.clear();
        scratchRect.clear();
        tabStrip.clear();

        Dimension hscrollSize = hScrollbars[0].getPreferredSize();
        Dimension vscrollSize = vScrollbars[0].getPreferredSize();
        // Style 2 puts a strip as tall as the horizontal scrollbar across the top and moves the
        // content below it.
        tabStyle = tabModel.getShowTabs();
        if (tabStyle == 2) {
            headerRect.setBounds(contentRect.x, contentRect.y,
                contentRect.width, hscrollSize.height);
            tabSplitRect.clear();
            scratchRect.copy(headerRect);
            tabStrip.copy(scratchRect);
            contentRect.setTop(tabStrip.bottom());
        }
        leftSplitRect.clear();
        topSplitRect.clear();
        // Splitters need both E.S and the model's setting; otherwise the split is reset to (0,0)
        // so no split bars or second scrollbars appear.
        splitterVisible = E.S && tabModel.isShowSplitters();
        if (splitterVisible) {
            clientSplit = tabModel.getClientSplit();
            // Split bars are 7 pixels thick, placed at the model's split coordinates across the
            // content's height or width.
            if (clientSplit.x > 0) {
                leftSplitRect.setBounds(clientSplit.x, contentRect.y, 7,
                    contentRect.height);
            }
            if (clientSplit.y > 0) {
                topSplitRect.setBounds(contentRect.x, clientSplit.y,
                    contentRect.width, 7);
            }
        } else {
            clientSplit = new ZZ(0, 0);
        }
        // An empty content area gets no scrollbars.
        if (contentRect.width > 0 && contentRect.height > 0) {
            vScrollVisible = E.S
                && tabModel.isShowVScrollbar();
            hScrollVisible = E.S
                && tabModel.isShowHScrollbar();
        } else {
            vScrollVisible = hScrollVisible = false;
        }
        boolean needsVScroll = vScrollVisible;
        // Style 1 needs the bottom row even without a horizontal scrollbar, because the tabs live
        // in it.
        boolean needsHScroll = hScrollVisible
            || tabStyle == 1;
        if (needsVScroll) {
            contentRect.width -= vscrollSize.width;
        }
        if (needsHScroll) {
            contentRect.height -= hscrollSize.height;
        }
        if (needsVScroll) {
            vScrollRect.setBounds(contentRect.right(), contentRect.y,
                vscrollSize.width, contentRect.height);
        }
        if (needsHScroll) {
            // When the row holds only tabs and a vertical scrollbar is shown, the row also runs
            // under that scrollbar and leaves no corner. Example: content 400 wide and a 16-pixel
            // scrollbar give a 416-pixel row.
            hScrollRect.setBounds(contentRect.x, contentRect.bottom(),
                hScrollVisible || !needsVScroll ? contentRect.width
                    : contentRect.width + vScrollRect.width,
                hscrollSize.height);
        }
        // The corner is whatever the bottom row leaves below the vertical scrollbar: its full
        // width normally, zero when the row runs under it.
        if (needsVScroll && needsHScroll) {
            cornerRect.setBounds(hScrollRect.right(), vScrollRect.bottom(),
                vScrollRect.width - hScrollRect.right()
                + vScrollRect.x, hScrollRect.height);
        } else {
            cornerRect.clear();
        }
        if (vScrollVisible) {
            vScrollBounds[0].copy(vScrollRect);
            // With a horizontal split the vertical scrollbar is cut in two around the split bar;
            // with splitters shown but no split, a 7-pixel handle is taken from the scrollbar's
            // top instead.
            if (clientSplit.y > 0) {
                vScrollBounds[1].copy(vScrollBounds[0]);
                vScrollBounds[0].setBottom(topSplitRect.y);
                vScrollBounds[1].setTop(topSplitRect.bottom());
            } else if (splitterVisible) {
                topSplitRect.copy(vScrollBounds[0]);
                topSplitRect.height = 7;
                vScrollBounds[0].setTop(topSplitRect.bottom());
            }
        }
        if (hScrollVisible) {
            hScrollBounds[0].copy(hScrollRect);
            // Same for the horizontal scrollbar, with the handle taken from its right end.
            if (clientSplit.x > 0) {
                hScrollBounds[1].copy(hScrollBounds[0]);
                hScrollBounds[0].setRight(leftSplitRect.x);
                hScrollBounds[1].setLeft(leftSplitRect.right());
            } else if (splitterVisible) {
                leftSplitRect.copy(hScrollBounds[0]);
                leftSplitRect.setLeft(leftSplitRect.right() - 7);
                hScrollBounds[0].setRight(leftSplitRect.x);
            }
        }
        if (tabStyle == 1) {
            // Tabs take getTabRatio of the first scrollbar area less 7 pixels, then comes the
            // 7-pixel divider, and the scrollbar keeps the rest. Example: 407 wide at ratio 0.6
            // gives a 240-pixel strip, the divider from 240 to 247, and 160 pixels of scrollbar.
            if (hScrollVisible) {
                scratchRect.copy(hScrollBounds[0]);
                scratchRect.width -= 7;
                tabStrip.copy(scratchRect);
                tabStrip.width
                    = (int)(tabStrip.width * tabModel.getTabRatio());
                tabSplitRect.setBounds(tabStrip.right(), tabStrip.y, 7,
                    tabStrip.height);
                hScrollBounds[0].setLeft(tabSplitRect.right());
            } else {
                // Without a horizontal scrollbar the tabs take the whole bottom row.
                tabSplitRect.clear();
                scratchRect.copy(hScrollRect);
                tabStrip.copy(scratchRect);
            }
        }
        // Second scrollbars are positioned even when unused and are shown only when their
        // direction is split.
        placeScrollbar(vScrollbars[0], vScrollBounds[0]);
        placeScrollbar(vScrollbars[1], vScrollBounds[1]);
        placeScrollbar(hScrollbars[0], hScrollBounds[0]);
        placeScrollbar(hScrollbars[1], hScrollBounds[1]);
        vScrollbars[0].setVisible(vScrollVisible);
        vScrollbars[1].setVisible(vScrollVisible && clientSplit.y > 0);
        hScrollbars[0].setVisible(hScrollVisible);
        hScrollbars[1].setVisible(hScrollVisible && clientSplit.x > 0);
        if (tabStyle != 0) {
            // Boxes are tabStrip.height - 4 on a side with 2-pixel gaps, placed 1 pixel in and 2
            // down, and the strip then starts after them. Example: height 20 gives 16-pixel boxes
            // at offsets 1, 19, 37 and 55 in a 74-pixel area, so tabs start 74 pixels right.
            int boxSize = tabStrip.height - 4;
            clientSplitRect.copy(tabStrip);
            clientSplitRect.width = boxSize * tabRects.length
                + 2 * (tabRects.length + 1);
            tabRects[0].setBounds(clientSplitRect.x + 1,
                clientSplitRect.y + 2, clientSplitRect.height - 4,
                clientSplitRect.height - 4);
            for (int i = 1; i < tabRects.length; ++i) {
                tabRects[i].copy(tabRects[i - 1]);
                tabRects[i].x += tabRects[i - 1].width + 2;
            }
            tabStrip.setLeft(clientSplitRect.right());
            invalidateTabs();
        }
    }

    /**
     * The overloads pad unused points with zeros, so all seven entries are always set; callers
     * draw only the points they supplied.
     */
    private void setShape(RZ zone, int x1,
        int y1, int x2, int y2, int x3, int y3) {
        setShape(zone, x1, y1, x2, y2, x3, y3, 0, 0, 0, 0, 0, 0, 0, 0);
    }

    private void setShape(RZ zone, int x1,
        int y1, int x2, int y2, int x3, int y3, int x4, int y4) {
        setShape(zone, x1, y1, x2, y2, x3, y3, x4, y4, 0, 0, 0, 0, 0, 0);
    }

    private void setShape(RZ zone, int x1,
        int y1, int x2, int y2, int x3, int y3, int x4, int y4, int x5, int y5,
        int x6, int y6) {
        setShape(zone, x1, y1, x2, y2, x3, y3, x4, y4, x5, y5, x6, y6, 0, 0);
    }

    private void setShape(RZ zone, int x1,
        int y1, int x2, int y2, int x3, int y3, int x4, int y4, int x5, int y5,
        int x6, int y6, int x7, int y7) {
        polyX[0] = x1;
        polyY[0] = y1;
        polyX[1] = x2;
        polyY[1] = y2;
        polyX[2] = x3;
        polyY[2] = y3;
        polyX[3] = x4;
        polyY[3] = y4;
        polyX[4] = x5;
        polyY[4] = y5;
        polyX[5] = x6;
        polyY[5] = y6;
        polyX[6] = x7;
        polyY[6] = y7;
        // A null zone keeps absolute coordinates, as tabShape needs; otherwise the shape is
        // centred in zone.
        if (zone != null) {
            centerShape(zone);
        }
    }

    /**
     * Centres the shape's bounding box, measured from 0 to the largest coordinate, in zone. Padded
     * zero points don't change it because shapes use non-negative coordinates. Example: a 4 by 8
     * shape in a 16-pixel box at (19,2) is shifted by (25,6).
     */
    private void centerShape(RZ zone) {
        assert polyX.length == polyY.length;
        int width = 0;
        int height = 0;
        for (int i = 0; i < polyX.length; ++i) {
            width = Math.max(width, polyX[i]);
            height = Math.max(height, polyY[i]);
        }
        shiftShape(zone.x + (zone.width - width) / 2,
            zone.y + (zone.height - height) / 2);
    }

    private void shiftShape(int dx, int dy) {
        for (int i = 0; i < polyX.length; ++i) {
            polyX[i] += dx;
            polyY[i] += dy;
        }
    }

    /**
     * Flips vertically between y1 and y2, since y becomes y1 + y2 - y; the top line maps to the
     * bottom line.
     */
    private void mirrorShape(int y1, int y2) {
        for (int i = 0; i < polyY.length; ++i) {
            polyY[i] = y1 + y2 - polyY[i];
        }
    }

    /**
     * Outlines a tab from its start, with a slanted right side reaching two thirds of the strip
     * height past the next tab's start. A fully scrolled-in tab gets six points with a one-pixel
     * step at its lower left. The partly shown tab before the first shown one gets four, its left
     * side just left of the strip. Returns the point count to draw.
     */
    private int tabShape(int tabIndex) {
        int s1 = tabStrip.y;
        int s2 = tabStrip.y + tabStrip.height - 1;
        int s3 = getTabPos(tabIndex + 1) + tabStrip.height * 2 / 3;
        int pointCount;
        if (tabIndex >= tabModel.getFirstShownTab()) {
            int s0 = getTabPos(tabIndex);
            pointCount = 6;
            setShape(null, s0, s1, s0, s2 - 1, s0 + 1, s2 - 1, s0 + 1, s2,
                s3 - tabStrip.height + 1, s2, s3, s1);
        } else {
            assert tabIndex == tabModel.getFirstShownTab() - 1;
            int s0 = tabStrip.x - 1;
            pointCount = 4;
            setShape(null, s0, s1, s0, s2, s3 - tabStrip.height + 1, s2, s3,
                s1);
        }
        // Tabs along the top open downward, so the shape is mirrored.
        if (getTabModel().getShowTabs() == 2) {
            mirrorShape(s1, s2);
        }
        return pointCount;
    }

    @Override
    public void paint(L_2 gr, int x, int y, int width,
        int height) {
        super.paint(gr, x, y, width, height);
        tabFont.m_bBold = true;
        // Starts from the full height and lowers it by 20 while text is taller than the strip
        // allows, stopping at the minimum, then measures widths with that font.
        if (measureTabs) {
            tabFont.m_nHeight = N.T_2
                .adjustHeight(200, getGroup());
            int minHeight = N.T_2
                .adjustHeight(140, getGroup());
            gr.setFont(tabFont);
            while (tabStrip.height > 0 && tabFont.m_nHeight > minHeight
                && gr.getTextHeight() + 1 > tabStrip.height) {
                tabFont.m_nHeight -= 20;
                gr.setFont(tabFont);
            }
            if (measureTabs) {
                measureTabText(gr);
            }
        } else {
            gr.setFont(tabFont);
        }
        // Scrolling depends on measured widths, so it runs only after measuring.
        if (needsScrollFix) {
            adjustScroll();
        }
        gr.setFill(2);
        // Each split bar gets a line on its leading edge and a raised box over the rest; where
        // both splits exist, two small filled rectangles mark the crossing.
        if (splitterVisible) {
            if (topSplitRect.width > 0 && topSplitRect.height > 0) {
                gr.setPen(2);
                gr.drawLine(topSplitRect.x, topSplitRect.y,
                    topSplitRect.x + topSplitRect.width - 1,
                    topSplitRect.y);
                gr.paint3dRect(topSplitRect.x, topSplitRect.y + 1,
                    topSplitRect.width,
                    topSplitRect.height - 1, true);
            }
            if (leftSplitRect.width > 0 && leftSplitRect.height > 0) {
                gr.setPen(2);
                gr.drawLine(leftSplitRect.x, leftSplitRect.y,
                    leftSplitRect.x, leftSplitRect.y + leftSplitRect.height
                    - 1);
                gr.paint3dRect(leftSplitRect.x + 1, leftSplitRect.y,
                    leftSplitRect.width - 1,
                    leftSplitRect.height, true);
            }
            if (clientSplit.x > 0 && clientSplit.y > 0) {
                gr.setFill(2);
                gr.fillRect(leftSplitRect.x, topSplitRect.y + 2, 9, 4);
                gr.fillRect(leftSplitRect.x + 2, topSplitRect.y, 4, 9);
            }
        }
        // With no tab strip nothing more is drawn.
        if (tabStrip.height <= 0) {
            return;
        }
        int clipRight = tabStrip.right();
        int clipBottom = tabStrip.bottom();
        boolean bottomShape = tabStyle == 1;
        super.getClientRect(outerRect);
        // Fills the part of the outer area below and right of the content, only when the outer
        // area reaches past the content on both sides.
        if (outerRect.right() > contentRect.right()
            && outerRect.bottom() > contentRect.bottom()) {
            gr.setNullPen();
            gr.setFill(2);
            gr.rectangle(contentRect.right() + 1, contentRect.bottom(),
                outerRect.right() - contentRect.right() - 1,
                outerRect.bottom() - contentRect.bottom());
        }
        gr.setPen(72);
        gr.frameRect(clientSplitRect);
        gr.setFill(2);
        gr.fillRect(clientSplitRect.x, clientSplitRect.y + 1,
            clientSplitRect.width - 1,
            clientSplitRect.height - 2);
        // A set group flag draws only a frame; otherwise a set active flag fills the box.
        for (int i = 0; i < 4; ++i) {
            if (groupFlags[i]) {
                gr.frameRect(tabRects[i]);
            } else if (activeFlags[i]) {
                gr.setFill(67);
                gr.rectangle(tabRects[i]);
            }
        }
        gr.setFill(0);
        // Each box gets a glyph centred in it: the outer boxes a triangle plus a one-pixel bar
        // from points 3 to 6, the inner boxes a lone triangle; the first two point left, the last
        // two right.
        setShape(tabRects[0], 6, 0, 6, 8, 2, 4, 0, 1, 1, 1, 1, 8, 0, 8);
        gr.fillPolygon(polyX, polyY, 0, 3);
        gr.fillPolygon(polyX, polyY, 3, 4);
        setShape(tabRects[1], 4, 0, 4, 8, 0, 4);
        gr.fillPolygon(polyX, polyY, 0, 3);
        setShape(tabRects[2], 0, 0, 0, 8, 4, 4);
        gr.fillPolygon(polyX, polyY, 0, 3);
        setShape(tabRects[3], 0, 0, 0, 8, 4, 4, 6, 1, 5, 1, 5, 8, 6, 8);
        gr.fillPolygon(polyX, polyY, 0, 3);
        gr.fillPolygon(polyX, polyY, 3, 4);
        // The strip background is cleared before any tab is drawn.
        tabClip.set(tabStrip);
        gr.setFill(2);
        gr.fillRect(tabClip.left, tabClip.top, tabClip.getWidth(),
            tabClip.getHeight());
        // Tabs are drawn only when the area being painted reaches the strip.
        if (tabClip.intersect(x, y, x + width, y + height)) {
            int stripWidth = clipRight - tabStrip.x;
            if (stripWidth > 0) {
                int left = tabStrip.x;
                int top = tabStrip.y;
                int stripHeight = tabStrip.height;
                int tabIndex = lastPartlyVisibleTab();
                // In the bottom row a one-pixel line runs along the strip's top up to the divider,
                // and tabs are drawn one pixel lower.
                if (bottomShape) {
                    gr.fillWithColor(left, top++, tabSplitRect.x - left, 1, 67);
                    --stripHeight;
                    gr.setFill(2);
                }
                gr.patCopy(left, top, stripWidth, stripHeight);
                tabClip.right = clipRight;
                if (clipRight > tabClip.left) {
                    int extraPass = 0;
                    boolean sentinelWrapped = false;
                    gr.saveClip(tabClip);
                    int currentTab = tabModel.getCurrentTab();
                    // tabs are painted from the last visible one back to the
                    // first, then the current tab once more so it lies on top
                    while (true) {
                        boolean isCurrent = tabIndex == currentTab;
                        boolean isNewTab = tabIndex >= tabModel.getTabCount();
                        if (isCurrent) {
                            sentinelWrapped = true;
                        }
                        // On the first pass the current tab is skipped and sentinelWrapped records
                        // that it was met; on the extra pass it is drawn and the loop ends. Hidden
                        // tabs are never drawn, while the new-tab slot, which has no model entry,
                        // is.
                        if ((!isCurrent || extraPass > 0)
                                && (isNewTab || !tabModel.isTabHidden(tabIndex))) {
                            boolean isSelected
                                = isNewTab
                                ? newTabHighlight
                                : tabModel.isTabSelected(tabIndex);
                            if (isSelected) {
                                gr.setFill(1);
                            } else {
                                gr.setFill(2);
                            }
                            gr.setPen(72);
                            // Each tab's slanted right side is drawn over the tab to its right,
                            // which was painted earlier.
                            int pointCount = tabShape(tabIndex);
                            gr.fillPolygon(polyX, polyY, pointCount);
                            gr.polygon(polyX, polyY, pointCount);
                            int tabStart = getTabPos(tabIndex);
                            int nextTabStart = getTabPos(tabIndex + 1);
                            gr.setTextColor(isSelected ? 0 : 3);
                            // The new-tab slot and the partly shown tab before the first shown one
                            // get no label.
                            if (!isNewTab
                                    && tabIndex >= tabModel.getFirstShownTab()) {
                                tabModel.getTabText(tabIndex, tabText);
                            } else {
                                tabText.clear();
                            }
                            // Only the current tab is bold, and the font is set again only when
                            // the weight changes.
                            if (tabFont.m_bBold != isCurrent) {
                                tabFont.m_bBold = isCurrent;
                                gr.setFont(tabFont);
                            }
                            tabClip.set(getTabPos(tabIndex), tabStrip.y,
                                getTabPos(tabIndex + 1),
                                tabStrip.y + tabStrip.height);
                            N.FI tabIcon
                                = isNewTab ? null : tabModel.getTabIcon(tabIndex);
                            // With an icon, text and icon form one block centred in the tab, with
                            // the icon at its right end. Example: a 100-pixel tab, 50-pixel text
                            // and a 16-pixel icon give a 68-pixel block, so the clip shrinks by 16
                            // on each side.
                            if (tabIcon == null) {
                                gr.drawText(tabText, tabClip, 162L);
                            } else {
                                int txtwidth = gr.getTextExtentX(tabText) + 2
                                    + tabIcon.getWidth();
                                int extra = tabClip.getWidth() - txtwidth;
                                tabClip.left += extra / 2;
                                tabClip.right -= extra - extra / 2;
                                gr.drawText(tabText, tabClip, 161L);
                                gr.drawIcon(tabIcon,
                                    tabClip.right - tabIcon.getWidth(),
                                    tabClip.top + (tabClip.getHeight()
                                    - tabIcon.getHeight()) / 2);
                            }
                            if (isNewTab) {
                                // The new-tab icon is created on first use and kept for later
                                // paints.
                                if (newTabIcon == null) {
                                    newTabIcon = E
                                        .createImageIcon(
                                            FI.getResources(getGroup()),
                                            1073741833,
                                            getPalette().getRGB(2));
                                }
                                // The clip's left edge moves right by a third of the strip height
                                // before the icon is centred.
                                tabClip.left += tabStrip.height / 3;
                                gr.drawIcon(newTabIcon,
                                    tabClip.left
                                    + (tabClip.getWidth() - newTabIcon.getWidth())
                                    / 2,
                                    tabClip.top + (tabClip.getHeight()
                                    - newTabIcon.getHeight()) / 2);
                            }
                            if (isCurrent) {
                                break;
                            }
                        }
                        // At the lowest index the strip's edge line is drawn, along the top or for
                        // style 2 the bottom, before the extra pass so the current tab covers it.
                        // The loop then ends unless the current tab was met and skipped, in which
                        // case it restarts at that tab for one more pass.
                        if (tabIndex-- == Math.max(0,
                            tabModel.getFirstShownTab() - 1)) {
                            gr.setPen(72);
                            int y1 = tabStyle != 2 ? tabStrip.y
                                : tabStrip.bottom() - 1;
                            gr.drawLine(tabStrip.x, y1, tabStrip.right(), y1);
                            if (extraPass > 0 || !sentinelWrapped) {
                                break;
                            }
                            tabIndex = currentTab;
                            extraPass = 1;
                        }
                    }
                    gr.restoreClip();
                }
            }
        }
        // The divider between tabs and scrollbar is drawn last, as a raised box with a line along
        // the strip's top.
        if (tabSplitRect.width > 0) {
            gr.paint3dRect(tabSplitRect.x, tabSplitRect.y, tabSplitRect.width,
                tabSplitRect.height, true);
            gr.setPen(72);
            gr.drawLine(tabSplitRect.x, tabStrip.y, tabSplitRect.right(),
                tabStrip.y);
        }
    }

    @Override
    void drawDropMarker(L_2 gr, int tabIndex) {
        checkLayout();
        gr.setXORMode();
        polyX[0] = getTabPos(tabIndex);
        polyX[1] = polyX[0] + 4;
        polyX[2] = polyX[0] - 4;
        polyY[0] = tabStrip.y - 2;
        polyY[1] = polyY[2] = polyY[0] - 4;
        gr.fillPolygon(polyX, polyY, 3);
        gr.setPaintMode();
    }

    /**
     * Action 0 shows from the first tab, 1 moves back to the previous non-hidden tab, 2 forward to
     * the next non-hidden tab, and 3 asks for the last slot to be made visible. Actions 0 to 2
     * change only the model's first shown tab and request no repaint.
     */
    @Override
    public void scrollTabs(int action) {
        switch (action) {
            case 0:
                tabModel.setFirstShownTab(0);
                break;
            case 1: {
                if (tabModel.getFirstShownTab() <= 0) {
                    break;
                }
                int index = tabModel.getFirstShownTab() - 1;
                while (index >= 0) {
                    if (!tabModel.isTabHidden(index)) {
                        break;
                    } else {
                        --index;
                    }
                }
                if (index >= 0) {
                    tabModel.setFirstShownTab(index);
                }
                break;
            }
            case 2: {
                // Forward scrolling stops once the last slot already fits fully.
                if (lastFullyVisibleTab() >= tabSlotCount() - 1) {
                    break;
                }
                int tabIndex = tabModel.getFirstShownTab() + 1;
                int tabCount = tabModel.getTabCount();
                while (tabIndex < tabCount) {
                    if (!tabModel.isTabHidden(tabIndex)) {
                        break;
                    }
                    ++tabIndex;
                }
                if (tabIndex < tabCount) {
                    tabModel.setFirstShownTab(tabIndex);
                }
                break;
            }
            case 3:
                // Resets to the start and lets adjustScroll advance until the last slot fits.
                tabModel.setFirstShownTab(0);
                ensureVisibleTab(tabSlotCount() - 1);
                break;
        }
    }

    @Override
    void toggleTab(int tabIndex) {
        tabModel.setTabSelected(tabIndex,
            tabIndex == tabModel.getCurrentTab()
            || !tabModel.isTabSelected(tabIndex));
        this.invalidate(tabStrip);
    }

    @Override
    public void autoSplit(boolean halfPage,
        boolean maximized) throws YI {
    }

    @Override
    public RZ getSplittableRect() {
        return new RZ(contentRect.x, contentRect.y,
            contentRect.width - 7,
            contentRect.height - 7);
    }

    @Override
    public void snapToGrid(ZZ grid) {
    }

    /**
     * Builds running sums: a hidden tab adds nothing, the new-tab slot adds 36, and any other tab
     * adds its text width plus the strip height, plus the icon width and 2 if it has an icon.
     * Example: height 20, text widths 50 and 40 with the second hidden, and the new-tab slot shown
     * give 0, 70, 70, 106.
     */
    private void measureTabText(L_2 gr) {
        int tabCount = tabModel.getTabCount();
        int slotCount = tabSlotCount();
        // Needs one entry more than the slot count and grows with half again as much room; it
        // never shrinks. Example: 4 slots need 5 entries, so a 3-entry array is replaced by one of
        // 7.
        if (tabPositions.length < slotCount + 1) {
            tabPositions = new int[slotCount + 1 + slotCount / 2];
        }
        tabPositions[0] = 0;
        for (int i = 0; i < slotCount; ++i) {
            if (i == tabCount) {
                tabPositions[i + 1] = tabPositions[i] + 36;
            } else if (tabModel.isTabHidden(i)) {
                tabPositions[i + 1] = tabPositions[i];
            } else {
                tabModel.getTabText(i, tabText);
                tabPositions[i + 1] = gr.getTextExtentX(tabText)
                    + tabPositions[i] + tabStrip.height;
                N.FI icon = tabModel.getTabIcon(i);
                if (icon != null) {
                    tabPositions[i + 1]
                        += icon.getWidth() + 2;
                }
            }
        }
        measureTabs = false;
    }

    private void adjustScroll() {
        assert !measureTabs;
        int tabCount = tabModel.getTabCount();
        int slotCount = tabSlotCount();
        // A request outside the slots is dropped; one before the first shown tab is met at once by
        // making it the first shown tab.
        if (pendingVisibleTab < 0 || pendingVisibleTab >= slotCount) {
            pendingVisibleTab = -1;
        } else if (pendingVisibleTab < tabModel.getFirstShownTab()) {
            tabModel.setFirstShownTab(pendingVisibleTab);
            pendingVisibleTab = -1;
        }
        do {
            int firstVisible = tabModel.getFirstShownTab();
            // Recomputed each round because lastFullyVisibleTab reads positions through it. Except
            // at the start, the first shown tab begins half the strip height in, leaving the tab
            // before it partly visible. Example: height 20 and tabPositions[first] 300 give an
            // offset of 290.
            tabScrollOffset = firstVisible == 0 ? 0
                : tabPositions[firstVisible] - (tabStrip.height + 1) / 2;
            if (pendingVisibleTab >= 0) {
                assert pendingVisibleTab >= firstVisible;
                int lastVisible = lastFullyVisibleTab();
                // While the requested slot lies past the last fully visible one, the first shown
                // tab moves to the next non-hidden tab and the round repeats. When the request is
                // the new-tab slot and only it is missing, the request drops to the slot before
                // it.
                if (pendingVisibleTab > lastVisible) {
                    boolean isNewTab = pendingVisibleTab == tabCount;
                    boolean onePastNew = lastVisible == pendingVisibleTab - 1;
                    int i;
                    for (i = firstVisible + 1; i < tabCount
                        && tabModel.isTabHidden(i); ++i) {
                    }
                    if (i < tabCount && i != firstVisible) {
                        tabModel.setFirstShownTab(i);
                    }
                    if (isNewTab && onePastNew) {
                        --pendingVisibleTab;
                    }
                } else {
                    pendingVisibleTab = -1;
                }
            }
        } while (pendingVisibleTab >= 0);
        needsScrollFix = false;
    }
}
