/*
 * Four shared instances with a private constructor stand for new instance, set destination copy,
 * copy and dispose, with kinds 0 through 3. There is no query for kind 0, so the new-instance kind
 * is the one for which all three is-queries return false.
 */
package Y;

/**
 * Names the operation that a shared copy hook is asked to run.
 */
public final class XI {
    private static final XI s_newInstance = new XI(0);
    private static final XI s_setDstCopy = new XI(1);
    private static final XI s_copy = new XI(2);
    private static final XI s_dispose = new XI(3);

    private final int m_kind;

    private XI(int kind) {
        m_kind = kind;
    }

    public static XI getNewInstanceMethodStrategy() {
        return s_newInstance;
    }

    public static XI getSetDstCopyMethodStrategy() {
        return s_setDstCopy;
    }

    public static XI getCopyMethodStrategy() {
        return s_copy;
    }

    public static XI getDisposeMethodStrategy() {
        return s_dispose;
    }

    public boolean isSetDstCopy() {
        return m_kind == 1;
    }

    public boolean isCopy() {
        return m_kind == 2;
    }

    public boolean isDispose() {
        return m_kind == 3;
    }
}
