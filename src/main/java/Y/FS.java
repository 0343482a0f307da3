package Y;

/**
 * A table of values, row by row; rows may differ in length.
 */
public class FS {
    public DS[][] m_rows = new DS[0][];

    public void clear() {
        m_rows = new DS[0][];
    }

    /**
     * The length of the longest row.
     */
    public int getColCount() {
        int cols = 0;
        for (int i = 0; i < m_rows.length; i++)
            cols = Math.max(cols, m_rows[i].length);
        return cols;
    }
}
