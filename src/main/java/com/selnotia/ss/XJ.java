package com.selnotia.ss;

/**
 * A control or embedded object on a sheet, of kind m_eControl: a chart (XF, kind 5) or a form
 * control (AJ). The formulas it shows are numbered from 0.
 */
public abstract class XJ extends J.WI {
	public OH m_sheet;
	public short m_eControl;

	protected XJ(OH sheet, J.A_2 anchor, short control) {
		super(sheet.getDrawingImpl(), anchor);
		m_sheet = sheet;
		m_eControl = control;
	}

	/**
	 * The copy belongs to the sheet of the drawing the copy is in.
	 */
	protected XJ(XJ src, Y.SI copyInfo) {
		super(src, copyInfo);
		m_sheet = OH.fromDrawingClient(m_dg.getClient());
	}

	protected void Z(Y.X_2 src, Y.SI copyInfo) {
		m_eControl = ((XJ) src).m_eControl;
		super.Z(src, copyInfo);
	}

	public OH getSheet() {
		return m_sheet;
	}

	public abstract QZ getFormula(int index);

	public abstract RZ getFormulaContainer(int index);

	public abstract int getFormulaCount();

	public abstract void recalc();

	public abstract boolean isPlotVisibleValuesOnly();

	/**
	 * Whether data read for the object skips hidden cells.
	 */
	public boolean getPlotVisibleValuesOnly() {
		return isPlotVisibleValuesOnly();
	}

	/**
	 * An object draws nothing into its cells unless its kind says otherwise.
	 */
	public SC getCellDecoration() {
		return null;
	}
}
