package com.selnotia.ss;

import java.awt.Color;

/**
 * A colour scale threshold with the colour given to cells at that threshold.
 */
public class IB extends MB {
	private Color formatColor;

	public Color getFormatColorRGB() {
		return formatColor;
	}

	public void setFormatColorRGB(Color color) {
		formatColor = color;
	}
}
