package org.tortador.plugin.dataset;

/**
 * One visible row: the OriginalData row index it shows, its status, and the sequence number
 * FrontData gave it when it was added.
 */
public class FrontDataRow {
    private int originalIndex;
    private int status;
    private int originalFrontIndex;

    public int getOriginalIndex() {
        return originalIndex;
    }

    public void setOriginalIndex(int originalIndex) {
        this.originalIndex = originalIndex;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getOriginalFrontIndex() {
        return originalFrontIndex;
    }

    public void setOriginalFrontIndex(int originalFrontIndex) {
        this.originalFrontIndex = originalFrontIndex;
    }
}
