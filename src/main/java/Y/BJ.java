package Y;

/**
 * A copyable model object whose subclasses create their copies in D and fill them in Z.
 */
public abstract class BJ extends KB {
    protected BJ() {
    }

    protected BJ(BJ src, SI copyInfo) {
        super(src, copyInfo);
    }

    public KB newInstance(SI copyInfo) {
        return D(copyInfo);
    }

    public void copy(X_2 src, SI copyInfo) {
        Z(src, copyInfo);
    }

    protected KB D(SI copyInfo) {
        return super.newInstance(copyInfo);
    }

    protected void Z(X_2 src, SI copyInfo) {
        super.copy(src, copyInfo);
    }

    /**
     * Drops the content of the object; this level holds none, subclasses clear theirs and call up.
     */
    public void clear() {
    }
}
