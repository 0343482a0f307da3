package L;

/**
 * Handles the mouse for an object of a view (A): the view tells it where the mouse is (setPosition)
 * and calls hit to ask whether the object is hit, then down, move, up or dblClk as the mouse acts.
 * A hook that is not overridden does not handle its event.
 */
public abstract class V_2 {
    protected final Object A;
    private final short cursor;
    private final boolean capture;
    private Object view;
    private int x;
    private int y;

    /**
     * cursor is the cursor shown over the object; with capture the handler keeps the mouse from
     * down to up.
     */
    protected V_2(Object target, short cursor, boolean capture) {
        this.A = target;
        this.cursor = cursor;
        this.capture = capture;
    }

    public Object getView() {
        return view;
    }

    public int getX() {
        return x;
    }

    public int getY() {
        return y;
    }
}
