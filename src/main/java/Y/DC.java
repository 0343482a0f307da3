package Y;

import java.util.WeakHashMap;

/**
 * One value per group, made by initialValue on the first get for that group and dropped with
 * the group.
 */
public abstract class DC {
    private final WeakHashMap m_values = new WeakHashMap();

    protected abstract Object initialValue(IC group);

    public synchronized Object get(IC group) {
        Object value = m_values.get(group);
        if (value == null) {
            value = initialValue(group);
            m_values.put(group, value);
        }
        return value;
    }
}
