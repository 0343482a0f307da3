package Y;

/**
 * How a list copies and compares its elements.
 */
public class ZI_2 {
    /**
     * Copies the references and compares the elements.
     */
    public static final Strategy s_shallow = new StrategyImpl();

    public interface Strategy {
        /**
         * Puts the first count elements of source into target for the list. flags is handed on
         * from the list; the strategies here do not use it.
         */
        void deepCopy(Object[] source, Object[] target, int count, ND list, int flags, SI env);

        int compare(Object a, Object b, SI env);
    }

    public static class StrategyImpl implements Strategy {
        public void deepCopy(Object[] source, Object[] target, int count, ND list, int flags, SI env) {
            System.arraycopy(source, 0, target, 0, count);
        }

        /**
         * Nulls sort first; copyable values compare themselves; other values are equal or not.
         */
        public int compare(Object a, Object b, SI env) {
            if (a == b)
                return 0;
            if (a == null)
                return -1;
            if (b == null)
                return 1;
            if (a instanceof X_2 && b instanceof X_2)
                return ((X_2) a).compare((X_2) b, env);
            return a.equals(b) ? 0 : 1;
        }
    }
}
