package com.selnotia;

import com.selnotia.ss.GD;

/**
 * A data validation rule of a sheet: it wraps the engine's validation GD. Types, error styles and
 * operators are GD's constants (GD.eInteger, GD.eStop, GD.eBetween...); formulas are written as
 * in a file, relative to A1.
 */
public class DataValidation {
	private GD validation;

	DataValidation(GD validation) {
		this.validation = validation;
	}

	GD I() {
		return validation;
	}

	public int getType() {
		return validation.getType();
	}

	public void setType(int type) {
		validation.setType(type);
	}

	public String getFormula1() {
		return validation.getFormula1(0, 0);
	}

	public void setFormula1(String formula) throws Exception {
		validation.setFormula1(formula, 0, 0);
	}

	public String getFormula2() {
		return validation.getFormula2(0, 0);
	}

	public void setFormula2(String formula) throws Exception {
		validation.setFormula2(formula, 0, 0);
	}

	public int getErrorStyle() {
		return validation.getErrorStyle();
	}

	public void setErrorStyle(int errorStyle) {
		validation.setErrorStyle(errorStyle);
	}

	public String getErrorBoxTitle() {
		return validation.getErrorBoxTitle();
	}

	public void setErrorBoxTitle(String title) {
		validation.setErrorBoxTitle(title);
	}

	public String getErrorBoxText() {
		return validation.getErrorBoxText();
	}

	public void setErrorBoxText(String text) {
		validation.setErrorBoxText(text);
	}

	public String getPromtBoxTitle() {
		return validation.getPromtBoxTitle();
	}

	public void setPromtBoxTitle(String title) {
		validation.setPromtBoxTitle(title);
	}

	public String getPromtBoxText() {
		return validation.getPromtBoxText();
	}

	public void setPromtBoxText(String text) {
		validation.setPromtBoxText(text);
	}
}
