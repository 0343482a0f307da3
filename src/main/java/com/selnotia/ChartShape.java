/*
 * Passes every call straight to the wrapped chart API object, so each getter reads and each setter
 * changes that object's own state, and no value is cached or checked here. The getters and setters
 * come in pairs over the same chart property. The setters, and the getters that take a series or
 * axis, declare Exception and let the chart object's failures through unchanged.
 */
package com.selnotia;

import com.selnotia.ss.XF;

/**
 * A chart on a sheet, as WorkBook hands it out: it wraps the chart's API object. Chart types:
 * 0 column, 1 line, 2 and 3 area, 4 bar, 6 pie, 7 doughnut, 8 scatter, 9 bubble, 10 pie of pie.
 * Series and categories are formulas such as "Sheet1!$B$2:$B$5".
 */
public class ChartShape {
	/**
	 * The only state; every method reads or changes the chart through it.
	 */
	private XF.API chart;

	/**
	 * Package-private, so only classes of this package can wrap a chart.
	 */
	ChartShape(XF.API chart) {
		this.chart = chart;
	}

	public short getChartType() {
		return chart.getChartType();
	}

	/**
	 * The type code goes to the chart unchecked; whether an unknown code fails is up to the chart
	 * object.
	 */
	public void setChartType(short type) throws Exception {
		chart.setChartType(type);
	}

	public String getLinkRange() {
		return chart.getLinkRange();
	}

	public boolean isSeriesInRows() {
		return chart.isSeriesInRows();
	}

	/**
	 * Sets the source range and its orientation in one call; when seriesInRows is true, each row
	 * of the range is read as one series.
	 */
	public void setLinkRange(String range, boolean seriesInRows) throws Exception {
		chart.setLinkRange(range, seriesInRows);
	}

	public String getTitle() {
		return chart.getTitle();
	}

	public void setTitle(String title) throws Exception {
		chart.setTitle(title);
	}

	/**
	 * The axis and index pairs are handed on as they stand, so their meaning is the chart
	 * object's.
	 */
	public String getAxisTitle(short axis, int index) throws Exception {
		return chart.getAxisTitle(axis, index);
	}

	public void setAxisTitle(short axis, int index, String title) throws Exception {
		chart.setAxisTitle(axis, index, title);
	}

	public String getCategoryFormula() throws Exception {
		return chart.getCategoryFormula();
	}

	public void setCategoryFormula(String formula) throws Exception {
		chart.setCategoryFormula(formula);
	}

	public void addSeries() throws Exception {
		chart.addSeries();
	}

	/**
	 * The series number is passed through unchanged, as are the numbers of the other series
	 * methods below.
	 */
	public void removeSeries(int series) throws Exception {
		chart.removeSeries(series);
	}

	public String getSeriesName(int series) throws Exception {
		return chart.getSeriesName(series);
	}

	public void setSeriesName(int series, String name) throws Exception {
		chart.setSeriesName(series, name);
	}

	public String getSeriesXValueFormula(int series) throws Exception {
		return chart.getSeriesXValueFormula(series);
	}

	public void setSeriesXValueFormula(int series, String formula) throws Exception {
		chart.setSeriesXValueFormula(series, formula);
	}

	public String getSeriesYValueFormula(int series) throws Exception {
		return chart.getSeriesYValueFormula(series);
	}

	public void setSeriesYValueFormula(int series, String formula) throws Exception {
		chart.setSeriesYValueFormula(series, formula);
	}

	public String getSeriesSizeValueFormula(int series) throws Exception {
		return chart.getSeriesSizeValueFormula(series);
	}

	public void setSeriesSizeValueFormula(int series, String formula) throws Exception {
		chart.setSeriesSizeValueFormula(series, formula);
	}
}
