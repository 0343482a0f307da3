/*
 * Keeps the ordered column definitions that give every row its column order; a column's position
 * here is its column index, and names are matched through HeaderColumn equality.
 */
package org.tortador.plugin.dataset;

import java.util.ArrayList;

import org.tortador.plugin.main.TortadorPluginException;

public class Header {
    private ArrayList<HeaderColumn> headerColumns;

    public Header() {
        headerColumns = new ArrayList<HeaderColumn>();
    }

    public int addHeaderColumn(String columnName) {
        return addHeaderColumn(new HeaderColumn(columnName));
    }

    public int addHeaderColumn(int index, String columnName) {
        return addHeaderColumn(index, new HeaderColumn(columnName));
    }

    /**
     * An out-of-range index is clamped, not rejected, and the index actually used is returned:
     * with 3 columns, 7 inserts at 3 and -2 inserts at 0.
     */
    public int addHeaderColumn(int index, HeaderColumn headerColum) {
        if (index < 0) { //index 가 범위를 벗어나면 범위 안으로 맞춰준다.
            index = 0;
        } else if (index > headerColumns.size()) {
            index = headerColumns.size();
        }

        headerColumns.add(index, headerColum);

        return index;
    }

    public int addHeaderColumn(HeaderColumn headerColum) {
        boolean flag = headerColumns.add(headerColum);

        if (flag)
            return headerColumns.size() - 1;
        else
            throw new TortadorPluginException("Column Add Fail Column Name : " + headerColum.getColumnName());
    }

    public void removeColumn(int index) {
        headerColumns.remove(index);
    }

    public void clear() {
        headerColumns.clear();
    }

    public boolean contains(String columnName) {
        HeaderColumn dummyColumn = new HeaderColumn(columnName);
        return headerColumns.contains(dummyColumn);
    }

    public HeaderColumn getHeaderColumn(int index) {
        return headerColumns.get(index);
    }

    public String getHeaderColumnString(int index) {
        HeaderColumn headerColumn = this.getHeaderColumn(index);
        return (headerColumn == null) ? null : headerColumn.getColumnName();
    }

    public HeaderColumn getHeaderColumn(String columnName) {

        int index = getHeaderIndex(columnName);
        if (index == -1)
            return null;

        return getHeaderColumn(index);
    }

    /**
     * Finds the first column equal to a probe built from the name, using HeaderColumn's equals; -1
     * means no such column, which getHeaderColumn(String) turns into null.
     */
    public int getHeaderIndex(String columnName) { // 인덱스 재탐색, index Searching
        HeaderColumn dummyColumn = new HeaderColumn();

        dummyColumn.setColumnName(columnName);

        return headerColumns.indexOf(dummyColumn);
    }

    /**
     * Returns the column names in column order; an empty header gives an empty array.
     */
    public String[] getHeaderColumn() {
        String [] strArr = new String [headerColumns.size()];
        for(int i=0; i<strArr.length; i++) {
            strArr[i] = this.getHeaderColumnString(i);
        }
        return strArr;
    }

    public int getHeaderCnt() {
        return headerColumns.size();
    }

}
