package R;

import com.selnotia.ss.OH;
import com.selnotia.ss.PS;
import com.selnotia.ss.ZK;

/**
 * A hyperlink of a sheet: the cells row1, col1 to row2, col2 that it covers, its path (a place in
 * the book for type 0, else a URL, a local file (3) or another document), its type and its name
 * (the tooltip). The API hands out its PS.
 */
public class E_2 {
    private final OH sheet;
    private final ZK cells;
    private final String path;
    private final int type;
    private final String name;
    private final PS api = new PS(this);

    public E_2(OH sheet, int row1, int col1, int row2, int col2, String path, int type, String name) {
        this.sheet = sheet;
        this.cells = new ZK(row1, col1, row2, col2);
        this.path = path;
        this.type = type;
        this.name = name;
    }

    public static E_2 fromAPI(PS link) {
        return link.getHyperlink();
    }

    public PS getAPI() {
        return api;
    }

    public OH getSheet() {
        return sheet;
    }

    public int getRow1() {
        return cells.getRow1();
    }

    public int getCol1() {
        return cells.getCol1();
    }

    public int getRow2() {
        return cells.getRow2();
    }

    public int getCol2() {
        return cells.getCol2();
    }

    public String getPath() {
        return path;
    }

    public int getType() {
        return type;
    }

    public String getName() {
        return name;
    }

    /** whether the link shares a cell with the rectangle */
    public boolean intersects(int r1, int c1, int r2, int c2) {
        return cells.intersects(r1, c1, r2, c2);
    }

    /** whether every cell of the link lies in the rectangle */
    public boolean isContainedBy(int r1, int c1, int r2, int c2) {
        return cells.isContainedBy(r1, c1, r2, c2);
    }
}
