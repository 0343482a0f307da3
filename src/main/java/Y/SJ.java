package Y;

/**
 * A list that can keep its items sorted by a V_2 and refuse duplicates.
 */
public class SJ extends S_2 {
    private boolean m_bSorted;
    private boolean m_bDescending;
    private boolean m_bAllowDuplicates = true;
    private V_2 m_comparer;

    public SJ(Class elementClass) {
        super(elementClass);
    }

    public KB newInstance(SI copyInfo) {
        return new SJ(m_class);
    }

    public void setSorted(boolean sorted) {
        setSorted(sorted, m_bDescending, m_comparer);
    }

    /**
     * Turning sorting on sorts the present items (stable); later items go to their place.
     */
    public void setSorted(boolean sorted, boolean descending, V_2 comparer) {
        m_bSorted = sorted;
        m_bDescending = descending;
        m_comparer = comparer;
        if (sorted && m_nSize > 1) {
            Object[] items = new Object[m_nSize];
            System.arraycopy(m_items, 0, items, 0, m_nSize);
            java.util.Arrays.sort(items, new java.util.Comparator() {
                public int compare(Object a, Object b) {
                    return SJ.this.compare(a, b);
                }
            });
            System.arraycopy(items, 0, m_items, 0, m_nSize);
        }
    }

    public void setAllowDuplicates(boolean allow) {
        m_bAllowDuplicates = allow;
    }

    private int compare(Object a, Object b) {
        int c;
        if (m_comparer != null)
            c = m_comparer.compare(a, b);
        else if (a instanceof Comparable && b != null && a.getClass() == b.getClass())
            c = ((Comparable) a).compareTo(b);
        else
            c = ZI_2.s_shallow.compare(a, b, null);
        return m_bDescending ? -c : c;
    }

    /**
     * Sorted: binary search, the index of an equal item or -(insertion point) - 1.
     */
    private int search(Object item) {
        int lo = 0, hi = m_nSize - 1;
        while (lo <= hi) {
            int mid = (lo + hi) >>> 1;
            int c = compare(m_items[mid], item);
            if (c < 0)
                lo = mid + 1;
            else if (c > 0)
                hi = mid - 1;
            else
                return mid;
        }
        return -lo - 1;
    }

    /**
     * The index of an item equal to item, or -1.
     */
    public int findItem(Object item) {
        if (m_bSorted) {
            int i = search(item);
            return i >= 0 ? i : -1;
        }
        for (int i = 0; i < m_nSize; i++)
            if (compare(m_items[i], item) == 0)
                return i;
        return -1;
    }

    /**
     * Adds item at its sorted place, or at the end when unsorted, and returns its index. Without
     * duplicates an equal item already present is kept and its index returned.
     */
    public int addItem(Object item) {
        int at;
        if (m_bSorted) {
            at = search(item);
            if (at >= 0) {
                if (!m_bAllowDuplicates)
                    return at;
                // equal items go after the ones present
                while (at < m_nSize && compare(m_items[at], item) == 0)
                    at++;
            } else
                at = -at - 1;
        } else {
            if (!m_bAllowDuplicates) {
                int found = findItem(item);
                if (found >= 0)
                    return found;
            }
            at = m_nSize;
        }
        int size = m_nSize;
        setSize(size + 1, true);
        System.arraycopy(m_items, at, m_items, at + 1, size - at);
        m_items[at] = item;
        return at;
    }

    /**
     * Removes count items from start; later items move down.
     */
    public void delete(int start, int count) {
        System.arraycopy(m_items, start + count, m_items, start, m_nSize - start - count);
        setSize(m_nSize - count, true);
    }

    public void clear() {
        setSize(0, false);
    }

    public void copy(X_2 src, SI copyInfo) {
        SJ list = (SJ) src;
        m_bSorted = list.m_bSorted;
        m_bDescending = list.m_bDescending;
        m_bAllowDuplicates = list.m_bAllowDuplicates;
        m_comparer = list.m_comparer;
        super.copy(src, copyInfo);
    }
}
