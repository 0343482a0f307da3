package Z;

/**
 * A name token: a defined name used in a formula.
 */
public class VI extends I.TC {
    public String m_name;

    public VI(int eToken, String name) {
        super(eToken);
        m_name = name;
    }
}
