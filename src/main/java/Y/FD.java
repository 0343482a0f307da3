package Y;

/**
 * A copyable object whose subclasses fill in newInstance and copy.
 */
public class FD extends KB {
    public FD() {
    }

    protected FD(FD src, SI copyInfo) {
        super(src, copyInfo);
    }
}
