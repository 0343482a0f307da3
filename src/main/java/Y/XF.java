/*
 * Routes copy, set-destination-copy and dispose requests through one strategy-driven dispatcher
 * that calls the matching superclass behaviour. Set-destination copies bounce to the source
 * object, which calls back into the destination. Three classes are resolved by name at class load
 * and cached in static fields.
 */
package Y;

public class XF extends WF {
    static Class copyInfoClass;
    static Class constClass;
    static Class copyStrategyClass;
    private static Class[] classLiterals = {constClass == null ? (constClass = classForName("Y.X_2")) : constClass, copyInfoClass == null ? (copyInfoClass = classForName("Y.SI")) : copyInfoClass, copyStrategyClass == null ? (copyStrategyClass = classForName("Y.XI")) : copyStrategyClass};

    public XF() {
    }

    protected XF(XF src, SI copyInfo) {
        super(src, copyInfo);
    }

    @Override
    protected final KB sharedNewInstance(SI copyInfo) {
        XF added = (XF) newInstanceEx(copyInfo);
        added.I(this, copyInfo, XI.getNewInstanceMethodStrategy());
        return added;
    }

    protected KB newInstanceEx(SI copyInfo) {
        return super.sharedNewInstance(copyInfo);
    }

    @Override
    protected final void I(RF src, SI copyInfo) {
        if (src != null) {
            ((XF) src).I(this, copyInfo, XI.getSetDstCopyMethodStrategy());
        } else {
            super.I(src, copyInfo);
        }
    }

    private final void setDstCopyFrom(RF src, SI copyInfo, boolean isSetDstCopy) {
        super.I(src, copyInfo);
    }

    @Override
    protected final void sharedCopy(X_2 src, SI copyInfo) {
        I(src, copyInfo, XI.getCopyMethodStrategy());
    }

    @Override
    protected final void CI() {
        SI copyInfo = SI.getCopyInfo();
        I(this, copyInfo, XI.getDisposeMethodStrategy());
        // Released only after the dispose dispatch returns.
        copyInfo.release();
    }

    // Dispatches to the superclass operation selected by the strategy.
    protected void I(X_2 src, SI copyInfo, XI strategy) {
        // The cast runs before any strategy check, so a src that is not an XF throws
        // ClassCastException.
        XF node = (XF) src;
        if (strategy.isCopy()) {
            super.sharedCopy(src, copyInfo);
        } else if (strategy.isSetDstCopy()) {
            node.setDstCopyFrom(this, copyInfo, true);
        } else if (strategy.isDispose()) {
            super.CI();
        }
    }

    static Class classForName(String name) {
        try {
            return Class.forName(name);
        } catch (ClassNotFoundException e) {
            // Rethrows as an error, keeping the lookup failure as its cause.
            throw (NoClassDefFoundError) new NoClassDefFoundError().initCause(e);
        }
    }
}
