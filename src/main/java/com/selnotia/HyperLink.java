package com.selnotia;

import com.selnotia.ss.PS;

/**
 * A hyperlink of a sheet: it wraps the engine's hyperlink PS.
 */
public class HyperLink {
	private PS link;

	HyperLink(PS link) {
		this.link = link;
	}

	PS I() {
		return link;
	}
}
