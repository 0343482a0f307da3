package X;

/**
 * An action asked of a view's holder: who asks (a mouse handler, or any sender), what (EAction),
 * in which part of the view (EContext), at which cell and with which offset in it.
 */
public class L_2 {
    /**
     * What is asked; each action is one object.
     */
    public static class EAction {
    }

    /**
     * Where it is asked; each context is one object.
     */
    public static class EContext {
    }

    protected final Object sender;
    protected final EAction action;
    protected final EContext context;
    protected final int row;
    protected final int col;
    protected final N.QZ offs;

    /**
     * An action asked by a mouse handler, at no cell.
     */
    public L_2(L.V_2 handler, EAction action) {
        this(handler, action, null, -1, -1, null);
    }

    public L_2(Object sender, EAction action, EContext context, int row, int col, N.QZ offs) {
        this.sender = sender;
        this.action = action;
        this.context = context;
        this.row = row;
        this.col = col;
        this.offs = offs;
    }
}
