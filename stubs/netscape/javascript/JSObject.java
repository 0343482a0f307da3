// Stand-in for the browser Java plug-in's LiveConnect class: a JSObject wraps one object of the page's
// JavaScript engine (Rhino). Only what the plug-in calls: getWindow(Applet), getMember, setMember, eval, call.
package netscape.javascript;

import java.applet.Applet;
import java.util.HashMap;
import java.util.Map;

import org.mozilla.javascript.ContextAction;
import org.mozilla.javascript.ContextFactory;
import org.mozilla.javascript.Context;
import org.mozilla.javascript.Scriptable;
import org.mozilla.javascript.ScriptableObject;
import org.mozilla.javascript.Undefined;
import org.mozilla.javascript.Wrapper;

public class JSObject {
	// window of the page each applet was created for; the browser stand-in registers it
	private static final Map<Applet, JSObject> windows = new HashMap<Applet, JSObject>();

	private final Scriptable obj;
	// numbers reach Java as Double (WebKit browsers), else as Integer when integral
	private final boolean doubles;

	public JSObject(Scriptable obj, boolean doubles) {
		this.obj = obj;
		this.doubles = doubles;
	}

	public static JSObject getWindow(Applet applet) {
		synchronized (windows) {
			return windows.get(applet);
		}
	}

	/** Called by the browser: window null forgets the applet. */
	public static void setWindow(Applet applet, JSObject window) {
		synchronized (windows) {
			if (window == null)
				windows.remove(applet);
			else
				windows.put(applet, window);
		}
	}

	public Object getMember(String name) {
		return run(cx -> toJava(ScriptableObject.getProperty(obj, name)));
	}

	public void setMember(String name, Object value) {
		run(cx -> {
			ScriptableObject.putProperty(obj, name, Context.javaToJS(value, ScriptableObject.getTopLevelScope(obj)));
			return null;
		});
	}

	/** Runs the script text in the page's scope. */
	public Object eval(String script) {
		return run(cx -> toJava(cx.evaluateString(ScriptableObject.getTopLevelScope(obj), script, "eval", 1, null)));
	}

	/** Calls the object's method name with the arguments. */
	public Object call(String name, Object[] args) {
		return run(cx -> {
			Object[] jsArgs = new Object[args.length];
			for (int i = 0; i < args.length; i++)
				jsArgs[i] = Context.javaToJS(args[i], ScriptableObject.getTopLevelScope(obj));
			return toJava(ScriptableObject.callMethod(cx, obj, name, jsArgs));
		});
	}

	// one script at a time per page, as a browser's single script thread
	private Object run(ContextAction<Object> action) {
		synchronized (ScriptableObject.getTopLevelScope(obj)) {
			return ContextFactory.getGlobal().call(action);
		}
	}

	private Object toJava(Object v) {
		if (v == null || v instanceof Undefined || v == Scriptable.NOT_FOUND)
			return null;
		if (v instanceof Wrapper)
			return ((Wrapper) v).unwrap();
		if (v instanceof CharSequence)
			return v.toString();
		if (v instanceof Number) {
			double d = ((Number) v).doubleValue();
			if (!doubles && d == (int) d)
				return Integer.valueOf((int) d);
			return Double.valueOf(d);
		}
		if (v instanceof Scriptable)
			return new JSObject((Scriptable) v, doubles);
		return v;
	}
}
