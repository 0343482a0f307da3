package Y;

/**
 * Copy helpers for fields that hold copyable objects, arrays or nothing.
 */
public class JC {

    /**
     * Orders two objects; negative when a comes first.
     */
    public interface Comparator {
    }

    /**
     * The copy of value in the session: null stays null, and objects that cannot be copied are
     * shared.
     */
    public static Object getDstCopy(Object value, SI copyInfo) {
        if (value instanceof RF)
            return ((RF) value).getDstCopy(copyInfo);
        return value;
    }

    /**
     * Copies source into target element by element: a present target element takes the source
     * element's state, a missing one gets a copy, and a null source element empties the slot.
     */
    public static void copy(X_2[] source, X_2[] target, SI copyInfo) {
        for (int i = 0; i < source.length && i < target.length; i++) {
            if (source[i] == null)
                target[i] = null;
            else if (target[i] == null)
                target[i] = source[i].clone(copyInfo);
            else
                ((KB) target[i]).copy(source[i], copyInfo);
        }
    }

    public static X_2 clone(X_2 value, SI copyInfo) {
        return value != null ? value.clone(copyInfo) : null;
    }

    public static int[] clone(int[] values) {
        return values != null ? values.clone() : null;
    }
}
