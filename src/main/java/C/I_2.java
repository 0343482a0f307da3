package C;

/**
 * The alignment part of a chart format. Chart texts are laid out by their elements, so the part
 * has no properties of its own; it only takes part or not.
 */
public class I_2 extends FormatPart implements N.A_2 {
	private static final Y.LZ.EProperty[] PROPERTIES = {};

	I_2(HZ owner) {
		super(owner);
	}

	Y.LZ.EProperty[] properties() {
		return PROPERTIES;
	}
}
