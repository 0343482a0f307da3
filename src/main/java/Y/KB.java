package Y;

/**
 * Root of the copyable objects. A copy is made in two steps: newInstance creates an object of the
 * right kind (usually through a copy constructor), copy fills it from the source. The copy is
 * entered in the session (SI) before it is filled, so references back to the source, or cycles,
 * resolve to the copy under construction instead of copying again.
 */
public abstract class KB implements RF {

    protected KB() {
    }

    /**
     * Copy constructor: enters this object as the copy of src.
     */
    protected KB(KB src, SI copyInfo) {
        I(src, copyInfo);
    }

    /**
     * Creates an empty object of this object's class through its no-argument constructor.
     * Classes without one override this.
     */
    public KB newInstance(SI copyInfo) {
        try {
            java.lang.reflect.Constructor ctor = getClass().getDeclaredConstructor();
            ctor.setAccessible(true);
            return (KB) ctor.newInstance();
        } catch (Exception e) {
            throw (IllegalStateException) new IllegalStateException(getClass().getName()).initCause(e);
        }
    }

    /**
     * Copies the state of src into this object. The root holds no state of its own; subclasses
     * copy theirs and call up.
     */
    public void copy(X_2 src, SI copyInfo) {
    }

    /**
     * Enters this object as the copy of src in the session.
     */
    protected void I(RF src, SI copyInfo) {
        if (copyInfo != null)
            copyInfo.setDstCopy(src, this);
    }

    public X_2 clone(SI copyInfo) {
        KB dst = newInstance(copyInfo);
        dst.I(this, copyInfo);
        dst.copy(this, copyInfo);
        return dst;
    }

    public KB getDstCopy(SI copyInfo) {
        if (copyInfo != null) {
            Object dst = copyInfo.getDstCopy(this);
            if (dst != null)
                return (KB) dst;
        }
        return (KB) clone(copyInfo);
    }

    /**
     * Objects of the same class compare equal at this level; other classes order by name.
     */
    public int compare(X_2 other, SI copyInfo) {
        if (other == null)
            return 1;
        return getClass() == other.getClass() ? 0 : getClass().getName().compareTo(other.getClass().getName());
    }

    public int compare(X_2 other) {
        return compare(other, (SI) null);
    }

    public int compare(X_2 other, V_2 comparer) {
        return compare(other, (SI) null);
    }

    public boolean equals(X_2 other) {
        return compare(other) == 0;
    }

    public boolean equals(X_2 other, SI copyInfo) {
        return compare(other, copyInfo) == 0;
    }

    /**
     * Only subclasses with a notion of an empty value report one.
     */
    public boolean isEmpty() {
        return false;
    }

    /**
     * Releases what the object holds. The root holds nothing; subclasses release theirs and call
     * up.
     */
    public void dispose() {
    }
}
