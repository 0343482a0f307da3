package I;

import org.apache.poi.ss.formula.ptg.Ptg;

/**
 * A formula as the calc engine (ss.PZ) parses it: its tokens as the base class keeps them, and the
 * same tokens as a chain (m_firstToken, each token's m_next) that tells their codes and operands.
 * Copies share the chain.
 */
public class EI extends com.selnotia.ss.QZ {
    public TC m_firstToken;

    private EI() {
    }

    public EI(Ptg[] ptgs, int row, int col, TC firstToken) {
        super(ptgs, row, col);
        m_firstToken = firstToken;
    }

    public void copy(Y.X_2 src, Y.SI copyInfo) {
        m_firstToken = ((EI) src).m_firstToken;
        super.copy(src, copyInfo);
    }

    /**
     * Makes this the array formula entered over the rectangle row1, col1 to row2, col2.
     */
    public void setArrayRange(com.selnotia.ss.PZ engine, int row1, int col1, int row2, int col2) {
        m_nArrayRow1 = row1;
        m_nArrayCol1 = col1;
        m_nArrayRow2 = row2;
        m_nArrayCol2 = col2;
    }
}
