/*
 * Declares a serializable database command: a query string with indexed parameters, row bounds,
 * delimiters and field matching, run through executeQuery or executeUpdate, both of which return
 * an int. The constants are bit flags for load mode, field-name handling, first-row headers and
 * deletion targets, plus codes for Excel vertical alignment.
 */
package org.tortador.plugin;

import java.io.Serializable;

public interface DatabaseCommand extends Serializable{
	public static final int ETBDATAADD      = 0x01;
	public static final int ETBDATAREPLACE  = 0x02;
	public static final int ETBFIELDNAMENEW = 0x04;
	public static final int ETBFIELDMATCH   = 0x08;
	public static final int ETBFIRSTROWFIELD_SRC = 0x10;
	public static final int ETBFIRSTROWFIELD_TGT = 0x20;
	/**
	 * 0x10 + 0x20 = 0x30; because the bits don't overlap, adding them is the same as a bitwise OR.
	 */
	public static final int ETBFIRSTROWFIELD_ALL = ETBFIRSTROWFIELD_SRC + ETBFIRSTROWFIELD_TGT;
	/**
	 * These are sequential short values 0 to 2, not bits, so only one applies at a time.
	 */
	public static final short EXCEL_VERTICALALIGN_TOP = 0;
	public static final short EXCEL_VERTICALALIGN_MIDDLE = 1;
	public static final short EXCEL_VERTICALALIGN_BOTTOM = 2;
	/**
	 * The values 1, 2, 4 and 8 are distinct bits, so any mix of source or target rows and columns
	 * fits in one int.
	 */
	public static final int DELTYPE_SRC_COL = 1;
	public static final int DELTYPE_SRC_ROW = 2;
	public static final int DELTYPE_TRG_COL = 4;
	public static final int DELTYPE_TRG_ROW  =8;
	public void changeTarget(int index, String name, String value);
	public void clearParameters();
	public int executeQuery(int param);
	public int executeUpdate();
	public int getMaxRow();
	public int getMinRow();
	public void removeParameter(int index);
	public void setDelimiter(int type, String delimiter);
	public void setFieldMatch(String fieldMatch, String fieldTgtMatch);
	public void setMaxRow(int maxRow);
	public void setMinRow(int minRow);
	public void setParameter(int index, String name);
	public void setQueryString(String query);
	public void setColSeq(String colSeq);
	public void setSync(boolean sync);
	
}
