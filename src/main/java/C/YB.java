package C;

/**
 * The values a series painter plots, one per point.
 */
class YB {
	private final RI[] values;

	YB(RI[] values) {
		this.values = values;
	}

	RI getValue(int i) {
		return values[i];
	}
}
