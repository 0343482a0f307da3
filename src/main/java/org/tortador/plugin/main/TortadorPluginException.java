/*
 * Unchecked exception the plugin uses to wrap checked and runtime failures so callers deal with
 * one type. The Throwable constructors keep the original exception as the cause.
 */
package org.tortador.plugin.main;

public class TortadorPluginException extends RuntimeException {
	private static final long serialVersionUID = 4523097379970189072L;

	public TortadorPluginException() {
		super();
	}

	public TortadorPluginException(String msg) {
		super(msg);
	}

	public TortadorPluginException(Throwable t) {
		super(t);
	}

	public TortadorPluginException(String msg, Throwable t) {
		super(msg, t);
	}

}
