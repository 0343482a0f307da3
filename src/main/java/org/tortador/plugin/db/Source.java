/*
 * Contract for a row reader: after executeQuery(type), each next() returning true makes getRow()
 * return that row's columns, with min and max row bounding the rows read.
 */
package org.tortador.plugin.db;

import java.io.IOException;

public interface Source {
	boolean next() throws IOException;
	Column[] getRow();

	boolean isOpen();
	void begin();
	void commit();
	void close();

	void setAutoCommit(boolean auto);
	void setQueryString(String query);
	void executeQuery(int type) throws IOException;
	int executeUpdate();
	void setParameter(int index, String parameter);
	void removeParameter(int index);
	void clearParameters();

	void setMinRow(int minRow);
	int getMinRow();
	void setMaxRow(int maxRow);
	int getMaxRow();

	void setColDelimiter(String colDelimiter);
	void setRowDelimiter(String rowDelimiter);
}
