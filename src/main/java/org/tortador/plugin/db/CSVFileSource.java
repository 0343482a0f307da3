/*
 * Delimited file source fixed to comma-separated columns and newline-separated rows; attempts to
 * change either delimiter only log a warning.
 */
package org.tortador.plugin.db;

import org.tortador.plugin.logging.PluginLogger;

public class CSVFileSource extends DelimitedFileSource {
	
	CSVFileSource(DatabaseConnectionFactory dbConnFactory, int srcType, String srcConnStr) {
		super(dbConnFactory, srcType, srcConnStr);
		
		super.colDelimiter = ",";
		// Calls the parent's setter directly, because the override here ignores its argument.
		super.setRowDelimiter("\n");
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
