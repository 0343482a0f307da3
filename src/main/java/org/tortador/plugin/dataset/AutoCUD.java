/*
 * Turns the rows of an OriginalData into CRUD submission fields. It keeps per-table infos keyed by
 * table name, free-form string attributes, and a flag for sending original values.
 * writeAutoCRUDData picks an AutoCUDDataWriter from the alltype attribute and that flag. It writes
 * the table metadata first and then the row data, either to a formatter or as URL-encoded text on
 * a writer; getAutoCRUDString runs the same path into a String.
 */
package org.tortador.plugin.dataset;

import java.io.IOException;
import java.io.StringWriter;
import java.io.Writer;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;

import org.tortador.plugin.logging.PluginLogger;
import org.tortador.plugin.main.TortadorPluginException;
import org.tortador.plugin.submission.format.URLEncodedSubmitFormatter;

public class AutoCUD {

    public static final String CUD_TABLE = "XRAUTOCUD";

    public static final String CUD_TYPE = "CRUDTYPE";

    public static final String CUD_TYPE_INSERT = "I";

    public static final String CUD_TYPE_UPDATE = "U";

    public static final String CUD_TYPE_DELETE = "D";

    public static final String CUD_TYPE_UNCHANGED = "R";

    public static final String CUD_TABLEKEY = "PRIMARYKEYS";

    public static final String CUD_COLUMNS = "UPDATECOLUMNS";

    public static final String REGEX_COLON = "[:]";

    public static final String REGEX_COMMA = "[,]";

    public static final String ORIGINAL_APPENDIX = "__origin";

    public static final String ALL_TYPE_ATTR_NAME = "alltype";

    protected static final String DEFAULT_ENCODING = "utf-8";

    private OriginalData originalData;

    /**
     * Free-form attributes; within these methods only ALL_TYPE_ATTR_NAME is read.
     */
    private HashMap<String, String> attr;

    /**
     * Keyed by table name, so each table has at most one info; iteration follows HashMap order,
     * not insertion order.
     */
    private HashMap<String, AutoCUDTableInfo> autoCUDTableInfos;

    private boolean useoriginval = false;
    
    public AutoCUD(OriginalData originalData) {
        this.originalData = originalData;
        this.attr = new HashMap<String, String>();
        this.autoCUDTableInfos = new HashMap<String, AutoCUDTableInfo>();
    }

    public void setUseOriginVal(boolean usage) {
        this.useoriginval = usage;
    }

    public boolean useOriginVal() {
        return useoriginval;
    }

    public void setAttr(String key, String value) {
        attr.put(key, value);
    }

    public String getAttr(String key) {
        return attr.get(key);
    }

    //add a new table info and set its name.
    public void createTableInfo(String tablename) {
        // A duplicate name keeps the existing info and only logs a warning, unlike addTableInfo,
        // which replaces it.
        if (!autoCUDTableInfos.containsKey(tablename)) {
            AutoCUDTableInfo autoCUDTableInfo = new AutoCUDTableInfo();
            autoCUDTableInfo.setTableName(tablename);
            autoCUDTableInfos.put(tablename, autoCUDTableInfo);
        } else {
            PluginLogger.warn("AutoCUD Table Already Created : " + tablename);
        }
    }

    public void addTableInfo(AutoCUDTableInfo autoCUDTableInfo) {
        // The info is stored under its own table name, so that name must be set first; a null name
        // becomes a null key.
        String tablename = autoCUDTableInfo.getTableName();
        autoCUDTableInfos.put(tablename, autoCUDTableInfo);
    }

    public AutoCUDTableInfo getTableInfo(String tablename) {
        return autoCUDTableInfos.get(tablename);
    }

    public void removeTableInfo(String tablename) {
        autoCUDTableInfos.remove(tablename);
    }

    public Iterator<String> getTableNames() {
        return autoCUDTableInfos.keySet().iterator();
    }

    /**
     * A null formatter makes the writer emit URL-encoded "key=value&" text. Any IOException is
     * rethrown as an unchecked TortadorPluginException.
     */
    public String getAutoCRUDString() {
        StringWriter writer = new StringWriter();
        try {
            writeAutoCRUDData(null, writer);
            return writer.toString();
        } catch (IOException e) {
            PluginLogger.error(e);
            throw new TortadorPluginException(e);
        }
    }

    public void writeAutoCRUDData(URLEncodedSubmitFormatter formatter,
            Writer writer) throws IOException {
        // Boolean.parseBoolean gives true only for "true" in any letter case, so a missing alltype
        // attribute (null) means false; useoriginval chooses between the two writers.
        AutoCUDDataWriter autoCUDDataWriter = AutoCUDDataWriter
                .getAutoCUDDataWriter(Boolean.parseBoolean(getAttr(ALL_TYPE_ATTR_NAME)), useoriginval);

        Collection<AutoCUDTableInfo> autoCUDTableInfos = this.autoCUDTableInfos
                .values();

        // Metadata goes out before the rows, so the table list and key mappings precede every data
        // field in the output.
        autoCUDDataWriter.writeMetadata(autoCUDTableInfos, formatter, writer);

        autoCUDDataWriter.write(originalData, autoCUDTableInfos, formatter,
                writer);
    }

}
