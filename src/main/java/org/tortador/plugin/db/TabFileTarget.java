/*
 * Delimited-file target fixed to tab-separated columns and newline-ended rows: the constructor
 * sets both delimiters, and the setters only log a warning, so later calls cannot change them.
 */
package org.tortador.plugin.db;

import org.tortador.plugin.logging.PluginLogger;

public class TabFileTarget extends DelimitedFileTarget {
	TabFileTarget(DatabaseConnectionFactory dbFactory, int targetId, String tgtConnStr, String encode) {
		super(dbFactory, targetId, tgtConnStr, encode);
		this.colDelimiter = "\t";
		this.rowDelimiter = "\n";
	}

	@Override
	public void setColDelimiter(String delimiter) {
		PluginLogger.warn("Not Support setColDelimiter Method in Tab File");
	}

	@Override
	public void setRowDelimiter(String delimiter) {
		PluginLogger.warn("Not Support setRowDelimiter Method in Tab File");
	}
}
