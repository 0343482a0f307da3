/*
 * Static logging front end over the java.util.logging logger named "tortaDor". The debug, info,
 * warn and error methods map to FINE, INFO, WARNING and SEVERE. Their Throwable overloads log a
 * rendered stack trace at the same level, and their three-argument forms record a source class and
 * method.
 */
package org.tortador.plugin.logging;

import java.util.logging.Handler;
import java.util.logging.Level;
import java.util.logging.Logger;

public final class PluginLogger {
	private static final Logger logger = Logger.getLogger("tortaDor");
	static {
		Handler[] handlers = logger.getHandlers();
		// Sets up output only if no handlers are attached yet. The new console handler on
		// System.out uses the plugin formatter, and both handler and logger are open to all
		// levels. Parent handlers are turned off so records are not printed a second time by the
		// root logger.
		if (handlers == null || handlers.length == 0) {
			PluginLogFormatter formatter = new PluginLogFormatter();
			Handler handler = new PluginConsoleHandler(System.out);
			handler.setLevel(Level.ALL);
			handler.setFormatter(formatter);
			logger.addHandler(handler);
			logger.setLevel(Level.ALL);
			logger.setUseParentHandlers(false);
		}
	}

	/**
	 * Changes only the logger's level. The console handler stays at ALL, so this level alone
	 * decides what is printed.
	 */
	public static void setLogLevel(Level level) {
		logger.setLevel(level);
	}

	public static void debug(String msg) {
		logger.log(Level.FINE, msg);
	}

	public static void debug(Throwable t) {
		debug(getStackTrace(t));
	}

	public static void debug(String sourceClass, String sourceMethod, String msg) {
		logger.logp(Level.FINE, sourceClass, sourceMethod, msg);
	}

	public static void info(String msg) {
		logger.log(Level.INFO, msg);
	}

	public static void info(Throwable t) {
		info(getStackTrace(t));
	}

	public static void info(String sourceClass, String sourceMethod, String msg) {
		logger.logp(Level.INFO, sourceClass, sourceMethod, msg);
	}

	public static void warn(String msg) {
		logger.log(Level.WARNING, msg);
	}

	public static void warn(Throwable t) {
		warn(getStackTrace(t));
	}

	public static void warn(String sourceClass, String sourceMethod, String msg) {
		logger.logp(Level.WARNING, sourceClass, sourceMethod, msg);
	}

	public static void error(String msg) {
		logger.log(Level.SEVERE, msg);
	}

	public static void error(Throwable t) {
		error(getStackTrace(t));
	}

	public static void error(String sourceClass, String sourceMethod, String msg) {
		logger.logp(Level.SEVERE, sourceClass, sourceMethod, msg);
	}

	/**
	 * Builds the throwable's toString line, then one "\t at Class.method(File:line)" line per
	 * frame. A frame with no file name prints Native or UnKnown instead. Only this throwable's
	 * frames are listed; its cause is not followed.
	 */
	private static String getStackTrace(Throwable t) {
		StringBuffer sb = new StringBuffer();
		sb.append(t.toString()).append("\n");
		StackTraceElement[] stes = t.getStackTrace();
		if (stes != null && stes.length > 0) {
			for (int i = 0; i < stes.length; i++) {
				sb.append("\t at ").append(stes[i].getClassName()).append(".")
						.append(stes[i].getMethodName()).append("(");
				if (stes[i].getFileName() == null) {
					if (stes[i].isNativeMethod()) {
						sb.append("Native)\n");
					} else {
						sb.append("UnKnown)\n");
					}
				} else {
					sb.append(stes[i].getFileName()).append(":")
							.append(stes[i].getLineNumber()).append(")")
							.append("\n");
				}
			}
		}
		return sb.toString();
	}

}
