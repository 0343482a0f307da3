package com.selnotia.ss;

/**
 * A table of shared objects of one class (formats, fonts, value formats, validation rules).
 * makeNew hands out the entry equal to a candidate, adding the candidate when there is none, so
 * cells can refer to entries by identity and files by index. The new-index map tells writers the
 * position each entry has after compact (or its own position after setNewIndexToIdentity).
 */
public class ObjectList extends Y.S_2 {
	/**
	 * An entry that can tell whether anything still refers to it.
	 */
	public interface Item {
		boolean isUsed();
	}

	private int[] m_newIndex = new int[0];

	public ObjectList(Class elementClass) {
		super(elementClass);
	}

	public Y.KB newInstance(Y.SI copyInfo) {
		return newCopy(copyInfo);
	}

	protected Y.KB newCopy(Y.SI copyInfo) {
		return new ObjectList(m_class);
	}

	public void copy(Y.X_2 src, Y.SI copyInfo) {
		super.copy(src, copyInfo);
		afterCopy(src, copyInfo, copyInfo != null && copyInfo.isUndo());
	}

	protected void afterCopy(Y.X_2 src, Y.SI copyInfo, boolean undo) {
		m_newIndex = ((ObjectList) src).m_newIndex.clone();
	}

	protected final void I(Object[] items) {
		setObjects(items);
	}

	/**
	 * Called with the new array whenever the storage is replaced.
	 */
	protected void setObjects(Object[] o) {
		super.I(o);
	}

	public int add(Object obj) {
		int at = m_nSize;
		setSize(at + 1, true);
		m_items[at] = obj;
		return at;
	}

	/**
	 * The index of the first entry equal to obj, or -1.
	 */
	public int find(Object obj) {
		for (int i = 0; i < m_nSize; i++) {
			Object o = m_items[i];
			if (o == obj || (o instanceof Y.X_2 && obj instanceof Y.X_2 && ((Y.X_2) o).equals((Y.X_2) obj)))
				return i;
		}
		return -1;
	}

	/**
	 * The entry equal to obj; obj is added when there is none (a subclass may store an object of
	 * its own for it, which is then returned).
	 */
	public Object makeNew(Object obj) {
		int i = find(obj);
		if (i < 0)
			i = add(obj);
		return m_items[i];
	}

	public void setNewIndexToIdentity() {
		m_newIndex = new int[m_nSize];
		for (int i = 0; i < m_nSize; i++)
			m_newIndex[i] = i;
	}

	/**
	 * Drops the entries from index kill on that report they are no longer used, keeping the order
	 * of the others; the new-index map records where each old entry went.
	 */
	public void compact(int kill) {
		m_newIndex = new int[m_nSize];
		int n = 0;
		for (int i = 0; i < m_nSize; i++) {
			Object o = m_items[i];
			if (i < kill || !(o instanceof Item) || ((Item) o).isUsed()) {
				m_items[n] = o;
				m_newIndex[i] = n++;
			} else {
				m_newIndex[i] = -1;
			}
		}
		setSize(n, true);
	}
}
