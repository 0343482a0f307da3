/*
 * Orders the front data rows by a list of sort items, each naming a column, a direction and a
 * type. doSort copies the rows to an array and sorts it with a comparator that finds each row's
 * Row through its original index. It then writes the new order back. Items are compared in the
 * order they were added, and the first one that finds a difference decides.
 */
package org.tortador.plugin.dataset;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;

import org.tortador.plugin.logging.PluginLogger;
import org.tortador.plugin.util.Util;

public class Sort {
	private Header header;
	
	private OriginalData originalData;
	
	private FrontData frontData;
	
	private ArrayList<SortItem> sortItems;
	
	public Sort(Header header, OriginalData originalData, FrontData frontData) {
		this.header = header;
		this.originalData = originalData;
		this.frontData = frontData;
		
		sortItems = new ArrayList<SortItem>();
	}
	
	/**
	 * Duplicates, as judged by SortItem.equals, are logged and not added.
	 */
	public void add(SortItem sortItem) {
		if (sortItems.contains(sortItem)) {
			PluginLogger.error("Already added sort item : " + sortItem.toString());
		} else {
			sortItems.add(sortItem);
		}
	}
	
	public SortItem get(String columnName) {
		// A probe item carrying the column name is built for indexOf, which matches through
		// SortItem.equals.
		SortItem sortItem = new SortItem(columnName, -1, false);
		int index = sortItems.indexOf(sortItem);
		if (index == -1) {
			return null;
		}
		
		return sortItems.get(index);
	}
	
	public void clear() {
		sortItems.clear();
	}
	
	public void doSort() {
        SortItem[] sortItems = getSortItems();
        SortComparator comp = new SortComparator(sortItems);
        FrontDataRow[] rows = frontData.toRowArray();
        // Arrays.sort on objects is stable, so rows equal on every item keep their current
        // relative order.
        Arrays.sort(rows, comp);
        frontData.restoreRows(rows);
	}
	
	SortItem[] getSortItems() {
		return sortItems.toArray(new SortItem[0]);
	}
	
	
	private class SortComparator implements Comparator<FrontDataRow> {
		
		private SortItem[] sortItems;
		
		SortComparator(SortItem[] sortItems) {
			this.sortItems = sortItems;
		}
		
		
		@Override
		public int compare(FrontDataRow left, FrontDataRow right) {
			
			// Null rows sort after all others, whatever the direction.
			if (left == null) {
				if (right == null) {
					return 0;
				} else {
					return 1;
				}
			} else {
				if (right == null) {
					return -1;
				}
			}
			
			int leftIndex = left.getOriginalIndex();
			int rightIndex = right.getOriginalIndex();
			
			Row leftRow = originalData.getRow(leftIndex);
			Row rightRow = originalData.getRow(rightIndex);

			int compareResult1 = 0;

			for (int i=0; i<sortItems.length; i++) {
				String strColumn = sortItems[i].getColumnName();
				int index = header.getHeaderIndex(strColumn);
				// Items naming a column that is not in the header are skipped.
				if (index == -1) {
					continue;
				}
				boolean bIsAsc = sortItems[i].isAsc();
				int type = sortItems[i].getType();

				Column leftColumn = leftRow.getColumn(index);
				Column rightColumn = rightRow.getColumn(index);
				
		        String strLeft = Util.toNotNull(leftColumn.getValue());
		        String strRight = Util.toNotNull(rightColumn.getValue());

		        // 타입 1은 문자열 비교, 그 외는 숫자 비교
		        if (type == 1) {
		        	compareResult1 = strLeft.compareTo(strRight);
		        } else {
		        	boolean blankStrLeft = false;
		        	boolean blankStrRight = false;

		        	// In numeric mode a blank or whitespace-only value sorts before any non-blank
		        	// one when ascending: a blank versus "3" gives -1.
		        	if(strLeft.trim().equals(""))
		        		blankStrLeft = true;
		        	
		        	if(strRight.trim().equals(""))
		        		blankStrRight = true;

		        	if(!blankStrLeft && !blankStrRight) {
		        		try {
		        		try {
		        			// Integer parsing is tried first, then Float: "10" vs "9" gives 10 >
		        			// 9, where string order would put "10" first, and "1.5" vs "2" fails
		        			// as Integer and compares as 1.5 < 2.
		        			Integer leftInt = Integer.parseInt(strLeft);
		        			Integer rightInt = Integer.parseInt(strRight);
		        			compareResult1 = leftInt.compareTo(rightInt);
		        		} catch (NumberFormatException e) {
		        			// 정수형이 아니라면 실수형으로 비교
		        			Float leftFloat = Float.parseFloat(strLeft);
		        			Float rightFloat = Float.parseFloat(strRight);
		        			compareResult1 = leftFloat.compareTo(rightFloat);
		        		}
		        		} catch (Exception e) {
		        			// 숫자가 아닌 값은 숫자 뒤에 두고 문자열로 비교
		        			boolean numLeft = isNumber(strLeft);
		        			boolean numRight = isNumber(strRight);
		        			if (numLeft != numRight) {
		        				// "abc" vs "3": only the right side parses, so the result is 1 and
		        				// "abc" follows "3"; two non-numbers fall back to string order.
		        				compareResult1 = numLeft ? -1 : 1;
		        			} else {
		        				compareResult1 = strLeft.compareTo(strRight);
		        			}
		        		}
		        	} else if(blankStrLeft && blankStrRight)
		        		compareResult1 = 0;
		        	else if(blankStrLeft && !blankStrRight)
		        		compareResult1 = -1;
		        	else
		        		compareResult1 = 1;
		        }
		        
		        if (compareResult1 != 0) {
		        	if (bIsAsc) {
		        		return compareResult1;
		        	}
		        	// Descending negates the whole result, so blanks and non-numbers move to the
		        	// other end too; null rows are unaffected because they return earlier.
		        	return compareResult1 * -1;
		        }
		    }

			return 0;
		}
		
		private boolean isNumber(String str) {
			try {
				Float.parseFloat(str);
				return true;
			} catch (NumberFormatException e) {
				return false;
			}
		}
		
		@Override
		public boolean equals(Object object) {
			if (this == object) {
				return true;
			}
			
			return false;
		}
	}
}
