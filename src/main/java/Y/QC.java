package Y;

/**
 * An SF that is told by its error type.
 */
public class QC extends SF {
    public QC(SF.EType type) {
        super(type);
    }

    public QC(SF.EType type, String detail, Throwable cause) {
        super(type, detail, cause);
    }
}
