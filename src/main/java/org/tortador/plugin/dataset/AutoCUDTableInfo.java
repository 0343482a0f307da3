/*
 * Describes one table for AutoCUD: its name, the prefix put before its field keys, and two string
 * maps for primary keys and update columns. Entries are added and removed by key, but
 * isPrimaryKeySource and isUpdateSource search the values, which AutoCUDDataWriter compares with
 * header column names. The returned iterators read the live maps in HashMap order.
 */
package org.tortador.plugin.dataset;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class AutoCUDTableInfo {

    private String tableName;

    private String prefix;

    private HashMap<String, String> primaryKeys;

    private HashMap<String, String> updateColumns;

    public AutoCUDTableInfo() {
        primaryKeys = new HashMap<String, String>();
        updateColumns = new HashMap<String, String>();
    }

    public String getTableName() {
        return tableName;
    }

    public void setTableName(String tableName) {
        this.tableName = tableName;
    }

    public String getPrefix() {
        return prefix;
    }

    public void setPrefix(String prefix) {
        this.prefix = prefix;
    }

    /**
     * A repeated key replaces its value; different keys may share one value.
     */
    public void addPrimaryKey(String key, String value) {
        primaryKeys.put(key, value);
    }

    public void removePrimaryKey(String sourceTargetKey) {
        primaryKeys.remove(sourceTargetKey);
    }

    public Iterator<Map.Entry<String, String>> getPrimaryKeys() {
        return primaryKeys.entrySet().iterator();
    }

    /**
     * containsValue scans every entry, so this lookup grows with the map size.
     */
    public boolean isPrimaryKeySource(String column) {
        return primaryKeys.containsValue(column);
    }

    public void clearPrimaryKey() {
        primaryKeys.clear();
    }
    
    public void addUpdateColumn(String key, String value) {
        updateColumns.put(key, value);
    }

    public void removeUpdateColumn(String sourceTargetKey) {
        updateColumns.remove(sourceTargetKey);
    }

    public Iterator<Map.Entry<String, String>> getUpdateColumns() {
        return updateColumns.entrySet().iterator();
    }

    public boolean isUpdateSource(String column) {
        return updateColumns.containsValue(column);
    }

    public void clearUpdateKey() {
        updateColumns.clear();
    }
}
