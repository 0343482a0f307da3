/*
 * Delimited file target fixed to comma columns and newline rows; both delimiter setters are
 * overridden to log a warning and change nothing.
 */
package org.tortador.plugin.db;

import org.tortador.plugin.logging.PluginLogger;

public class CSVFileTarget extends DelimitedFileTarget {

	CSVFileTarget(DatabaseConnectionFactory dbConnFactory, int targetType, String targetId, String targetConnStr) {
		super(dbConnFactory, targetType, targetId, targetConnStr);
		
		super.colDelimiter = ",";
		// The fields are assigned directly, because the overridden setters would not store the
		// values.
		super.rowDelimiter = "\n";
	}

	@Override
	public void setColDelimiter(String colDelimiter) {
		// 메소드를 무시하고 그대로 로그만 남김
		PluginLogger.warn("Not Support setColDelimiter Method in CSV File");
	}

	@Override
	public void setRowDelimiter(String rowDelimiter) {
		// 메소드를 무시하고 그대로 로그만 남김
		PluginLogger.warn("Not Support setRowDelimiter Method in CSV File");
	}

}
