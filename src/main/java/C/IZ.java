package C;

/**
 * Dragging a pie slice out of or into its pie.
 */
class IZ extends ZZ {
	final RI pointInfo;

	IZ(YC selection, RI pointInfo) {
		super(selection);
		this.pointInfo = pointInfo;
	}
}
