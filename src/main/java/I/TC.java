package I;

/**
 * A token of a parsed formula (EI): its code, as in a formula's token stream (the kind of token
 * with its operand class), and the token that follows it.
 */
public class TC {
    public int m_eToken;
    public TC m_next;

    public TC(int eToken) {
        m_eToken = eToken;
    }
}
