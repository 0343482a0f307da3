/*
 * Checks the plug-in's life cycle, logging and value encoding from page scripts: close empties it,
 * stop and start replace its GC tracker thread, destroy ends it, and leaving a page with files
 * open still empties it. The logger must follow log_level, and the browser type must decide
 * whether values come back percent-encoded.
 */
package org.tortador.plugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.applet.Applet;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.logging.Handler;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import org.junit.Test;

public class LifeCycleTest extends PageTest {

	/** init/start on opening; stop then start restarts the GC tracker at once; close empties; destroy ends. */
	@Test
	public void lifeCycle() throws Exception {
		file("m.xml", "<xr:model xmlns:xr='http://www.tortador.org/tortador' xmlns:xf='http://www.w3.org/2002/xforms'>"
				+ "<xf:instance id='a'><root><v>1</v></root></xf:instance><xr:submission id='s' action='echo'/></xr:model>");
		// After close, the instance, submission and data-set lists are each null.
		assertEquals("a s\nnull null null", run("plugin.loadURL('m.xml', 0);"
				+ "print(plugin.getInstanceIDListStr(), plugin.getSubmissionIdListStr());"
				+ "plugin.close(); print(plugin.getInstanceIDListStr(), plugin.getSubmissionIdListStr(), plugin.getDataSetIDListStr());"));
		Applet applet = browser().getApplet();
		Thread first = tracker(applet);
		assertTrue(first.isAlive());
		eval("plugin.stop(); plugin.start();");
		Thread second = tracker(applet);
		assertNotSame(first, second);
		// The old tracker must end within five seconds of stop, and start makes a new thread
		// rather than reusing it.
		first.join(5000);
		assertFalse(first.isAlive());
		assertTrue(second.isAlive());
		eval("plugin.loadURL('m.xml', 0); plugin.stop(); plugin.destroy();");
		assertNull(tracker(applet));
		assertNull(eval("plugin.getInstanceIDListStr()"));
	}

	/** A page that ends with two text files open: leaving it closes them and empties the plug-in. */
	@Test
	public void endsWithOpenFiles() throws Exception {
		String d = folder.getRoot().getPath() + "/";
		run("plugin.getInstance('a').loadTXT('<r/>', 0); var fs = plugin.getFileSystemObject();"
				+ "fs.openTextFile('" + d + "x', 2, true, 3); fs.openTextFile('" + d + "y', 2, true, 3); window.close();");
		// Closing the browser ends the page, after which the plug-in reports no instances.
		browser().close();
		assertNull(eval("plugin.getInstanceIDListStr()"));
	}

	/**
	 * Reads the applet's private gcTracker field, which is null once destroy has run.
	 */
	private static Thread tracker(Applet applet) throws Exception {
		Field f = applet.getClass().getDeclaredField("gcTracker");
		f.setAccessible(true);
		return (Thread) f.get(applet);
	}


	/** The page's logger passes on what log_level lets through. */
	@Test
	public void loggerFollowsLogLevel() throws Exception {
		List<String> records = Collections.synchronizedList(new ArrayList<String>());
		Handler handler = new Handler() {
			public void publish(LogRecord r) {
				// Only the test's own messages count, so other logging on the shared tortaDor
				// logger cannot change the result.
				if (r.getMessage().matches("[iwe]1"))
					records.add(r.getLevel() + " " + r.getMessage());
			}
			public void flush() {
			}
			public void close() {
			}
		};
		Logger.getLogger("tortaDor").addHandler(handler);
		try {
			run("var log = plugin.getLogger(); log.info('i1'); log.warn('w1'); log.error('e1');", "log_level", "WARNING");
		} finally {
			// Removing the handler in finally keeps it from seeing later tests' logs.
			Logger.getLogger("tortaDor").removeHandler(handler);
		}
		// Under log_level WARNING, info is dropped, and warn and error arrive as WARNING and
		// SEVERE.
		assertEquals("[WARNING w1, SEVERE e1]", records.toString());
	}

	/** Strings go back percent-encoded unless the browser is MSIE, by the browserType param or else the user agent. */
	@Test
	public void browserTypeDecidesEncoding() throws Exception {
		String script = "var a = plugin.getInstance('a'); a.loadTXT('<root><v>a b&amp;c</v></root>', 0); print(a.getValue('/root/v'));";
		assertEquals("a b&c", run(script, "browserType", "MSIE"));
		assertEquals("a%20b%26c", run(script, "browserType", "CHROME"));
		System.setProperty("browser.userAgent", "Mozilla/4.0 (compatible; MSIE 8.0; Windows NT 6.1)");
		try {
			// An empty browserType falls back to the browser.userAgent property, here an MSIE
			// agent, so the value comes back unencoded; once it is cleared, percent-encoding
			// returns.
			assertEquals("a b&c", run(script, "browserType", ""));
		} finally {
			System.clearProperty("browser.userAgent");
		}
		assertEquals("a%20b%26c", run(script, "browserType", ""));
	}
}
