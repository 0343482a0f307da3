package I;

/**
 * An area token: the rectangle row1, col1 to row2, col2 of a sheet.
 */
public class VC extends TC {
    public int m_row1;
    public int m_col1;
    public int m_row2;
    public int m_col2;

    public VC(int eToken, int row1, int col1, int row2, int col2) {
        super(eToken);
        m_row1 = row1;
        m_col1 = col1;
        m_row2 = row2;
        m_col2 = col2;
    }
}
