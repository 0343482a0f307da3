package Y;

/**
 * A value that can say which object stands for it in a copy session.
 */
public interface RF extends X_2 {
    /**
     * The copy of this object in the session, made on the first request.
     */
    RF getDstCopy(SI copyInfo);
}
