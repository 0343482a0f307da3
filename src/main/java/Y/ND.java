package Y;

import java.lang.reflect.Array;

/**
 * A list of objects of one class, kept in an array of that class, so subclasses can hold a typed
 * view of it (see I(Object[])). A copy of the list holds the same element objects.
 */
public class ND extends KB {
    protected final Class m_class;
    protected Object[] m_items;
    protected int m_nSize;
    protected ZI_2.Strategy m_strategy;

    public ND(Class elementClass) {
        m_class = elementClass;
        m_strategy = ZI_2.s_shallow;
        I((Object[]) Array.newInstance(elementClass, 0));
    }

    public KB newInstance(SI copyInfo) {
        return new ND(m_class);
    }

    /**
     * Called with the new array whenever the storage is replaced.
     */
    protected void I(Object[] items) {
        m_items = items;
    }

    public int getSize() {
        return m_nSize;
    }

    public Object getObject(int index) {
        return m_items[index];
    }

    public void setObject(int index, Object value) {
        m_items[index] = value;
    }

    /**
     * Sets the number of elements. With keep the first elements stay, otherwise all slots are
     * emptied; new slots are null.
     */
    public void setSize(int size, boolean keep) {
        if (size > m_items.length) {
            Object[] items = (Object[]) Array.newInstance(m_class, Math.max(size, m_items.length * 3 / 2));
            if (keep)
                System.arraycopy(m_items, 0, items, 0, m_nSize);
            I(items);
        } else if (keep) {
            if (size < m_nSize)
                java.util.Arrays.fill(m_items, size, m_nSize, null);
        } else {
            java.util.Arrays.fill(m_items, 0, m_nSize, null);
        }
        m_nSize = size;
    }

    /**
     * Grows to at least size elements, keeping the present ones.
     */
    public void growSize(int size) {
        if (size > m_nSize)
            setSize(size, true);
    }

    public void copy(X_2 src, SI copyInfo) {
        ND list = (ND) src;
        setSize(list.m_nSize, false);
        m_strategy.deepCopy(list.m_items, m_items, list.m_nSize, this, 0, copyInfo);
        super.copy(src, copyInfo);
    }

    public int compare(X_2 other, SI copyInfo) {
        int c = super.compare(other, copyInfo);
        if (c != 0)
            return c;
        ND list = (ND) other;
        for (int i = 0; i < m_nSize && i < list.m_nSize; i++) {
            c = m_strategy.compare(m_items[i], list.m_items[i], copyInfo);
            if (c != 0)
                return c;
        }
        return m_nSize - list.m_nSize;
    }

    public boolean isEmpty() {
        return m_nSize == 0;
    }

    public void dispose() {
        java.util.Arrays.fill(m_items, 0, m_nSize, null);
        m_nSize = 0;
        super.dispose();
    }
}
