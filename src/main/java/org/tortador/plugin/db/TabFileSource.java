package org.tortador.plugin.db;

import org.tortador.plugin.logging.PluginLogger;

public class TabFileSource extends DelimitedFileSource {
	TabFileSource(DatabaseConnectionFactory dbFactory, int sourceId, String srcConnStr) {
		super(dbFactory, sourceId, srcConnStr);
		// Tab and newline are fixed. The row delimiter is encoded with the file's encoding.
		this.colDelimiter = "\t";
		super.setRowDelimiter("\n");
	}

	/**
	 * Delimiter setters only log a warning and leave the fixed values unchanged.
	 */
	@Override
	public void setColDelimiter(String delimiter) {
		PluginLogger.warn("Not Support setColDelimiter Method in Tab File");
	}

	@Override
	public void setRowDelimiter(String delimiter) {
		PluginLogger.warn("Not Support setRowDelimiter Method in Tab File");
	}
}
