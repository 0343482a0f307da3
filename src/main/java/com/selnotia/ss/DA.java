package com.selnotia.ss;

/**
 * A mouse handler of a spreadsheet view: the view it works in is a DL.
 */
public abstract class DA extends L.V_2 {
	protected DA(Object target, short cursor, boolean capture) {
		super(target, cursor, capture);
	}

	public DL getSSView() {
		return (DL) getView();
	}
}
