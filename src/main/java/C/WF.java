package C;

/**
 * The x axis of an axes group: a category axis, or a value axis in scatter and bubble charts.
 */
public class WF extends D_2 {
	public X_2 m_scale = categoryScale;

	WF(C_2 axes) {
		super(axes, (short) 0);
	}

	public boolean isValueScale() {
		return scaleType == 1;
	}
}
