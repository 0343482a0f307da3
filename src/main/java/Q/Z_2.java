package Q;

import com.selnotia.ss.OH;

/**
 * Walks the visible data rows of a filter range (rows that filtering has hidden have height 0).
 */
public class Z_2 {
    private final OH sheet;
    private final int last;
    private int row;

    /**
     * The rows first..last.
     */
    Z_2(OH sheet, int first, int last) {
        this.sheet = sheet;
        this.last = last;
        this.row = first - 1;
    }

    /**
     * True when no row is hidden, so every row is visible.
     */
    public boolean B() {
        for (int r = row + 1; r <= last; r++)
            if (sheet.getRowHeight(r) == 0)
                return false;
        return true;
    }

    /**
     * Moves to the next visible row; false when there is none.
     */
    public boolean Z() {
        while (++row <= last)
            if (sheet.getRowHeight(row) != 0)
                return true;
        return false;
    }

    /**
     * The row moved to.
     */
    public int C() {
        return row;
    }
}
