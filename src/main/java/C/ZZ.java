package C;

/**
 * A selection that can be dragged.
 */
class ZZ {
	final YC selection;

	ZZ(YC selection) {
		this.selection = selection;
	}
}
