package com.selnotia.ss;

/**
 * A hyperlink of a sheet as the API hands it out: it stands for the sheet's hyperlink (R.E_2),
 * which getHyperlink gives back.
 */
public class PS {
	private final R.E_2 m_link;

	public PS(R.E_2 link) {
		m_link = link;
	}

	public R.E_2 getHyperlink() {
		return m_link;
	}
}
