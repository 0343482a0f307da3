package C;

/**
 * The scale of a series axis, and the label spacing of category axes: label offset in percent,
 * and every how many categories a tick mark and a label stand.
 */
public class UD extends KD {
	int offset = 100;

	int tickFrequency = 1;

	int tickLabelFrequency = 1;

	UD() {
		super((short) 3);
	}

	public int getOffset() {
		return offset;
	}

	public int getTickFrequency() {
		return tickFrequency;
	}

	public int getTickLabelFrequency() {
		return tickLabelFrequency;
	}

	public void copy(Y.X_2 src, Y.SI context) {
		UD o = (UD) src;
		offset = o.offset;
		tickFrequency = o.tickFrequency;
		tickLabelFrequency = o.tickLabelFrequency;
		super.copy(src, context);
	}
}
