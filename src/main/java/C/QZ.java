package C;

/**
 * Layout state of a value line (H_2): the rectangle it was last placed in, in model
 * coordinates. D forgets it.
 */
class QZ {
	final H_2 line;

	final N.RZ bounds = new N.RZ();

	QZ(H_2 line) {
		this.line = line;
	}

	void D() {
		bounds.setBounds(0, 0, 0, 0);
	}
}
