package com.selnotia.ss;

import java.util.ArrayList;

/**
 * The pictures (J.JC) of a sheet's headers and footers, in the order SL writes them to the
 * header/footer VML part.
 */
public class LS extends ArrayList {
	public int getSize() {
		return size();
	}
}
