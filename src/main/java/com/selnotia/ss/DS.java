package com.selnotia.ss;

/**
 * The public handle of a chart object.
 */
public class DS extends FS {
	public DS(XF chart) {
		super(chart);
	}

	public XF.API getFcChart() {
		return (XF.API) shape.getAPI();
	}
}
