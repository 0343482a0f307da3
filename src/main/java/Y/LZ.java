package Y;

/**
 * A set of properties, each of which may be defined or not (see MZ).
 */
public interface LZ {

    /**
     * A property. Each kind of property set numbers its properties from 0 through
     * getNextPosition; the position is the property's slot among the defined flags.
     */
    abstract class EProperty extends FF {
        private final int m_position;

        protected EProperty() {
            this((short) 0);
        }

        protected EProperty(short value) {
            super(value);
            m_position = getNextPosition();
        }

        public abstract int getNextPosition();

        public final int getPosition() {
            return m_position;
        }
    }
}
