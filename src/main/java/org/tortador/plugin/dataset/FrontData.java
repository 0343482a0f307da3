/*
 * Holds the rows now shown, each pointing at a row index in OriginalData with its status and a
 * sequence number. Positions in this list are screen positions, not original indexes. A counter
 * starting at 1 numbers rows in the order they are added, and clear resets it together with the
 * list and the current position.
 */
package org.tortador.plugin.dataset;

import java.util.ArrayList;

import org.tortador.plugin.logging.PluginLogger;

public class FrontData { //considered_row
    private ArrayList<FrontDataRow> frontRows;
    private int index;
    private int frontIndexCnt; //Original Index Counter, 최초 1로 시작한다. 최초 인덱스 번호.

    public FrontData() {
        index = 0;
        frontRows = new ArrayList<FrontDataRow>();
        frontIndexCnt = 1;
    }

    public void clear() {
        frontRows.clear();
        index = 0;
        frontIndexCnt = 1;
    }

    /**
     * OriginalIndex(원본 Row Index), status 로 row 를 추가한다.
     */
    public void addRow(int originalIndex, int status) { //이때 row 가 생성되므로 카운팅
        FrontDataRow newFrontRow = new FrontDataRow();

        newFrontRow.setOriginalIndex(originalIndex);
        newFrontRow.setStatus(status);
        newFrontRow.setOriginalFrontIndex(frontIndexCnt++);
        frontRows.add(newFrontRow);
    }

    /**
     * insert at rowIndex
     */
    public void addRow(int rowIndex, int insertOriginalIndex, int status) {
        FrontDataRow newFrontRow = new FrontDataRow();

        newFrontRow.setOriginalIndex(insertOriginalIndex);
        newFrontRow.setStatus(status);
        newFrontRow.setOriginalFrontIndex(frontIndexCnt++);
        frontRows.add(rowIndex, newFrontRow);
    }

    public void delete(int rowIndex) { //frontRows Index, front view Deletion
        frontRows.remove(rowIndex);
    }

    public int getOriginalIndex(int rowIndex) {
        return frontRows.get(rowIndex).getOriginalIndex();
    }

    public void setOriginalIndex(int rowIndex, int originalIndex) {
        frontRows.get(rowIndex).setOriginalIndex(originalIndex);
    }

    public int getStatus(int rowIndex) {
        return frontRows.get(rowIndex).getStatus();
    }

    public void setStatus(int rowIndex, int status) {
        frontRows.get(rowIndex).setStatus(status);
    }

    public int getRowCnt() {
        return frontRows.size();
    }

    /**
     * With 3 rows, 5 becomes 2 and -1 becomes 0. With no rows the index becomes 0, and getIndex
     * then throws because position 0 does not exist.
     */
    public void setIndex(int index) { // clamps index into the row range
        if (frontRows.size() <= index) {
            index = frontRows.size() - 1;
        }
        this.index = (index < 0) ? 0 : index;
    }

    /**
     * Returns the original row index of the current row, not the stored position.
     */
    public int getIndex() {
        return frontRows.get(index).getOriginalIndex();//원본 row index 를 가져온다.
    }

    protected FrontDataRow[] toRowArray() {
        return frontRows.toArray(new FrontDataRow[0]);
    }

    /**
     * The list is emptied before the check, so null or an empty array leaves no rows; the counter
     * and current position stay as they were.
     */
    protected void restoreRows(FrontDataRow[] restoreRows) {
        frontRows.clear();
        if ((restoreRows == null) || (restoreRows.length == 0)) {
            PluginLogger.warn("Null Row");
            return;
        }
        for (int i = 0; i < restoreRows.length; i++) {
            frontRows.add(restoreRows[i]);
        }
    }

    protected boolean rangeCheck(int rowIndex) {
        if (rowIndex < 0 || rowIndex > frontRows.size() - 1) {
            return false;
        }

        return true;
    }

    public int getFrontDataRowIndex(int rowIndex) { // considered_row Row Original Front Index
        return frontRows.get(rowIndex).getOriginalFrontIndex();
    }

}
