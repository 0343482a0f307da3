package W;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * The sheet objects' resource texts, looked up by numeric id in the table I_2.properties beside
 * this class (keys are the decimal ids). Ids missing from the table give an empty text. One table
 * serves every group.
 */
public class I_2 {
    private static I_2 resources;

    private final Properties table = new Properties();

    private I_2() {
        InputStream in = I_2.class.getResourceAsStream("I_2.properties");
        if (in != null) {
            try {
                table.load(in);
                in.close();
            } catch (IOException e) {
                table.clear();
            }
        }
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
        String text = table.getProperty(Integer.toString(id), "");
        return text.indexOf("%1") < 0 ? text + arg : text.replace("%1", arg);
    }
}
