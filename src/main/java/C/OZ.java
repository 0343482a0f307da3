package C;

/**
 * The legend: shown or not, its placement (0 bottom, 1 corner, 2 top, 3 right, 4 left) and one
 * entry per series.
 */
public class OZ extends MZ {
	public boolean m_bVisible;

	private short placement = 3;

	private final java.util.Vector items = new java.util.Vector();

	OZ(II_2 chart) {
		super(chart);
	}

	public boolean isVisible() {
		return m_bVisible;
	}

	public short getPlacement() {
		return placement;
	}

	public int getItemCount() {
		return items.size();
	}

	public TZ getItemImpl(int index) {
		return (TZ) items.elementAt(index);
	}

	public void Z(Y.X_2 t, Y.SI context) {
		super.Z(t, context);
		OZ source = (OZ) t;
		m_bVisible = source.m_bVisible;
		placement = source.placement;
		items.setSize(source.items.size());
		for (int i = 0; i < items.size(); i++) {
			TZ item = new TZ(this);
			item.copy(source.getItemImpl(i));
			items.setElementAt(item, i);
		}
	}

	/**
	 * A new chart's legend: hidden, at the right, automatic frame, no entries.
	 */
	void Z() {
		init(true, false);
		m_bVisible = false;
		placement = 3;
		items.removeAllElements();
	}

	/**
	 * One entry per series of the data; entries of series still present are kept.
	 */
	void L() {
		int count = E().getSeriesCount();
		int old = items.size();
		items.setSize(count);
		for (int i = old; i < count; i++)
			items.setElementAt(new TZ(this), i);
	}

	void validate() {
		L();
	}

	void I(boolean autoLayout) {
		m_location.setAutoBoth(autoLayout);
	}

	void H() {
		super.H();
		for (int i = items.size(); i-- > 0;)
			if (getItemImpl(i).hasLabel())
				getItemImpl(i).getLabelImpl().H();
	}

	void I(Y.SJ fonts) {
		super.I(fonts);
		for (int i = items.size(); i-- > 0;)
			if (getItemImpl(i).hasLabel())
				getItemImpl(i).getLabelImpl().I(fonts);
	}

	void J() {
		super.J();
		for (int i = items.size(); i-- > 0;)
			if (getItemImpl(i).hasLabel())
				getItemImpl(i).getLabelImpl().J();
	}
}
