package C;

/**
 * Chart settings beyond the basic model: whether label texts may overlap, and how empty cells
 * are plotted (0 gap, 1 zero, 2 span).
 */
public class DZ {
	private boolean allowTextIntersect;

	private short plotEmptyValuesType;

	public void init() {
		allowTextIntersect = false;
		plotEmptyValuesType = 0;
	}

	public void copy(DZ source) {
		allowTextIntersect = source.allowTextIntersect;
		plotEmptyValuesType = source.plotEmptyValuesType;
	}

	public boolean isAllowTextIntersect() {
		return allowTextIntersect;
	}

	public short getPlotEmptyValuesType() {
		return plotEmptyValuesType;
	}
}
