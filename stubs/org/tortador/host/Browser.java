// Stand-in for the web browser with its Java plug-in (the applet host): opens one page over HTTP,
// creates the page's applet through a URLClassLoader, gives it an AppletStub/AppletContext, shows it
// in a frame, and runs the page's <script> text in Rhino with window/document/navigator objects.
// Run: java --limit-modules java.se,jdk.httpserver -Dbrowser.classpath=<applet classes> -cp <stubs+deps>
//      org.tortador.host.Browser <page url>   (waits for window.close() or -Dbrowser.timeout seconds)
package org.tortador.host;

import java.applet.Applet;
import java.applet.AppletContext;
import java.applet.AppletStub;
import java.applet.AudioClip;
import java.awt.Dimension;
import java.awt.Image;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLClassLoader;
import java.net.URLConnection;
import java.net.URLStreamHandler;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.JFrame;
import javax.swing.SwingUtilities;

import netscape.javascript.JSObject;

import org.mozilla.javascript.Context;
import org.mozilla.javascript.ContextFactory;
import org.mozilla.javascript.LambdaFunction;
import org.mozilla.javascript.NativeObject;
import org.mozilla.javascript.RhinoException;
import org.mozilla.javascript.Scriptable;
import org.mozilla.javascript.Undefined;

/**
 * Parses the first applet tag and its params from the page HTML, loads and starts that applet in a
 * Swing frame, then runs each inline script in a Rhino scope whose window, document and navigator
 * objects the applet reaches through JSObject; waitClosed then blocks until window.close() or the
 * frame's close button sets the closed flag.
 */
public class Browser implements AppletStub, AppletContext {
	public static final String DEFAULT_USER_AGENT = "Mozilla/5.0 (X11; Linux x86_64; rv:52.0) Gecko/20100101 Firefox/52.0";

	private static final Pattern APPLET = Pattern.compile("<applet\\b([^>]*)>(.*?)</applet>", Pattern.CASE_INSENSITIVE | Pattern.DOTALL);
	private static final Pattern PARAM = Pattern.compile("<param\\b([^>]*)>", Pattern.CASE_INSENSITIVE);
	private static final Pattern SCRIPT = Pattern.compile("<script\\b[^>]*>(.*?)</script>", Pattern.CASE_INSENSITIVE | Pattern.DOTALL);
	private static final Pattern ATTR = Pattern.compile("([\\w-]+)\\s*=\\s*(?:\"([^\"]*)\"|'([^']*)'|([^\\s>]+))");

	static {
		// scripts: ES6, interpreted, Java strings and numbers handed to scripts as JavaScript values
		ContextFactory.initGlobal(new ContextFactory() {
			protected Context makeContext() {
				Context cx = super.makeContext();
				cx.setLanguageVersion(Context.VERSION_ES6);
				cx.setOptimizationLevel(-1);
				cx.getWrapFactory().setJavaPrimitiveWrap(false);
				return cx;
			}
		});
		// lets the applet make "javascript:" URLs for showDocument; they run in the page, never open
		URL.setURLStreamHandlerFactory(protocol -> !"javascript".equals(protocol) ? null : new URLStreamHandler() {
			protected URLConnection openConnection(URL u) throws IOException {
				throw new IOException("javascript: URLs run in the page: " + u);
			}
		});
	}

	private final URL page;
	private final String userAgent;
	private final Map<String, String> attributes = new TreeMap<String, String>(String.CASE_INSENSITIVE_ORDER);
	private final Map<String, String> params = new TreeMap<String, String>(String.CASE_INSENSITIVE_ORDER);
	private final Map<String, InputStream> streams = new HashMap<String, InputStream>();
	private final List<String> scripts = new ArrayList<String>();
	private final Window window = new Window();
	private final JSObject windowObject;
	private URL codeBase;
	private Applet applet;
	private JFrame frame;
	private volatile boolean active;
	private volatile boolean closed;

	private Browser(URL page, String html, String userAgent) {
		this.page = page;
		this.userAgent = userAgent;
		String ua = userAgent.toUpperCase();
		this.windowObject = new JSObject(window, ua.contains("APPLEWEBKIT/") || ua.contains("CHROME/"));
		// Only the first applet tag is read, so a page with several applets gets one here, unlike
		// a browser, which loads each; getApplets therefore holds at most one.
		Matcher m = APPLET.matcher(html);
		if (m.find()) {
			attributes.putAll(attributes(m.group(1)));
			Matcher p = PARAM.matcher(m.group(2));
			while (p.find()) {
				Map<String, String> a = attributes(p.group(1));
				params.put(a.get("name"), a.get("value"));
			}
		}
		// Only the text between script tags is kept, so a script given by src is not fetched here,
		// whereas a browser loads and runs it.
		Matcher s = SCRIPT.matcher(html);
		while (s.find())
			scripts.add(s.group(1));
	}

	/** Opens the page with the user agent of -Dbrowser.userAgent (or a Gecko one). */
	public static Browser open(URL page) throws Exception {
		return open(page, System.getProperty("browser.userAgent", DEFAULT_USER_AGENT));
	}

