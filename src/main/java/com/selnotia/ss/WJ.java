/*
 * Creates form controls for the container's sheet: type 20 gives AJ, type 5 gives an XF combo box
 * with defaults and a selection parsed from the container, and any other type gives null.
 */
package com.selnotia.ss;

import J.XI;

public class WJ extends Y.FD implements XI {

	DL container;
	short controlType;
	
	WJ(DL container, short controlType) {
		this.container = container;
		this.controlType = controlType;
	}
	
	@Override
	public J.WI createFormControl(J.A_2 clientAnchor) {
		J.WI control;
        switch(controlType) {
        case 20:
            control = new AJ(getSheet(), clientAnchor);
            break;
        case 5:
    		final XF comboBox = new XF(getSheet(), clientAnchor);
            comboBox.setDefaults();
    		comboBox.parseSelection(container.getSelection());
    		control = comboBox;
            break;
        default:
            control = null;
        }
        return control;	
	}

	private OH getSheet() {
		return container.getSheet();
	}
}
