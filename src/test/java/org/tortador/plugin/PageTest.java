// Base of the plug-in's page tests. A test writes a page holding the applet tag and a <script>, the
// web-server stand-in serves it from a temp folder, and the browser stand-in opens it with the plug-in's
// classes taken from where PluginMain was loaded (target/classes under Maven, a private classes dir else).
// Use:
//   public class XTest extends PageTest {
//     @Test public void x() throws Exception {
//       file("m.xml", "<xr:model ...>...</xr:model>");       // files the page reads, served beside it
//       assertEquals("a,b", run("plugin.loadURL('m.xml', 0); print(plugin.getInstanceIDListStr());"));
//     } }
// In the script `plugin` is the applet (document.tortador) and print(...) collects a line; run returns
// the lines printed, joined by "\n", and fails the test when the script stops on an error.
// run(script, "name", "value", ...) sets applet <param>s (defaults: log_level WARNING, browserType GECKO,
// so strings come back percent-encoded: decodeURIComponent them). Afterwards eval(js) runs more script in
// the open page, printed() gives all lines so far (e.g. after a callback), browser() the browser stand-in
// (waitClosed, getApplet). Page, applet and server are closed after each test.
package org.tortador.plugin;

import static org.junit.Assert.fail;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.LinkedHashMap;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.rules.TemporaryFolder;
import org.tortador.host.Browser;
import org.tortador.host.WebServer;
import org.tortador.plugin.main.PluginMain;

public abstract class PageTest {
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	private WebServer server;
	private Browser browser;
	// the browser gives this thread the applet's class loader; later tests get theirs back
	private final ClassLoader loader = Thread.currentThread().getContextClassLoader();

	@Before
	public void startServer() throws IOException {
		server = new WebServer(folder.getRoot(), 0);
	}

	@After
	public void closeAll() throws Exception {
		try {
			if (browser != null)
				browser.close();
		} finally {
			server.stop();
			Thread.currentThread().setContextClassLoader(loader);
		}
	}

	/** Writes a file (UTF-8) into the served folder. */
	protected File file(String name, String text) throws IOException {
		File f = new File(folder.getRoot(), name);
		f.getParentFile().mkdirs();
		Files.write(f.toPath(), text.getBytes(StandardCharsets.UTF_8));
		return f;
	}

	/** http URL of a file in the served folder. */
	protected URL url(String name) throws IOException {
		return server.url(name);
	}

	/** Opens a page running the script (closing a page opened before); returns the lines it printed. */
	protected String run(String script, String... params) throws Exception {
		if (browser != null)
			browser.close();
		browser = null;
		Map<String, String> p = new LinkedHashMap<String, String>();
		p.put("log_level", "WARNING");
		p.put("browserType", "GECKO");
		for (int i = 0; i + 1 < params.length; i += 2)
			p.put(params[i], params[i + 1]);
		StringBuilder page = new StringBuilder("<html><body>\n<applet code=\"org.tortador.plugin.main.PluginMain\" name=\"tortador\" width=\"300\" height=\"60\">\n");
		for (Map.Entry<String, String> e : p.entrySet())
			page.append("<param name=\"").append(e.getKey()).append("\" value=\"").append(e.getValue()).append("\">\n");
		page.append("</applet>\n<script>\nvar plugin = document.tortador, __printed = [], __done = false;\n")
				.append("print = (function(p) { return function() { var s = Array.prototype.map.call(arguments, String).join(' '); __printed.push(s); p(s); }; })(print);\n")
				.append("</script>\n<script>\n").append(script).append("\n;__done = true;\n</script>\n</body></html>\n");
		file("page.html", page.toString());
		System.setProperty("browser.classpath", new File(PluginMain.class.getProtectionDomain().getCodeSource().getLocation().toURI()).getPath());
		PrintStream err = System.err;
		ByteArrayOutputStream errors = new ByteArrayOutputStream();
		System.setErr(new PrintStream(new OutputStream() {
			public void write(int b) {
				err.write(b);
				errors.write(b);
			}
		}, true));
		try {
			browser = Browser.open(url("page.html"));
		} finally {
			System.setErr(err);
		}
		if (!Boolean.TRUE.equals(eval("__done")))
			fail("the page's script stopped: " + errors + "printed: " + printed());
		return printed();
	}

	/** Runs more script in the open page; the value as LiveConnect gives it. */
	protected Object eval(String js) {
		return browser.eval(js);
	}

	/** All lines printed so far, joined by "\n". */
	protected String printed() {
		return (String) eval("__printed.join('\\n')");
	}

	protected Browser browser() {
		return browser;
	}
}
