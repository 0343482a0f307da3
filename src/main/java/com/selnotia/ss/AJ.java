package com.selnotia.ss;

import java.util.HashMap;

/**
 * A form control on a sheet: a drop-down list (kind 20, also the button of an auto filter), a
 * check box (11), a button (7) and the like. Controls read from a file keep their markup so they
 * can be written back as read.
 */
public class AJ extends XJ {
	private String openXML;
	private boolean usedByFilter;
	private String cellLink;
	/** the relations (id to CI.B_2) of the images the control's markup refers to */
	private final HashMap drawsRels = new HashMap();
	private final Model model = new Model();

	public AJ(OH sheet, J.A_2 anchor) {
		super(sheet, anchor, (short) 20);
	}

	protected AJ(AJ src, Y.SI copyInfo) {
		super(src, copyInfo);
	}

	protected Y.KB D(Y.SI copyInfo) {
		return new AJ(this, copyInfo);
	}

	protected void Z(Y.X_2 src, Y.SI copyInfo) {
		AJ control = (AJ) src;
		openXML = control.openXML;
		usedByFilter = control.usedByFilter;
		cellLink = control.cellLink;
		drawsRels.clear();
		drawsRels.putAll(control.drawsRels);
		model.copy(control.model);
		super.Z(src, copyInfo);
	}

	/**
	 * Buttons, check boxes, option buttons, labels and group boxes carry text.
	 */
	public boolean isAllowText() {
		switch (m_eControl) {
		case 7:
		case 11:
		case 12:
		case 14:
		case 19:
			return true;
		default:
			return false;
		}
	}

	/**
	 * Gives the control the properties of its kind: it is printed, and a kind that carries text
	 * gets its text box.
	 */
	public void initProperties() {
		putBool((short) 959, true);
		if (isAllowText())
			createClientTextbox();
	}

	public String getOpenXMLStringBuffer() {
		return openXML;
	}

	public void setOpenXMLStringBuffer(String xml) {
		openXML = xml;
	}

	public boolean isUsedByFilter() {
		return usedByFilter;
	}

	public void setUsedByFilter(boolean used) {
		usedByFilter = used;
	}

	/**
	 * The cell the control's value goes to, as the text of its reference.
	 */
	public void setCellLink(String link) {
		cellLink = link;
	}

	public String getCellLink() {
		return cellLink;
	}

	public HashMap getDrawsRels() {
		return drawsRels;
	}

	public Object getModel() {
		return model;
	}

	/**
	 * The control keeps no parsed formulas.
	 */
	public int getFormulaCount() {
		return 0;
	}

	public QZ getFormula(int index) {
		throw new IndexOutOfBoundsException(String.valueOf(index));
	}

	public RZ getFormulaContainer(int index) {
		throw new IndexOutOfBoundsException(String.valueOf(index));
	}

	/**
	 * The control shows cell values, so it is painted again.
	 */
	public void recalc() {
		invalidate();
	}

	public boolean isPlotVisibleValuesOnly() {
		return false;
	}

	/**
	 * The state of a drop-down list: its list type, the handler that acts on the user's choice,
	 * the chosen entry and its look.
	 */
	public class Model {
		private int type;
		private Q.A_2 handler;
		private int selection;
		private boolean use3dShading;

		void copy(Model src) {
			type = src.type;
			handler = src.handler;
			selection = src.selection;
			use3dShading = src.use3dShading;
		}

		public AJ getControl() {
			return AJ.this;
		}

		public void setType(int type) {
			this.type = type;
		}

		public void setHandler(Q.A_2 handler) {
			this.handler = handler;
		}

		public int getSelection() {
			return selection;
		}

		/**
		 * Chooses entry index; with repaint the drop-down is painted again.
		 */
		public void setSelection(int index, boolean repaint) {
			selection = index;
			if (repaint)
				invalidate();
		}

		public void setUse3dShading(boolean use) {
			use3dShading = use;
		}
	}

	/**
	 * A view that shows a control.
	 */
	public interface View extends J.GB {
	}
}
