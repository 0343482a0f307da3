/*
 * Holds an optional chain of colour transform commands and makes new colours by having a subclass
 * clone itself with a combined chain. The stored chain is never changed after construction.
 */
package O;

public abstract class ColorImpl {
    private final TransformModel transformModel;

    protected ColorImpl(TransformModel transformModel) {
        this.transformModel = transformModel;
    }

    protected ColorImpl() {
        this(null);
    }

    protected abstract ColorImpl clone(TransformModel transform);

    /**
     * Existing commands run before the new ones, so a colour that is darkened and then tinted
     * keeps that order. The merged model is frozen, so any later add call on it fails.
     */
    public ColorImpl transform(TransformModel transformModel) {

        // a read-only model can be shared as is; otherwise combine the existing and new commands
        if ((this.transformModel == null) && (transformModel.isReadOnly())) {
            return clone(transformModel);
        }

        TransformModel newTransform = new TransformModel();
        if (this.transformModel != null) {
            newTransform.add(this.transformModel);
        }
        newTransform.add(transformModel);
        newTransform.setReadOnly();
        return clone(newTransform);
    }

    public int getRGB() {
        return 0;
    }

    public int hashCode() {
        int hash = 0;
        if (this.transformModel != null) {
            hash ^= this.transformModel.hashCode();
        }
        return hash;
    }

    public String toString() {
        return "ColorImpl(m_transformModel=" + this.transformModel + ")";
    }

}