	/** Loads the page, starts its applet and runs its scripts; script errors are printed, as on a console. */
	public static Browser open(URL page, String userAgent) throws Exception {
		String html;
		try (InputStream in = page.openStream()) {
			html = new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
		Browser browser = new Browser(page, html, userAgent);
		browser.load();
		return browser;
	}

	/** Exit status 0 when the page closed itself, 1 on the timeout or a failure. */
	public static void main(String[] args) {
		int status = 1;
		try {
			Browser browser = open(new URL(args[0]));
			status = browser.waitClosed(Long.getLong("browser.timeout", 60) * 1000) ? 0 : 1;
			browser.close();
		} catch (Throwable t) {
			t.printStackTrace();
		}
		System.exit(status);
	}

	private void load() throws Exception {
		Context cx = Context.enter();
		try {
			cx.initStandardObjects(window);
			window.put("window", window, window);
			Scriptable navigator = cx.newObject(window);
			navigator.put("userAgent", navigator, userAgent);
			window.put("navigator", window, navigator);
			Document document = new Document();
			document.setParentScope(window);
			document.setPrototype(NativeObject.getObjectPrototype(window));
			window.put("document", window, document);
			LambdaFunction print = new LambdaFunction(window, "print", 1, (c, scope, self, args) -> {
				StringBuilder sb = new StringBuilder();
				for (Object a : args)
					sb.append(sb.length() == 0 ? "" : " ").append(Context.toString(a));
				System.out.println(sb);
				return Undefined.instance;
			});
			window.put("print", window, print);
			// alert only prints its arguments to standard output, where a browser shows a modal
			// dialog and holds the script until it is dismissed.
			window.put("alert", window, print);
			window.put("close", window, new LambdaFunction(window, "close", 0, (c, scope, self, args) -> {
				closeWindow();
				return Undefined.instance;
			}));
			if (attributes.containsKey("code"))
				document.put(attributes.getOrDefault("name", attributes.get("id")), document, Context.javaToJS(createApplet(), window));
		} finally {
			Context.exit();
		}
		if (applet != null) {
			int width = Integer.parseInt(attributes.getOrDefault("width", "400"));
			int height = Integer.parseInt(attributes.getOrDefault("height", "300"));
			SwingUtilities.invokeAndWait(() -> {
				frame = new JFrame(page.toString());
				frame.setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);
				frame.addWindowListener(new WindowAdapter() {
					public void windowClosing(WindowEvent e) {
						closeWindow();
					}
				});
				applet.setPreferredSize(new Dimension(width, height));
				frame.add(applet);
				frame.pack();
				frame.setVisible(true);
			});
			// applet code runs with the applet's loader as the thread's context loader, as in a browser
			Thread.currentThread().setContextClassLoader(applet.getClass().getClassLoader());
			applet.init();
			applet.start();
			active = true;
		}
		for (String script : scripts) {
			try {
				eval(script);
			} catch (RhinoException e) {
				System.err.println("script error: " + e.getMessage());
			}
		}
	}

	private Applet createApplet() throws Exception {
		String cb = attributes.get("codebase");
		codeBase = new URL(page, cb == null ? "./" : cb.endsWith("/") ? cb : cb + "/");
		List<URL> urls = new ArrayList<URL>();
		String classpath = System.getProperty("browser.classpath");
		// When -Dbrowser.classpath is set, the applet's classes come from those local paths and
		// the tag's archive and codebase are not used for loading, while a browser loads them from
		// the archive or codebase.
		if (classpath != null) {
			for (String path : classpath.split(File.pathSeparator))
				urls.add(new File(path).toURI().toURL());
		} else if (attributes.containsKey("archive")) {
			for (String jar : attributes.get("archive").split(","))
				urls.add(new URL(codeBase, jar.trim()));
		} else {
			urls.add(codeBase);
		}
		String code = attributes.get("code").replaceAll("\\.class$", "").replace('/', '.');
		applet = (Applet) new AppletClassLoader(urls.toArray(new URL[0])).loadClass(code).getDeclaredConstructor().newInstance();
		applet.setStub(this);
		JSObject.setWindow(applet, windowObject);
		return applet;
	}

	/** Runs script text in the page (window) scope and gives the value as LiveConnect does. */
	public Object eval(String script) {
		return windowObject.eval(script);
	}

	public Applet getApplet() {
		return applet;
	}

	private synchronized void closeWindow() {
		closed = true;
		notifyAll();
	}

	/** Waits until the page calls window.close() (or the frame is closed); false when the time ran out. */
	public synchronized boolean waitClosed(long millis) throws InterruptedException {
		long end = System.currentTimeMillis() + millis;
		while (!closed && System.currentTimeMillis() < end)
			wait(Math.max(1, end - System.currentTimeMillis()));
		return closed;
	}

	/** Leaves the page: stop(), destroy(), frame gone. */
	public void close() throws Exception {
		if (applet != null) {
			active = false;
			applet.stop();
			applet.destroy();
			JSObject.setWindow(applet, null);
			SwingUtilities.invokeAndWait(() -> frame.dispose());
		}
		closeWindow();
	}

