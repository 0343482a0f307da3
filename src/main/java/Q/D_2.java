package Q;

import com.selnotia.ss.OH;
import com.selnotia.ss.ZK;

import java.util.ArrayList;

/**
 * The auto filter of a sheet: a range whose first row holds the headers, with one filter per
 * column, numbered from 0.
 */
public class D_2 {
    private final OH sheet;
    private final ZK range = new ZK();
    private final ArrayList filters = new ArrayList();

    public D_2(OH sheet) {
        this.sheet = sheet;
    }

    public OH I() {
        return sheet;
    }

    /**
     * The filter range, header row included.
     */
    public ZK Z() {
        return range;
    }

    public int I(AutoFilter filter) {
        return filters.indexOf(filter);
    }

    public int getAutoFilterCount() {
        return filters.size();
    }

    public AutoFilter getAutoFilter(int index) {
        return (AutoFilter) filters.get(index);
    }

    /**
     * Extends cells, a copy of the filter range, over the rows below it that hold data in its
     * columns, as rows entered under the range belong to it.
     */
    public void I(ZK cells) {
        int row = cells.getRow2() + 1;
        while (row <= sheet.getLastRow() && hasData(row, cells.getCol1(), cells.getCol2()))
            row++;
        cells.setRow2(row - 1);
    }

    private boolean hasData(int row, int col1, int col2) {
        for (int col = col1; col <= col2; col++) {
            Y.DS cell = sheet.getCell(row, col);
            if (cell != null && !cell.isEmpty())
                return true;
        }
        return false;
    }

    /**
     * The visible data rows (below the header) of the filter range, as the filter of column index
     * lists them.
     */
    public Z_2 I(int index) {
        ZK cells = new ZK(range);
        I(cells);
        return new Z_2(sheet, cells.getRow1() + 1, cells.getRow2());
    }

    /**
     * Puts a filter with its drop-down list on every column of cells, in place of the filters there
     * were.
     */
    public void startAutoFilter(ZK cells) throws Y.SF {
        for (int i = 0; i < filters.size(); i++)
            getAutoFilter(i).removeShape(false);
        filters.clear();
        range.copy(cells);
        for (int col = cells.getCol1(); col <= cells.getCol2(); col++) {
            AutoFilter filter = new AutoFilter(this);
            filters.add(filter);
            filter.createShape(cells.getRow1(), col);
        }
    }
}
