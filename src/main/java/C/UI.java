package C;

/**
 * The data a chart plots: series of points read from the sheet (or a pivot table). Value types:
 * 1 values, 2 categories, 3 bubble sizes.
 */
public interface UI {
	void validateData();

	int getSeriesCount();

	int getDataPointCount(int series);

	boolean isDataSeriesVisible(int series);

	/**
	 * The value the chart title shows when it has no text of its own; null when there is none.
	 */
	Y.DS getTitleValue();

	/**
	 * One value of a series; null for an empty cell.
	 */
	Y.DS getValue(int series, int point, int type);
}
