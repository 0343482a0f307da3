package N;

/**
 * Fill of a format; EType names the kind of fill.
 */
public interface Q_2 {
    final class EType extends Y.FF {
        public EType(short value) {
            super(value);
        }
    }
}
