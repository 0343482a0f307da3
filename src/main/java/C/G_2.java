package C;

/**
 * The labels of one level of an axis, in category order.
 */
class G_2 {
	private final java.util.Vector labels = new java.util.Vector();

	int getAxisLabelInfoCount() {
		return labels.size();
	}

	E_2 getAxisLabelInfo(int i) {
		return (E_2) labels.elementAt(i);
	}

	/**
	 * Keeps count labels, making new ones as needed.
	 */
	void setCount(int count) {
		int old = labels.size();
		labels.setSize(count);
		for (int i = old; i < count; i++)
			labels.setElementAt(new E_2(), i);
	}
}
