package org.tortador.plugin.dataset;

import java.util.Objects;

/**
 * One header entry. Two header columns are equal when their names are equal, which Header relies
 * on for indexOf and contains.
 */
public class HeaderColumn {
    private String columnName;

    public HeaderColumn() {
    }

    public HeaderColumn(String columnName) {
        this.columnName = columnName;
    }

    public String getColumnName() {
        return columnName;
    }

    public void setColumnName(String columnName) {
        this.columnName = columnName;
    }

    public boolean equals(Object object) {
        return (object instanceof HeaderColumn) && Objects.equals(columnName, ((HeaderColumn) object).columnName);
    }

    public int hashCode() {
        return Objects.hashCode(columnName);
    }
}
