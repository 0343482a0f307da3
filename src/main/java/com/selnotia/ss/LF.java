package com.selnotia.ss;

import java.awt.Component;
import java.awt.Rectangle;

/**
 * A canvas with two handles that PF drags: D moves sideways (its left edge is J, set by B), B up
 * and down (its top edge is F, set by C). I places D at a fraction of the room the canvas leaves
 * it.
 */
class LF extends Component {
	Rectangle D = new Rectangle();
	Rectangle B = new Rectangle();

	int J() {
		return D.x;
	}

	int F() {
		return B.y;
	}

	void B(int left) {
		D.x = left;
		repaint();
	}

	void C(int top) {
		B.y = top;
		repaint();
	}

	void I(double fraction) {
		B((int) Math.round((getWidth() - D.width) * fraction));
	}
}
