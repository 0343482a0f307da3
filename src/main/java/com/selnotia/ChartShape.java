package com.selnotia;

import com.selnotia.ss.XF;

/**
 * A chart on a sheet, as WorkBook hands it out: it wraps the chart's API object.
 */
public class ChartShape {
	private XF.API chart;

	ChartShape(XF.API chart) {
		this.chart = chart;
	}
}
