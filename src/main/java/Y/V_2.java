package Y;

/**
 * Options for ordering values: the group whose locale rules order text, and whether objects kept
 * in an indexed table compare by their index.
 */
public class V_2 {
    private IC m_group;
    private boolean m_bCompareIndex;

    public V_2() {
    }

    public V_2(IC group) {
        m_group = group;
    }

    public IC getGroup() {
        return m_group;
    }

    public void setCompareIndex() {
        m_bCompareIndex = true;
    }

    /**
     * Nulls sort first; copyable values compare themselves with these options.
     */
    public int compare(Object a, Object b) {
        if (a == b)
            return 0;
        if (a == null)
            return -1;
        if (b == null)
            return 1;
        if (a instanceof X_2)
            return ((X_2) a).compare((X_2) b, this);
        return ((Comparable) a).compareTo(b);
    }
}
