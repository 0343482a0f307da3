package L;

/**
 * What holds a view: it repaints areas on the view's behalf and hosts the view's controls.
 */
public interface Z_2 {
    void invalidate(N.RZ area);

    void add(X.B_2 control);
}
