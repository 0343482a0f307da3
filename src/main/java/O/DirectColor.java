/*
 * Stores the final ARGB value that a subclass computes once at construction. It folds that value
 * into equality, hashing and the debug string alongside the transform chain.
 */
package O;

public abstract class DirectColor  extends ColorImpl{
    protected final int rgba;

	protected DirectColor(int rgba, TransformModel transform) {
		super(transform);
		this.rgba = (rgba & 0xFFFFFFFF);
	}

	public int getRGBA() {
		return this.rgba;
	}

	public boolean equals(Object obj) {
		return (super.equals(obj)) && (this.rgba == ((DirectColor) obj).rgba);
	}

	public int hashCode() {
		return super.hashCode() ^ this.rgba;
	}

	public String toString() {
		return "DirectColor(m_rgba=0x" + Z_2.toHexString8(this.rgba) + ") : " + super.toString();
	}
}
