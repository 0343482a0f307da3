/*
 * A java.util.logging handler that writes each loggable record, formatted by its formatter, to the
 * PrintStream it was given. flush and close act directly on that stream.
 */
package org.tortador.plugin.logging;

import java.io.PrintStream;
import java.util.logging.ErrorManager;
import java.util.logging.Handler;
import java.util.logging.LogRecord;

public class PluginConsoleHandler extends Handler {
	private PrintStream out;

	public PluginConsoleHandler(PrintStream out) {
		this.out = out;
	}

	@Override
	public void publish(LogRecord record) {
		if (isLoggable(record)) {
			try {
				String message = getFormatter().format(record);
				out.print(message);
			} catch (Exception exception) {
				reportError(null, exception, ErrorManager.FORMAT_FAILURE);
				return;
			}
		}
	}

	@Override
	public void flush() {
		out.flush();
	}

	@Override
	public void close() throws SecurityException {
		out.close();
	}

}
