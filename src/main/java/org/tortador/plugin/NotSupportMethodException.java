/*
 * Unchecked exception whose four constructors pass their message and cause straight to
 * RuntimeException, so methods may throw it without declaring it.
 */
package org.tortador.plugin;

public class NotSupportMethodException extends RuntimeException {

	private static final long serialVersionUID = -1194371346429287405L;

    public NotSupportMethodException() {
        super();
    }

    public NotSupportMethodException(String message) {
        super(message);
    }

    public NotSupportMethodException(Throwable cause) {
        super(cause);
    }

    public NotSupportMethodException(String message, Throwable cause) {
        super(message, cause);
    }

}
