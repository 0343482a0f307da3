package com.selnotia.ss;

/**
 * Base of the views that show a list of items. Copies go through Y.KB: newInstance hands on to
 * newCopy, copy to copyFrom.
 */
public abstract class ItemView extends Y.KB {
	protected ItemView() {
	}

	protected ItemView(ItemView src, Y.SI copyInfo) {
		super(src, copyInfo);
	}

	public Y.KB newInstance(Y.SI copyInfo) {
		return newCopy(copyInfo);
	}

	public abstract Y.KB newCopy(Y.SI copyInfo);

	public void copy(Y.X_2 src, Y.SI copyInfo) {
		copyFrom(src, copyInfo);
	}

	public void copyFrom(Y.X_2 src, Y.SI copyInfo) {
		super.copy(src, copyInfo);
	}
}
