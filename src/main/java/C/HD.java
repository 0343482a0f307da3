package C;

import java.util.Properties;

/**
 * The chart's resource texts, looked up by numeric id in the table HD.properties beside this
 * class (keys are the decimal ids). Ids missing from the table give an empty text.
 */
class HD {
	private static HD resources;

	private final Properties table = Y.IC.loadResources(HD.class, "HD.properties");

	private HD() {
	}

	/**
	 * One table serves every group.
	 */
	static synchronized HD getResources(Y.IC group) {
		if (resources == null)
			resources = new HD();
		return resources;
	}

	String getString(int id) {
		return table.getProperty(Integer.toString(id), "");
	}

	String formatString(int id, String arg) {
		return formatString(0, getString(id), arg);
	}

	/**
	 * Puts arg in place of each "%1" of text; a text without one gives arg alone. flags carry the
	 * resource kind bits of the id the text came from.
	 */
	String formatString(int flags, String text, String arg) {
		if (text.indexOf("%1") < 0)
			return arg;
		return text.replace("%1", arg);
	}
}
