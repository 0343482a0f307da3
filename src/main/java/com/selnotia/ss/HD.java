package com.selnotia.ss;

/**
 * The settings of a sheet's data validations as a whole: whether input prompts are shown and where
 * the prompt box sits.
 */
public class HD {
	private boolean promtBoxVisible = true;
	private int promtBoxHPos;
	private int promtBoxVPos;

	public void setPromtBoxVisible(boolean visible) {
		promtBoxVisible = visible;
	}

	public void setPromtBoxHPos(int pos) {
		promtBoxHPos = pos;
	}

	public void setPromtBoxVPos(int pos) {
		promtBoxVPos = pos;
	}
}
