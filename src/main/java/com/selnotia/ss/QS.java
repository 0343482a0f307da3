package com.selnotia.ss;

/**
 * The icon set of a condition. Sets 0..7 have three icons, 8..12 four and 13..16 five; the
 * criteria array holds one threshold per icon and is made anew when the set changes. The default
 * set is 3 (three traffic lights).
 */
public class QS {
	private int iconSet;
	private MB[] iconCriteria;
	private boolean percentileValues = true;
	private boolean reverseOrder;
	private boolean showIconOnly;

	public QS() {
		setIconSet(3);
	}

	public int getIconSet() {
		return iconSet;
	}

	public void setIconSet(int set) {
		iconSet = set;
		iconCriteria = new MB[set < 8 ? 3 : set < 13 ? 4 : 5];
	}

	public MB[] getIconCriteria() {
		return iconCriteria;
	}

	public boolean isPercentileValues() {
		return percentileValues;
	}

	public void setPercentileValues(boolean percentile) {
		percentileValues = percentile;
	}

	public boolean isReverseOrder() {
		return reverseOrder;
	}

	public void setReverseOrder(boolean reverse) {
		reverseOrder = reverse;
	}

	public boolean isShowIconOnly() {
		return showIconOnly;
	}

	public void setShowIconOnly(boolean iconOnly) {
		showIconOnly = iconOnly;
	}
}
