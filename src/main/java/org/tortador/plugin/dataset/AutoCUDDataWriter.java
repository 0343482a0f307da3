/*
 * Serializes AutoCUD table metadata and row data as key/value pairs. The factory returns one of
 * two private subclasses, NomalWriter or OriginValueWriter, both built with the allTypeWrite flag.
 * Each pair goes through the shared write helper, which hands it to a formatter when one is given
 * and otherwise URL-encodes it onto a writer. Every data key is the table's prefix plus a column
 * name, so tables with different prefixes keep their fields apart in one row.
 */
package org.tortador.plugin.dataset;

import java.io.IOException;
import java.io.Writer;
import java.net.URLEncoder;
import java.util.Collection;
import java.util.Iterator;
import java.util.Map;

import org.tortador.plugin.submission.format.URLEncodedSubmitFormatter;

public abstract class AutoCUDDataWriter {

    /**
     * When true, every row is written regardless of status; when false, each subclass skips the
     * statuses it filters out.
     */
    protected boolean allTypeWrite;

    AutoCUDDataWriter(boolean allTypeWrite) {
        this.allTypeWrite = allTypeWrite;
    }

    public abstract void write(OriginalData originalData, Collection<AutoCUDTableInfo> autoCUDTableInfos, URLEncodedSubmitFormatter formatter, Writer writer) throws IOException;

    public final static AutoCUDDataWriter getAutoCUDDataWriter(boolean allTypeWrite, boolean useOriginVal) {
        AutoCUDDataWriter autoCUDDataWriter = null;

        if (useOriginVal) {
            autoCUDDataWriter = new OriginValueWriter(allTypeWrite);
        } else {
            autoCUDDataWriter = new NomalWriter(allTypeWrite);
        }

        return autoCUDDataWriter;
    }

    public void writeMetadata(Collection<AutoCUDTableInfo> autoCUDTableInfos, URLEncodedSubmitFormatter formatter, Writer writer) throws IOException {

        StringBuilder sbTables = new StringBuilder();

        StringBuilder sbKeyPairs = new StringBuilder();
        // For each table, writes prefix+PRIMARYKEYS and prefix+UPDATECOLUMNS, each as "value:key,"
        // pairs with a trailing comma, and collects "prefix:table," for the final table list.
        // Example: prefix "a_", table "EMP" and primary key entry ("ID", "EMP_ID") give
        // a_PRIMARYKEYS=EMP_ID:ID, and add a_:EMP to the list.
        for (AutoCUDTableInfo autoCUDTableInfo : autoCUDTableInfos) {

            String prefix = autoCUDTableInfo.getPrefix();

            sbTables.append(prefix).append(":").append(autoCUDTableInfo.getTableName()).append(",");

            Iterator<Map.Entry<String, String>> it = autoCUDTableInfo.getPrimaryKeys();
            while (it.hasNext()) {
                Map.Entry<String, String> entry = it.next();
                sbKeyPairs.append(entry.getValue()).append(":").append(entry.getKey()).append(",");
            }
            write(prefix + AutoCUD.CUD_TABLEKEY, sbKeyPairs.toString(), formatter, writer, AutoCUD.DEFAULT_ENCODING);
            // The builder is reused for each map and table, so it is emptied after every write to
            // keep pairs from leaking into the next key.
            sbKeyPairs.delete(0, sbKeyPairs.length());

            it = autoCUDTableInfo.getUpdateColumns();
            while (it.hasNext()) {
                Map.Entry<String, String> entry = it.next();
                sbKeyPairs.append(entry.getValue()).append(":").append(entry.getKey()).append(",");
            }
            write(prefix + AutoCUD.CUD_COLUMNS, sbKeyPairs.toString(), formatter, writer, AutoCUD.DEFAULT_ENCODING);
            sbKeyPairs.delete(0, sbKeyPairs.length());

        }

        String tables = sbTables.toString();

        // Only the table list loses its trailing comma; the per-table key and column strings keep
        // theirs. With no tables the list is empty and XRAUTOCUD is written with an empty value.
        if (tables != null && tables.length() > 0 && tables.endsWith(",")) {
            tables = tables.substring(0, tables.length() - 1);
        }

        write(AutoCUD.CUD_TABLE, tables, formatter, writer, AutoCUD.DEFAULT_ENCODING);
    }

    /**
     * A formatter takes precedence over the writer; with neither, nothing is written. On the
     * writer path an empty or null key is skipped and every pair ends with '&'. For example, "a b"
     * under key "k" becomes k=a+b&, so the whole output ends with '&'.
     */
    protected void write(String key, String value, URLEncodedSubmitFormatter formatter, Writer writer, String encoding) throws IOException {
        if (formatter != null) {
            formatter.write(key, value);
        } else {
            if (writer != null) {
                if (key == null || "".equals(key)) {
                    return;
                }
                writer.write(URLEncoder.encode(key, encoding));
                writer.write('=');
                writer.write(URLEncoder.encode(value, encoding));
                writer.write('&');
            }
        }
    }

