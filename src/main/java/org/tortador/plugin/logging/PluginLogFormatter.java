/*
 * Renders each log record as one line of angle-bracketed fields, such as <time><info><7><text>.
 * The fields are the local time to the second, a lowercase level word, the record's sequence
 * number and the raw message, and the line ends with a newline.
 */
package org.tortador.plugin.logging;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.logging.Formatter;
import java.util.logging.Level;
import java.util.logging.LogRecord;

public class PluginLogFormatter extends Formatter {
	private final String strDatePattern = "yyyy-MM-dd HH:mm:ss";
	private SimpleDateFormat dateFormat = new SimpleDateFormat(strDatePattern);

	private final String DEBUG = "debug";
	private final String INFO = "info";
	private final String WARNING = "warning";
	private final String ERROR = "error";
	private final String ALL = "all";

	@Override
	public synchronized String format(LogRecord record) {
		StringBuffer sb = new StringBuffer();
		sb.append("<").append(dateFormat.format(new Date(record.getMillis())))
				.append(">");
		sb.append("<").append(getLevelSign(record.getLevel())).append(">");
		sb.append("<").append(record.getSequenceNumber()).append(">");
		// The message is printed as stored, with no parameter substitution, so any placeholders in
		// it appear literally.
		sb.append("<").append(record.getMessage()).append(">");
		sb.append("\n");
		return sb.toString();
	}

	/**
	 * Only exact FINE, INFO, WARNING and SEVERE match a word, so levels such as FINER, CONFIG or
	 * FINEST print as "all".
	 */
	private String getLevelSign(Level level) {
		if (Level.FINE.equals(level))
			return DEBUG;
		if (Level.INFO.equals(level))
			return INFO;
		if (Level.WARNING.equals(level))
			return WARNING;
		if (Level.SEVERE.equals(level))
			return ERROR;
		return ALL;

	}

}
