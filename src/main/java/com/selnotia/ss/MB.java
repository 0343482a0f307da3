package com.selnotia.ss;

/**
 * A threshold of an icon set, data bar or colour scale: its type (0 number, 1 minimum, 2 maximum,
 * 3 percent, 4 formula, 5 percentile) and its value text.
 */
public class MB {
	private int type;
	private String value;

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}
}
