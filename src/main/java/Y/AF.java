package Y;

/**
 * Carries an exception out of a call that declares none, keeping it as the cause.
 */
public class AF extends SF {
    public AF(Throwable cause) {
        super(cause);
    }
}
