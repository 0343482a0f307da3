package Y;

import java.util.ArrayList;
import java.util.IdentityHashMap;

/**
 * The state of one copy session: which copy each source object got, and whether the copy serves
 * undo (saving state into the undo store, or rolling it back from there). Subclasses add what
 * their copies need to know about the source and destination.
 */
public class SI {
    public static final int eUndoSave = 1;
    public static final int eUndoRollback = 2;

    private static final ArrayList s_pool = new ArrayList();

    private final IdentityHashMap m_copies = new IdentityHashMap();

    /**
     * 0 for a plain copy, else eUndoSave or eUndoRollback.
     */
    protected int m_nUndo;

    public SI() {
    }

    public SI(int undo) {
        m_nUndo = undo;
    }

    /**
     * A plain copy session from the pool; hand it back with release.
     */
    public static SI getCopyInfo() {
        synchronized (s_pool) {
            if (!s_pool.isEmpty())
                return (SI) s_pool.remove(s_pool.size() - 1);
        }
        return new SI();
    }

    /**
     * Forgets the copies and the undo mode. Only plain SI objects go back to the pool; a subclass
     * keeps its own.
     */
    public void release() {
        m_copies.clear();
        m_nUndo = 0;
        if (getClass() == SI.class) {
            synchronized (s_pool) {
                s_pool.add(this);
            }
        }
    }

    public boolean isUndo() {
        return m_nUndo != 0;
    }

    public boolean isUndoSave() {
        return m_nUndo == eUndoSave;
    }

    public boolean isUndoRollback() {
        return m_nUndo == eUndoRollback;
    }

    /**
     * The copy made for src in this session, or null.
     */
    public Object getDstCopy(Object src) {
        return m_copies.get(src);
    }

    public void setDstCopy(Object src, Object dst) {
        m_copies.put(src, dst);
    }
}
