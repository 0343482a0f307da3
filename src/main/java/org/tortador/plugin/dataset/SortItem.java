package org.tortador.plugin.dataset;

import java.util.Objects;

/**
 * One sort key: a column name, a compare type (1 compares as strings, any other value as numbers)
 * and the direction. Items are equal by column name, so a column is sorted on at most once.
 */
public class SortItem {
	private String columnName;
	
	private int type;
	
	private boolean asc;
	
	public SortItem(String columnName, int type, boolean asc) {
		this.columnName = columnName;
		this.type = type;
		this.asc = asc;
	}
	
	public String getColumnName() {
		return columnName;
	}
	
	public int getType() {
		return type;
	}
	
	public boolean isAsc() {
		return asc;
	}
	
	public boolean equals(Object object) {
		return (object instanceof SortItem) && Objects.equals(columnName, ((SortItem) object).columnName);
	}
	
	public int hashCode() {
		return Objects.hashCode(columnName);
	}
	
	/**
	 * The fields in setSortItem's argument order, e.g. "name,1,true"; getSortItem returns this to
	 * the page.
	 */
	public String toString() {
		return columnName + "," + type + "," + asc;
	}
}
