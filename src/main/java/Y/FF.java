package Y;

/**
 * A constant of an enumeration: an object with a short value.
 */
public class FF {
    protected final short m_value;

    public FF(short value) {
        m_value = value;
    }

    public short getValue() {
        return m_value;
    }
}
