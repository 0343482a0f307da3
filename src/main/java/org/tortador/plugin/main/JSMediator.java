/*
 * Gives callers one object for running JavaScript in the hosting page and for reaching the owning
 * PluginMain's URLs, locale, instances, data sets, progress display and file system, mostly by
 * delegation. scriptFunctionCall takes one of three paths. On the main plugin it evaluates through
 * the page's document object or window. If no JSObject is available there, it falls back to a
 * javascript: URL shown through the applet context. On a sub plugin it wraps the call in jsExcuter
 * and evaluates it on the main plugin's window, tagged with the sub plugin's id.
 */
package org.tortador.plugin.main;

import java.net.URL;
import java.util.Locale;

import netscape.javascript.JSObject;

import org.tortador.plugin.DataSet;
import org.tortador.plugin.FileSystem;
import org.tortador.plugin.Instance;
import org.tortador.plugin.logging.PluginLogger;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class JSMediator {
	private PluginMain pluginMain;

	JSMediator(PluginMain pluginMain) {
		this.pluginMain = pluginMain;
	}

	public Object scriptFunctionCall(String func, Object[] foArgs) {
		Object result = null;
		// Text that does not end with ")" gets "()" appended, so "refresh" becomes "refresh()"
		// while "save(1)" is left as is.
		String function = func.trim();
		if (!function.endsWith(")")) {
			function += "()";
		}
		if (pluginMain.isPluginMain()) {
			JSObject jso = null;
			// If getWindow succeeds but reading the document member throws, jso stays as the
			// window and evaluation goes through it.
			try {
				jso = pluginMain.getWindow();
				JSObject jsDocument = (JSObject) jso.getMember("document");
				if (jsDocument != null) {
					PluginLogger.debug("Document Object to JSObject");
					jso = jsDocument;
				} else {
					PluginLogger.debug("Document Object is null");
				}
			} catch (Throwable t) {
				// keep whatever JSObject was obtained before the failure
			}
			// With no window object, a javascript: URL still runs the call but gives back no
			// value, so result stays null.
			if (jso == null) {
				PluginLogger.debug("JSObject is null");
				try {
					URL url = new URL("javascript:" + function);
					pluginMain.getAppletContext().showDocument(url);
				} catch (Throwable t) {
					PluginLogger.error(t);
					throw new TortadorPluginException(t);
				}
			} else {
				PluginLogger.debug("JSObject is not null");
				// a bare function name is called on the window with the arguments; other text runs as script
				result = (foArgs != null && !func.trim().endsWith(")")) ? pluginMain.getWindow().call(func.trim(), foArgs) : jso.eval(function);
				jso = null;
			}

		} else {
			// For id "sub1" and function say("hi"), this builds jsExcuter("sub1","say(\"hi\")").
			// Backslashes are doubled before quotes are escaped so the added escapes are not
			// doubled again. Any PluginMain that is not the main plugin must be a PluginSubMain
			// for the cast to hold.
			StringBuffer sb = new StringBuffer();
			sb.append("jsExcuter(\"");
			sb.append(((PluginSubMain) this.getPluginMain()).getId());
			sb.append("\",\"");
			sb.append(function.replace("\\", "\\\\").replace("\"", "\\\""));
			sb.append("\")");
			String mainFunc = sb.toString();
			sb.setLength(0);
			sb = null;
			try {
				JSObject jso = this.getPluginMain()
						.getMainPlugin().getWindow();
				result = jso.eval(mainFunc);
				jso = null;
			} catch (Throwable t) {
				PluginLogger.error(t);
				throw new TortadorPluginException(t);
			}
		}
		return result;
	}

	public URL getDocumentBase() {
		return pluginMain.getDocumentBase();
	}

	public String getResourceBaseURL() {
		return pluginMain.getResourceBaseURL();
	}

	public String getSubmitBaseURL() {
		return pluginMain.getSubmitBaseURL();
	}

	public Locale getLocale() {
		return pluginMain.getLocale();
	}

	public String getDefaultInstanceID() {
		return pluginMain.getDefInstanceID();
	}

	public Instance getInstance(String id) {
		return pluginMain.getInstance(id);
	}

	/**
	 * These three lookups dereference getInstance directly, so an instance with the given id must
	 * exist.
	 */
	public Node getInstanceNode(String id, String xpath) {
		return pluginMain.getInstance(id).selectSingleDomNode(xpath);
	}

	public Node getInstanceNodeOrCreate(String id, String xpath) {
		return pluginMain.getInstance(id).selectOrCreateDomNode(xpath);
	}

	public NodeList getInstanceNodeList(String id, String xpath) {
		return pluginMain.getInstance(id).selectDomNodes(xpath);
	}

	public DataSet getDataSet(String id) {
		return pluginMain.getDataSet(id);
	}

	public void progressAction(boolean isDisplay, String message) {
		pluginMain.progressAction(isDisplay, message);
	}

	public void progressAction(boolean isDisplay, String message,
			JSObject callback) {
		pluginMain.progressAction(isDisplay, message, callback);
	}

	public FileSystem getFileSystemObject() {
		return pluginMain.getFileSystemObject();
	}

	public PluginMain getPluginMain() {
		return pluginMain;
	}
}
