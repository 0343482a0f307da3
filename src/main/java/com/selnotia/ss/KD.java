package com.selnotia.ss;

import java.awt.Color;

/**
 * The data bar of a condition: the thresholds of the shortest and longest bar, their lengths in
 * percent of the cell width (10 and 90 unless given), the bar colour and whether the value is
 * still shown.
 */
public class KD {
	private int percentMin = 10;
	private int percentMax = 90;
	private boolean showValue = true;
	private MB minPoint;
	private MB maxPoint;
	private Color barColor;

	public int getPercentMin() {
		return percentMin;
	}

	public void setPercentMin(int percent) {
		percentMin = percent;
	}

	public int getPercentMax() {
		return percentMax;
	}

	public void setPercentMax(int percent) {
		percentMax = percent;
	}

	public boolean isShowValue() {
		return showValue;
	}

	public void setShowValue(boolean show) {
		showValue = show;
	}

	public MB getMinPoint() {
		return minPoint;
	}

	public void setMinPoint(MB point) {
		minPoint = point;
	}

	public MB getMaxPoint() {
		return maxPoint;
	}

	public void setMaxPoint(MB point) {
		maxPoint = point;
	}

	public Color getBarColor() {
		return barColor;
	}

	public void setBarColor(Color color) {
		barColor = color;
	}
}
