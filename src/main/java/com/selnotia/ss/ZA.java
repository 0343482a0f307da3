package com.selnotia.ss;

/**
 * A column of a table: its id and name, the label or function of its totals row, and the formula
 * that fills it when it is a calculated column.
 */
public class ZA {
	private int id;
	private String name;
	private String totalRowLabel;
	private String totalcalculation;
	private String calculatedFormula;

	ZA(int id, String name) {
		this.id = id;
		this.name = name;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getTotalRowLabel() {
		return totalRowLabel;
	}

	public void setTotalRowLabel(String label) {
		totalRowLabel = label;
	}

	public String getTotalscalculation() {
		return totalcalculation;
	}

	public void setTotalcalculation(String function) {
		totalcalculation = function;
	}

	public String getCalculatedFormula() {
		return calculatedFormula;
	}

	public void setCalculatedFormula(String formula) {
		calculatedFormula = formula;
	}
}
