package com.selnotia;

import com.selnotia.ss.GD;

/**
 * A data validation rule of a sheet: it wraps the engine's validation GD.
 */
public class DataValidation {
	private GD validation;

	DataValidation(GD validation) {
		this.validation = validation;
	}

	GD I() {
		return validation;
	}
}
