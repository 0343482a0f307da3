/*
 * Instance-style wrapper that forwards debug, info, warn and error messages to PluginLogger's
 * static methods.
 */
package org.tortador.plugin.logging;

/**
 * Singleton facade that forwards messages to {@link PluginLogger}.
 */
public class PluginUserLogger {
	private static PluginUserLogger logger = null;

	/**
	 * Creates the instance on the first call and returns that same object on every later call.
	 */
	public static PluginUserLogger getInstance() {
		if (logger == null) {
			logger = new PluginUserLogger();
		}
		return logger;
	}

	public void debug(String msg) {
		PluginLogger.debug(msg);
	}

	public void error(String msg) {
		PluginLogger.error(msg);
	}

	public void info(String msg) {
		PluginLogger.info(msg);
	}

	public void warn(String msg) {
		PluginLogger.warn(msg);
	}
}
