package C;

/**
 * One entry of the legend: it can be hidden, and can have a text format of its own.
 */
public class TZ {
	private final OZ legend;

	private boolean visible = true;

	private MZ label;

	TZ(OZ legend) {
		this.legend = legend;
	}

	public boolean isVisible() {
		return visible;
	}

	public boolean hasLabel() {
		return label != null;
	}

	/**
	 * Created on first use with the legend's settings.
	 */
	public MZ getLabelImpl() {
		if (label == null) {
			label = new MZ(legend.I);
			label.copy(legend, null);
		}
		return label;
	}

	void copy(TZ source) {
		visible = source.visible;
		if (source.label == null)
			label = null;
		else
			getLabelImpl().copy(source.label, null);
	}
}
