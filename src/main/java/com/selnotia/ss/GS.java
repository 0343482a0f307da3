/*
 * Hue, luminance and saturation of a color, kept as three plain doubles.
 */
package com.selnotia.ss;

public class GS {
	public double dHue;
	public double dLuminance;
	public double dSaturation;
}