    // maps a row status code to its CRUD type letter
    protected String getRowStatusString(int status) {
        // Any status not listed below leaves the empty string, which is then written as the
        // CRUDTYPE value; statuses 4 and 9 both give D, 1 and 16 both give R.
        String rowStatusStr = "";

        switch (status) {
        case 2: {
            rowStatusStr = AutoCUD.CUD_TYPE_INSERT;
            break;
        }
        case 8: {
            rowStatusStr = AutoCUD.CUD_TYPE_UPDATE;
            break;
        }
        case 4: {
            rowStatusStr = AutoCUD.CUD_TYPE_DELETE;
            break;
        }
        case 1: {
            rowStatusStr = AutoCUD.CUD_TYPE_UNCHANGED;
            break;
        }
        case 9: {
            rowStatusStr = AutoCUD.CUD_TYPE_DELETE;
            break;
        }
        case 16: {
            rowStatusStr = AutoCUD.CUD_TYPE_UNCHANGED;
            break;
        }
        }

        return rowStatusStr;
    }

    /**
     * Writes each update column's current value, and for primary key columns also its original
     * value under the column name plus __origin. Unless allTypeWrite is set, rows with status 16
     * or 1 are skipped.
     */
    private static class NomalWriter extends AutoCUDDataWriter {

        public NomalWriter(boolean allTypeWrite) {
            super(allTypeWrite);
        }

        @Override
        public void write(OriginalData originalData, Collection<AutoCUDTableInfo> autoCUDTableInfos, URLEncodedSubmitFormatter formatter, Writer writer)
                throws IOException {
            // iterator header
            Header header = originalData.getHeader();
            String[] columnVs = header.getHeaderColumn();

            //iterator data
            int rowNum = originalData.getRowCount();
            for (int i = 0; i < rowNum; i++) {
                boolean needAuoCUD = false;

                Row row = originalData.getRow(i);
                int status = row.getStatus();

                if (allTypeWrite || (status != 16
                        && status != 1)) {
                    
                    for (AutoCUDTableInfo autoCUDTableInfo : autoCUDTableInfos) {
                        String prefix = autoCUDTableInfo.getPrefix();
                        
                        needAuoCUD = false;
                        for (int j = 0; j < columnVs.length; j++) {
                            // Header names are matched against the value side of the table maps,
                            // and row.getColumn(j) relies on the row's columns being in header
                            // order. A key column gets its __origin pair only if it is also an
                            // update column, since that check is nested here.
                            if (autoCUDTableInfo.isUpdateSource(columnVs[j])) {
                                needAuoCUD = true;
                                Column column = row.getColumn(j);
                                write(prefix + columnVs[j], column.getValue(), formatter, writer, AutoCUD.DEFAULT_ENCODING);
                                if (autoCUDTableInfo.isPrimaryKeySource(columnVs[j])) {
                                    write(prefix + columnVs[j] + AutoCUD.ORIGINAL_APPENDIX, column.getOriginalValue(), formatter, writer, AutoCUD.DEFAULT_ENCODING);
                                }
                            }
                        }

                        // CRUDTYPE is written once per table and row, and only when at least one
                        // header column belonged to that table; needAuoCUD is reset per table so
                        // one table's match does not trigger another's.
                        if (needAuoCUD) {
                            String rowStatusStr = getRowStatusString(status);
                            write(prefix + AutoCUD.CUD_TYPE, rowStatusStr, formatter, writer, AutoCUD.DEFAULT_ENCODING);
                        }

                    }

                }
            }
        }
    }

    /**
     * Differs from NomalWriter in two ways: unless allTypeWrite is set, rows with status 9 are
     * also skipped, and every update column, not just key columns, gets its __origin pair.
     */
    private static class OriginValueWriter extends AutoCUDDataWriter {

        public OriginValueWriter(boolean allTypeWrite) {
            super(allTypeWrite);
        }

        @Override
        public void write(OriginalData originalData, Collection<AutoCUDTableInfo> autoCUDTableInfos, URLEncodedSubmitFormatter formatter, Writer writer)
                throws IOException {
            Header header = originalData.getHeader();
            String[] columnVs = header.getHeaderColumn();

            //iterator data
            int rowNum = originalData.getRowCount();
            for (int i = 0; i < rowNum; i++) {
                boolean needAuoCUD = false;

                Row row = originalData.getRow(i);
                int status = row.getStatus();

                if (allTypeWrite || (status != 16
                        && status != 1
                        && status != 9)) {

                    for (AutoCUDTableInfo autoCUDTableInfo : autoCUDTableInfos) {
                        String prefix = autoCUDTableInfo.getPrefix();
                        needAuoCUD = false;

                        for (int j = 0; j < columnVs.length; j++) {
                            if (autoCUDTableInfo.isUpdateSource(columnVs[j])) {
                                needAuoCUD = true;
                                Column column = row.getColumn(j);
                                write(prefix + columnVs[j], column.getValue(), formatter, writer, AutoCUD.DEFAULT_ENCODING);
                                write(prefix + columnVs[j] + AutoCUD.ORIGINAL_APPENDIX, column.getOriginalValue(), formatter, writer, AutoCUD.DEFAULT_ENCODING);
                            }
                        }

                        if (needAuoCUD) {
                            String rowStatusStr = getRowStatusString(status);
                            write(prefix + AutoCUD.CUD_TYPE, rowStatusStr, formatter, writer, AutoCUD.DEFAULT_ENCODING);
                        }

                    }

                }

            }

        }
    }

}
