package W;

import java.util.Properties;

/**
 * The sheet objects' resource texts, looked up by numeric id in the table I_2.properties beside
 * this class (keys are the decimal ids). Ids missing from the table give an empty text. One table
 * serves every group.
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

    /**
     * The text of id with arg in place of each "%1"; a text without one gets arg appended.
     */
    public String formatString(int id, String arg) {
        return V.I_2.formatString(table.getProperty(Integer.toString(id), ""), arg);
    }
}
