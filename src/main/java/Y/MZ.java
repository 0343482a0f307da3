package Y;

import java.util.BitSet;

/**
 * A property set of an owner (A) that records which properties are defined.
 */
public class MZ extends KB {
    /**
     * The owner given to the constructor.
     */
    protected Object A;
    private final BitSet m_defined = new BitSet();

    public MZ(Object owner) {
        A = owner;
    }

    /**
     * A copy keeps the owner of the source.
     */
    protected MZ(MZ src, SI copyInfo) {
        super(src, copyInfo);
        A = src.A;
    }

    /**
     * Marks every property undefined.
     */
    public void init() {
        m_defined.clear();
    }

    public boolean isDefineProp(LZ.EProperty property) {
        return m_defined.get(property.getPosition());
    }

    public void setDefineProp(LZ.EProperty property, boolean defined) {
        validateProperty(property);
        m_defined.set(property.getPosition(), defined);
    }

    /**
     * Checks that the property belongs to this set before it is set; this level accepts every
     * property, subclasses throw MC for foreign ones.
     */
    public void validateProperty(LZ.EProperty property) {
    }

    public void copy(X_2 src, SI copyInfo) {
        m_defined.clear();
        m_defined.or(((MZ) src).m_defined);
        super.copy(src, copyInfo);
    }

    /**
     * 0 when the same properties are defined, else 1.
     */
    public int compare(X_2 other, SI copyInfo) {
        int c = super.compare(other, copyInfo);
        if (c != 0)
            return c;
        return m_defined.equals(((MZ) other).m_defined) ? 0 : 1;
    }
}
