package com.selnotia.ss;

/**
 * A kind of form control (XJ.m_eControl); see YJ for the kinds.
 */
public final class KF extends Y.FF {
	KF(short value) {
		super(value);
	}
}
