package Y;

/**
 * A copyable object that runs creation, copying and disposal through shared hooks, so that a
 * subclass can route all of them through one place.
 */
public class WF extends KB {
    public WF() {
    }

    protected WF(WF src, SI copyInfo) {
        super(src, copyInfo);
    }

    public KB newInstance(SI copyInfo) {
        return sharedNewInstance(copyInfo);
    }

    public void copy(X_2 src, SI copyInfo) {
        sharedCopy(src, copyInfo);
    }

    public void dispose() {
        CI();
    }

    protected KB sharedNewInstance(SI copyInfo) {
        return super.newInstance(copyInfo);
    }

    protected void sharedCopy(X_2 src, SI copyInfo) {
        super.copy(src, copyInfo);
    }

    protected void CI() {
        super.dispose();
    }
}
