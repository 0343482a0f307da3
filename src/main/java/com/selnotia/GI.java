package com.selnotia;

import java.awt.print.PageFormat;

/**
 * Stand-in for the page settings of the engine's PDF export, which are not rebuilt: the default
 * page of java.awt.print and the resolution (dots per inch) at which KI draws the pages.
 */
public class GI extends PageFormat {
	int dpi = 150;
}