	private static Map<String, String> attributes(String tag) {
		Map<String, String> map = new TreeMap<String, String>(String.CASE_INSENSITIVE_ORDER);
		Matcher m = ATTR.matcher(tag);
		while (m.find()) {
			String v = m.group(2) != null ? m.group(2) : m.group(3) != null ? m.group(3) : m.group(4);
			map.put(m.group(1), v.replace("&lt;", "<").replace("&gt;", ">").replace("&quot;", "\"").replace("&#39;", "'").replace("&amp;", "&"));
		}
		return map;
	}

	// AppletStub

	public boolean isActive() {
		return active;
	}

	public URL getDocumentBase() {
		return page;
	}

	public URL getCodeBase() {
		return codeBase;
	}

	public String getParameter(String name) {
		return params.get(name);
	}

	public AppletContext getAppletContext() {
		return this;
	}

	public void appletResize(int width, int height) {
		applet.setPreferredSize(new Dimension(width, height));
		if (frame != null)
			SwingUtilities.invokeLater(() -> frame.pack());
	}

	// AppletContext

	public AudioClip getAudioClip(URL url) {
		return Applet.newAudioClip(url);
	}

	public Image getImage(URL url) {
		return Toolkit.getDefaultToolkit().getImage(url);
	}

	public Applet getApplet(String name) {
		return name != null && name.equals(attributes.getOrDefault("name", attributes.get("id"))) ? applet : null;
	}

	public Enumeration<Applet> getApplets() {
		return Collections.enumeration(applet == null ? Collections.<Applet>emptyList() : Collections.singletonList(applet));
	}

	public void showDocument(URL url) {
		showDocument(url, "_self");
	}

	/** "javascript:" URLs run in the page; other documents are only reported (the stand-in keeps one page). */
	public void showDocument(URL url, String target) {
		String s = url.toString();
		if ("javascript".equals(url.getProtocol()))
			eval(s.substring("javascript:".length()));
		else
			System.out.println("showDocument " + s + " " + target);
	}

	public void showStatus(String status) {
		System.out.println("status: " + status);
	}

	public void setStream(String key, InputStream stream) throws IOException {
		synchronized (streams) {
			if (stream == null)
				streams.remove(key);
			else
				streams.put(key, stream);
		}
	}

	public InputStream getStream(String key) {
		synchronized (streams) {
			return streams.get(key);
		}
	}

	public Iterator<String> getStreamKeys() {
		synchronized (streams) {
			return new ArrayList<String>(streams.keySet()).iterator();
		}
	}

	/** The global object: window, with its geometry read from the frame. */
	private class Window extends NativeObject {
		public Object get(String name, Scriptable start) {
			Rectangle r = frame == null ? new Rectangle() : frame.getBounds();
			switch (name) {
			case "screenX": case "screenLeft": return r.x;
			case "screenY": case "screenTop": return r.y;
			case "outerWidth": return r.width;
			case "outerHeight": return r.height;
			case "closed": return closed;
			default: return super.get(name, start);
			}
		}
	}

	/** document, whose cookie member keeps name=value pairs as a browser does. */
	private class Document extends NativeObject {
		private final Map<String, String> cookies = new LinkedHashMap<String, String>();

		public Object get(String name, Scriptable start) {
			if (!"cookie".equals(name))
				return super.get(name, start);
			StringBuilder sb = new StringBuilder();
			for (Map.Entry<String, String> e : cookies.entrySet())
				sb.append(sb.length() == 0 ? "" : "; ").append(e.getKey()).append('=').append(e.getValue());
			return sb.toString();
		}

		public void put(String name, Scriptable start, Object value) {
			if (!"cookie".equals(name)) {
				super.put(name, start, value);
				return;
			}
			// Only the name=value part before the first semicolon is kept and attributes such as
			// expires, path or max-age are dropped, so a cookie set with a past expiry stays here,
			// whereas a browser deletes it.
			String pair = Context.toString(value).split(";", 2)[0];
			int eq = pair.indexOf('=');
			cookies.put(pair.substring(0, eq).trim(), pair.substring(eq + 1).trim());
		}
	}

	/** Loads the applet's own classes first (the host's classpath may hold them too); LiveConnect stays the host's. */
	private static class AppletClassLoader extends URLClassLoader {
		AppletClassLoader(URL[] urls) {
			super(urls, Browser.class.getClassLoader());
		}

		protected Class<?> loadClass(String name, boolean resolve) throws ClassNotFoundException {
			synchronized (getClassLoadingLock(name)) {
				Class<?> c = findLoadedClass(name);
				if (c == null && !name.startsWith("netscape.javascript.") && !name.startsWith("java")) {
					try {
						c = findClass(name);
					} catch (ClassNotFoundException e) {
						// not the applet's: the host's or the JDK's
					}
				}
				if (c == null)
					c = getParent().loadClass(name);
				if (resolve)
					resolveClass(c);
				return c;
			}
		}
	}
}
