package com.selnotia.ss;

import java.util.ArrayList;

/**
 * A range of the API: areas (see ZG) on one or more sheets of a book group.
 */
public class QE extends ZG {
	final Y.IC m_group;
	final ArrayList<OH> m_sheets = new ArrayList<OH>();
	private GE m_controllingHook;

	public QE(Y.IC group) {
		m_group = group;
	}

	public QE(OH sheet) {
		this(sheet.m_book.getGroup());
		add(sheet);
	}

	public QE(OH sheet, ZK area) {
		this(sheet);
		add(area);
	}

	public Y.KB newInstance(Y.SI copyInfo) {
		return new QE(m_group);
	}

	public void add(OH sheet) {
		if (!m_sheets.contains(sheet))
			m_sheets.add(sheet);
	}

	/** adds the single cell row, col */
	public void add(int row, int col) {
		add(row, col, row, col);
	}

	public int getSheetCount() {
		return m_sheets.size();
	}

	public OH getSheet(int index) {
		return m_sheets.get(index);
	}

	public void clear() {
		super.clear();
		m_sheets.clear();
	}

	public void clearAreas() {
		super.clear();
	}

	public void clearSheets() {
		m_sheets.clear();
	}

	/**
	 * Copies the areas and, from another range, its sheets.
	 */
	public void copy(ZG src, Y.SI copyInfo) {
		super.copy(src, copyInfo);
		if (src instanceof QE && src != this) {
			m_sheets.clear();
			m_sheets.addAll(((QE) src).m_sheets);
		}
	}

	public GE getControllingHook() {
		return m_controllingHook;
	}

	/**
	 * The range changed under its hook: it has no controlling hook until one hooks it again.
	 */
	public void setNeedsHooked() {
		m_controllingHook = null;
	}

	public TE getRangeAPI() {
		return new TE(this);
	}

	/**
	 * Starts an auto filter over the first area on the first sheet.
	 */
	public void autoFilter() {
		if (m_sheets.isEmpty() || getAreaCount() == 0)
			throw new LG();
		m_sheets.get(0).getDataFilter().startAutoFilter(getArea(0));
	}
}
