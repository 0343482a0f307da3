package L;

import N.L_2;
import N.RZ;
import N.ZZ;

import java.util.ArrayList;
import java.util.Properties;

/**
 * A view with a tab strip, scrollbars and splitters around its client area, shown by its holder
 * (Z_2) for a model (T_2). The view lays itself out when its layout is out of date (checkLayout);
 * subclasses place the parts in layoutView and paint them in paint.
 */
public abstract class TI extends Y.BJ {
    /**
     * The controls of the host window system; set by the host before views are made.
     */
    protected static Controls E;
    private final T_2 adapter;
    private final Z_2 parent;
    private final RZ bounds = new RZ();
    private final ArrayList controls = new ArrayList();
    private boolean layoutValid;

    protected TI(T_2 adapter, Z_2 parent) {
        this.adapter = adapter;
        this.parent = parent;
    }

    protected TI(TI original, Y.SI context) {
        super(original, context);
        this.adapter = original.adapter;
        this.parent = original.parent;
    }

    protected void Z(Y.X_2 src, Y.SI context) {
        bounds.copy(((TI) src).bounds);
        layoutValid = false;
        super.Z(src, context);
    }

    public T_2 getAdapter() {
        return adapter;
    }

    public Y.IC getGroup() {
        return adapter.getGroup();
    }

    public N.UI getPalette() {
        return adapter.getPalette();
    }

    /**
     * The area of the view in its holder.
     */
    public void getClientRect(RZ dest) {
        dest.copy(bounds);
    }

    /**
     * Hands a control of the view (a scrollbar) to the holder.
     */
    public void add(X.B_2 control, boolean visible) {
        controls.add(control);
        control.setVisible(visible);
        parent.add(control);
    }

    public void invalidate(RZ area) {
        parent.invalidate(area);
    }

    public void invalidateLayout() {
        layoutValid = false;
        invalidate(bounds);
    }

    public void checkLayout() {
        if (!layoutValid) {
            layoutValid = true;
            layoutView();
        }
    }

    /**
     * Paints the area (x, y, width, height) of the view; this level brings the layout up to date
     * and clears the view's area.
     */
    public void paint(L_2 gr, int x, int y, int width, int height) {
        checkLayout();
        gr.setFill(2);
        gr.fillRect(x, y, width, height);
    }

    public abstract void layoutView();

    public abstract void getOuterRect(RZ dest);

    public abstract void invalidateScrollbars();

    abstract short getTabStyle();

    abstract boolean isTabRectHit(int x, int y, int tabIndex);

    public abstract int getTabPos(int tabIndex);

    public abstract int getTab(int x, int y);

    public abstract boolean isInNewTab(int x, int y);

    public abstract void setNewTabHighlight(boolean highlight);

    public abstract int getTabInsertionIndex(int x, int y);

    public abstract boolean isDraggingInTabArea(int x);

    public abstract void checkTabScrolling(int x);

    abstract void drawDropMarker(L_2 gr, int tabIndex);

    public abstract void scrollTabs(int action);

    abstract void toggleTab(int tabIndex);

    public abstract void autoSplit(boolean halfPage, boolean maximized) throws Y.YI;

    public abstract RZ getSplittableRect();

    public abstract void snapToGrid(ZZ grid);

    /**
     * The controls a host window system supplies. S tells whether it has scrollbars and splitters.
     */
    public abstract static class Controls {
        public final boolean S;

        protected Controls(boolean scrollbars) {
            S = scrollbars;
        }

        public abstract X.A_2 createScrollbar(boolean vertical);

        /**
         * The icon of image resource id, drawn over the background colour.
         */
        public abstract N.FI createImageIcon(Object resources, int id, int background);
    }

    /**
     * The views' resources, the table FI.properties beside this class keyed by decimal id; one
     * table serves every group.
     */
    static class FI {
        private static Properties table;

        static synchronized Properties getResources(Y.IC group) {
            if (table == null)
                table = Y.IC.loadResources(TI.class, "FI.properties");
            return table;
        }
    }
}
