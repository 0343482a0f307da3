package Y;

/**
 * The engine's exception. It carries a numeric error code (0 when the thrower gives none) or an
 * error type naming the resource class and message id that describe it.
 */
public class SF extends RuntimeException {

    /**
     * An error type: the class whose resources hold the message, and the message id there.
     */
    public static class EType {
        final Class m_class;
        final int m_id;

        public EType(Class resourceClass, int id) {
            m_class = resourceClass;
            m_id = id;
        }
    }

    private final short m_code;
    private final EType m_type;

    public SF() {
        this((short) 0);
    }

    public SF(short code) {
        super("error " + code);
        m_code = code;
        m_type = null;
    }

    public SF(String message) {
        super(message);
        m_code = 0;
        m_type = null;
    }

    // A wrapped SF hands on its code and type, so rethrowing keeps them.
    public SF(Throwable cause) {
        super(cause);
        m_code = cause instanceof SF ? ((SF) cause).m_code : 0;
        m_type = cause instanceof SF ? ((SF) cause).m_type : null;
    }

    public SF(EType type) {
        this(type, null, null);
    }

    public SF(EType type, String detail, Throwable cause) {
        super(detail, cause);
        m_code = 0;
        m_type = type;
    }

    public short getErrorCode() {
        return m_code;
    }

    public EType getType() {
        return m_type;
    }
}
