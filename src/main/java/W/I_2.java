package W;

/**
 * The sheet objects' resource texts, looked up by numeric id in the one table of V.I_2. Ids
 * missing from the table give an empty text.
 */
public class I_2 {
    private static I_2 resources;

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
        V.I_2 table = V.I_2.getResources(null);
        return V.I_2.formatString(table.getString(id), arg);
    }
}
