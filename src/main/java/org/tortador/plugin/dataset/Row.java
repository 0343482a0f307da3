/*
 * Holds one data set row as a list of Column objects tied to a DOM row element, plus a string
 * attribute map and a status code. Every column added through the setters gets this row as its
 * owner. Status 9 removes the element from its parent, and load and sync then skip the row;
 * otherwise both pass through the columns in list order.
 */
package org.tortador.plugin.dataset;

import java.util.ArrayList;
import java.util.HashMap;

import org.tortador.plugin.util.Util;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class Row {
	private int status = 1;
	
	private HashMap<String, String> attr;
	
	private ArrayList<Column> columns;
	
	private OriginalData originalData;
	
	private Element row;
	
	public Row(Element row, OriginalData originalData) {
		this.row = row;
		this.originalData = originalData;
		this.attr = new HashMap<String, String>();
		
		this.columns = new ArrayList<Column>();
	}
	
	public void extend(int cnt) {
		Util.extendArray(this.columns, cnt);
	}
	
	public void setAttr(String name, String value) {
		attr.put(name, value);
	}
	
	public String getAttr(String name) {
		return attr.get(name);
	}
	
	public void setColumn(int position, Column column) {
		column.setRow(this);
		// ArrayList.set needs position to be below the list size, so extend(position + 1) runs
		// first.
		extend(position + 1);
		columns.set(position, column);
	}
	
	public void addColumn(Column column) {
		column.setRow(this);
		columns.add(column);
	}
	
	public void addColumn(int position, Column column) {
		column.setRow(this);
		// A position at or past the end appends instead: with three columns, position 5 puts the
		// column at index 3.
		if (columns.size() > position) {
			columns.add(position, column);
		} else {
			columns.add(column);
		}
	}
	
	public void removeColumn(int position) {
		// The column's element is read before the list entry is removed, since afterwards position
		// would point to another column.
		Element columnElement = columns.get(position).getColumnNode();
		row.removeChild(columnElement);
		columns.remove(position);
	}
	
	public Column getColumn(int position) {
		return columns.get(position);
	}
	
	public void setStatus(int status) {
		this.status = status;
    	
		if (this.status == 9) {
			// 삭제 상태가 되면 원본 문서에서 행 노드를 제거
			row.getParentNode().removeChild(row);
		}
	}
	
	public int getStatus() {
		return this.status;
	}
	
	public void load() {
		if (status == 9) {
			return;
		}
		
		for (Column column : columns) {
			column.load();
		}
	}
	
	public void sync() {
		if (status == 9) {
			return;
		}
		
		for (Column column : columns) {
			column.sync();
		}
	}
	
	/**
	 * Returns the first descendant element with the tag name, or null when there is no row element
	 * or no match.
	 */
	protected Element getElementByTagName(String name) {
		if (row == null) {
			return null;
		}
		
		NodeList nodeList = row.getElementsByTagName(name);
		if (nodeList == null) {
			return null;
		}
		
		if (nodeList.getLength() == 0) {
			return null;
		}
		
		return (Element)nodeList.item(0);
	}
	
	protected boolean isDataSync() {
		return originalData.isDataSync();		
	}
	
	protected Element getRowElement() {
		return row;
	}
}
