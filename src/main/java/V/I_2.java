package V;

import java.util.ArrayList;
import java.util.Properties;

/**
 * The pivot tables' resource texts, looked up by numeric id in the table I_2.properties beside
 * this class (keys are the decimal ids; the items of a text array are keyed id.0, id.1, ...).
 * Ids missing from the table give an empty text. One table serves every group.
 */
public class I_2 {
    private static I_2 resources;

    private final Properties table = Y.IC.loadResources(I_2.class, "I_2.properties");

    private I_2() {
    }

    public static synchronized I_2 getResources(Y.IC group) {
        if (resources == null)
            resources = new I_2();
        return resources;
    }

    public String getString(int id) {
        return table.getProperty(Integer.toString(id), "");
    }

    public String[] getStringArray(int id) {
        ArrayList<String> items = new ArrayList<String>();
        for (String item; (item = table.getProperty(id + "." + items.size())) != null; )
            items.add(item);
        return items.toArray(new String[items.size()]);
    }

    /**
     * Puts arg in place of each "%1" of pattern; a pattern without one gets arg appended.
     */
    public static String formatString(String pattern, String arg) {
        return pattern.indexOf("%1") < 0 ? pattern + arg : pattern.replace("%1", arg);
    }
}
