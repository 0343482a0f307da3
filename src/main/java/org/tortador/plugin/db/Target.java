/*
 * Contract for a row writer: executeQuery pulls rows from a Source, writes them and returns an
 * int, with setFieldMatch pairing source and target field names.
 */
package org.tortador.plugin.db;

import java.io.IOException;
import java.util.ArrayList;

public interface Target {
	int executeQuery(Source source, int qType, ArrayList<String> insArrayField) throws IOException;
	int executeQuery(Source source, int qType, ArrayList<String> insArrayField, short errorAction) throws IOException;

	void close();

	// Field match
	void setFieldMatch(String sourceField, String targetField);
	void setColDelimiter(String delimiter);
	void setRowDelimiter(String delimiter);
}
