package com.selnotia;

import com.selnotia.ss.PB;

/**
 * A conditional format of a sheet: it wraps the engine's conditional format PB.
 */
public class ConditionFormat {
	private PB format;

	ConditionFormat(PB format) {
		this.format = format;
	}

	PB I() {
		return format;
	}
}
