/*
 * Declares a serializable table of string cells addressed by row index and column name, where each
 * row also has a status, named row attributes and an original value beside its current one.
 * Settings keyed by table name for CRUD work (primary keys, update columns, prefixes) live beside
 * the rows. Sorting, filtering, searching and paged export all work over the same rows. The status
 * constants below are single bits plus masks built from them.
 */
package org.tortador.plugin;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;

public interface DataSet extends Serializable{
	public static final String INSTANCE_SRC_NM = "instance";
	public static final String EMBED_DB_SRC_NM = "embedDB";
	public static final int ETBUNCHANGEDFLAG      = 0x01;
	public static final int ETBADDEDFLAG      = 0x02;
	public static final int ETBDELETEDFLAG    = 0x04;
	/**
	 * 0x10 lies outside ETBALLTYPE (0x0F), so a test against that mask never matches this flag.
	 */
	public static final int ETBEMPTYEDFLAG    = 0x10;
	public static final int ETBMODIFIEDFLAG     = 0x08;
	/**
	 * In bits, 0x09 equals ETBUNCHANGEDFLAG (0x01) plus ETBMODIFIEDFLAG (0x08).
	 */
	public static final int REAL_DELETE_FLAG     = 0x09;
	/**
	 * 0x0E is added | deleted | modified (0x02 + 0x04 + 0x08), which leaves out the unchanged bit.
	 */
	public static final int ETBCRUDALLTYPE    = 0x0E;
	/**
	 * 0x0F is the union of the four status bits 0x01 through 0x08.
	 */
	public static final int ETBALLTYPE        = 0x0F;
	/**
	 * 0x0B is ETBALLTYPE with the deleted bit 0x04 cleared, so 0x01 + 0x02 + 0x08.
	 */
	public static final int ETBEXCEPDELETEALLTYPE = 0x0B;
	
	public String getID();
	public void addRow();
	public int insertRow(int r, boolean ar);
	public int deleteRow(int r);
	public void changeRowIndex(int orgIdx, int changeIdx);
	public void setIndex(int r);
	public int getIndex();
	public int getRowCnt();
	public void setRowAttr(int r, String attrName, String v);
	public String getRowAttr(int r, String attrName);
	public int addColumn(String col);
	public int addColumn(int index, String col);
	public int removeColumn(String col);
	public int set(int r, String col, String v);
	public int simpleSet(int r, String col, String v);
	public String get(int r, String col);
	/**
	 * Reads the stored original value of a cell, which is separate from the current value that get
	 * returns.
	 */
	public String getOrigin(int r, String col);
	public String getColName(int c);
	public int getColCnt();
	public boolean cloneCol(String sourceCol, String addTo);
	public void setStatus(int r, int status);
	public int getStatus(int r);
	public void setStatusAll(int status);
	public void setStatusRange(int startRow, int endRow, int status);
	public String getStatusIndex(int orgIndex, String sCol);
	public String getCRUDAttr(String attrName);
	public void setCRUDAttr(String attrName, String v);
	public void addCRUDTable(String v);
	public String getCRUDTableNames();
	public void addPrimaryKey(String v, String key, String value);
	public void addUpdateColumn(String v, String key, String value);
	public void clearPrimaryKeys(String v);
	public void clearUpdateColumns(String v);
	public String getPrefix(String v);
	public String getPrimaryKeys(String v);
	public String getUpdateCols(String v);
	public int removeCRUDTable(String v);
	public void removePrimaryKey(String v, String key, String value);
	public void removeUpdateColumn(String v, String key, String value);
	public void setPrefix(String v, String prefix1);
	public String getAutoCRUDString();
	/**
	 * Deleted rows have their own count and indexing, apart from getRowCnt and get.
	 */
	public int getDelTableRowCnt();
	public String getDelTableValue(int r, String col);
	public void restoreOriginVal(boolean dirtyOnly);
	public void setSortItem(String colName, int sortType, boolean clearBeforeSet);
	public String getSortItem(String table);
	public String getSortItemColumNames();
	public void clearSortItem();
	public void sort();
	public int compositeFilter(String msg, boolean andOnly, boolean searchOriginValue);
	public String compositeIdx(String filterIdx);
	public String find(String searchStr);
	public void setDataSync(boolean dataSync);
	public int rebuild(boolean leaveKeepData);
	public void reset(boolean r);
	public boolean isDataSync();
	public void clear();
	/**
	 * Returns up to limit rows, starting at startIdx, with each row as a map from string to
	 * string.
	 */
	public List<HashMap<String,String>> getRowDataList(int startIdx, int limit);
	public String getRowDataStr(int startIdx, int limit);
	public List<List<String>> getRowsAttr(String colNames);
	public void setRowsAttr(String attrName, String rows);
	public boolean isKeepOriginalValue();
	public int getSrcType();
	public String getConnectionInfo();
	public String getSourceQuery();
	public int getInstanceRowIndex(int r);
}
