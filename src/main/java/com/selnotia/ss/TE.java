package com.selnotia.ss;

/**
 * A range of the API (SE) made from a QE: the same areas on the same sheets.
 */
public class TE implements SE {
	private final QE m_range;

	public TE(QE range) {
		m_range = range;
	}

	/**
	 * Puts the text into every cell of the range as an entry typed by a user (see OH.setEntry).
	 */
	public void setEntry(String text) {
		for (int s = 0; s < m_range.getSheetCount(); s++) {
			OH sheet = m_range.getSheet(s);
			for (int i = 0; i < m_range.getAreaCount(); i++) {
				ZK area = m_range.getArea(i);
				for (int r = area.getRow1(); r <= area.getRow2(); r++)
					for (int c = area.getCol1(); c <= area.getCol2(); c++)
						sheet.setEntry(r, c, text);
			}
		}
	}
}
