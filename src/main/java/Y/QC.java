package Y;

/**
 * An SF that is told by its error type.
 */
public class QC extends SF {
    public QC(SF.EType type) {
        super(type);
    }
}
