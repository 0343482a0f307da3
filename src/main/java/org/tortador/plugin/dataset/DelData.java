/*
 * Keeps the list of deleted rows, each recording the index it had in the original data; callers
 * address entries by their position in this list.
 */
package org.tortador.plugin.dataset;

import java.util.ArrayList;

import org.tortador.plugin.logging.PluginLogger;

public class DelData { //deleted_row
    private ArrayList<DelDataRow> delRows;

    public DelData() {
        delRows = new ArrayList<DelDataRow>();
    }

    public void clear() {
        delRows.clear();
    }

    /**
     * Adds an entry only if no equal DelDataRow is listed, as judged by its equals; a repeat is
     * logged and dropped rather than thrown.
     */
    public void addRow(int originalIndex) {
        DelDataRow row = new DelDataRow();
        row.setOriginalIndex(originalIndex);  //동일한 인덱스 방지
        if (contains(row)) //동일한 인덱스 방지
            PluginLogger.error("already exists original index : " + originalIndex);
        else
            delRows.add(row);
    }

    public void delete(int rowIndex) {
        delRows.remove(rowIndex);
    }

    public int getOriginalIndex(int rowIndex) {
        return delRows.get(rowIndex).getOriginalIndex();
    }

    public void setOriginalIndex(int rowIndex, int originalIndex) {
        delRows.get(rowIndex).setOriginalIndex(originalIndex);
    }

    public int getRowCnt() {
        return delRows.size();
    }

    private boolean contains(DelDataRow row) {
        return delRows.contains(row);
    }
}
