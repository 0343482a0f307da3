package C;

/**
 * One label of an axis: its text, angle (I, degrees) and rectangle in device pixels.
 */
class E_2 {
	double I;

	final Y.R_2 text = new Y.R_2();

	final N.RZ rect = new N.RZ();

	N.QZ box() {
		N.QZ box = new N.QZ();
		box.set(rect.x, rect.y, rect.x + rect.width, rect.y + rect.height);
		return box;
	}
}
