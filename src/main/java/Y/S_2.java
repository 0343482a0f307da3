package Y;

/**
 * A list that owns its elements: a copy of the list holds copies of copyable elements.
 */
public class S_2 extends ND {
    public S_2(Class elementClass) {
        super(elementClass);
        if (X_2.class.isAssignableFrom(elementClass))
            m_strategy = X_2.s_arrayStrategy;
    }

    public KB newInstance(SI copyInfo) {
        return new S_2(m_class);
    }
}
