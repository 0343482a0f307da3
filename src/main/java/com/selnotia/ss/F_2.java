package com.selnotia.ss;

/**
 * Base of the sheet view information: a copyable object whose copy is created in D and filled in
 * Z.
 */
public abstract class F_2 extends Y.BJ {
	protected F_2() {
	}

	protected F_2(F_2 src, Y.SI copyInfo) {
		super(src, copyInfo);
	}
}
