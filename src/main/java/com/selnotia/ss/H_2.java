package com.selnotia.ss;

/**
 * Alignment part of a range format.
 */
public interface H_2 {
	void setHorizontalAlignment(short align);

	void setVerticalAlignment(short align);

	void setWordWrap(boolean wrap);

	void setRotation(short rotation);
}
