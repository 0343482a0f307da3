package com.selnotia.ss;

import java.util.ArrayList;

/**
 * A table (list object) of a sheet: its range, names, totals row, columns and style. The
 * autoFilter read with it is kept as XML text in AutoFilterStream and written back as it is.
 */
public class YS {
	private int index;
	private final String name;
	private String displayName;
	private final UE location;
	private int totalRowCount;
	private boolean totalRowShown = true;
	private int insertRowShift;
	private final ArrayList columns = new ArrayList();
	private String tableBuiltInStyles;
	private boolean rowStripes;
	private boolean columnStripes;
	public String AutoFilterStream;

	/**
	 * The display name starts as the name, and there is one column per column of location, with
	 * ids from 1 and names Column1, Column2, ...
	 */
	YS(int index, String name, UE location) {
		this.index = index;
		this.name = name;
		this.displayName = name;
		this.location = location;
		if (location != null)
			for (int i = location.getCol1(); i <= location.getCol2(); i++)
				columns.add(new ZA(columns.size() + 1, "Column" + (columns.size() + 1)));
	}

	public int getIndex() {
		return index;
	}

	public void setIndex(int index) {
		this.index = index;
	}

	public String getName() {
		return name;
	}

	public String getDisplayName() {
		return displayName;
	}

	public void setDisplayName(String displayName) {
		this.displayName = displayName;
	}

	public UE getLocation() {
		return location;
	}

	public int getTotalRowCount() {
		return totalRowCount;
	}

	public void setTotalRowCount(int count) {
		totalRowCount = count;
	}

	public boolean isTotalRowShown() {
		return totalRowShown;
	}

	public void setTotalRowShown(boolean shown) {
		totalRowShown = shown;
	}

	public int getInsertRowShift() {
		return insertRowShift;
	}

	public void setInsertRowShift(int shift) {
		insertRowShift = shift;
	}

	/**
	 * The columns (ZA) in sheet order.
	 */
	public ArrayList getColumns() {
		return columns;
	}

	public String getTableBuiltInStyles() {
		return tableBuiltInStyles;
	}

	public void setTableBuiltInStyles(String style) {
		tableBuiltInStyles = style;
	}

	public boolean isRowStripes() {
		return rowStripes;
	}

	public void setRowStripes(boolean stripes) {
		rowStripes = stripes;
	}

	public boolean isColumnStripes() {
		return columnStripes;
	}

	public void setColumnStripes(boolean stripes) {
		columnStripes = stripes;
	}

	/**
	 * The tables of one sheet, in the order they were created.
	 */
	public static class ListObjects {
		private final ArrayList tables = new ArrayList();

		public int getCount() {
			return tables.size();
		}

		public YS get(int index) {
			return (YS) tables.get(index);
		}

		/**
		 * Adds a table over location. Its index is its position in the sheet's list plus 1 until
		 * setIndex gives another.
		 */
		public YS Create(String name, UE location) {
			YS table = new YS(tables.size() + 1, name, location);
			tables.add(table);
			return table;
		}
	}
}
