package org.tortador.plugin.dataset;

/**
 * The original row index of one deleted row. Rows with the same index are equal, so DelData can
 * refuse duplicates.
 */
public class DelDataRow {
    private int originalIndex;

    public int getOriginalIndex() {
        return originalIndex;
    }

    public void setOriginalIndex(int originalIndex) {
        this.originalIndex = originalIndex;
    }

    public boolean equals(Object object) {
        return (object instanceof DelDataRow) && ((DelDataRow) object).originalIndex == originalIndex;
    }

    public int hashCode() {
        return originalIndex;
    }
}
