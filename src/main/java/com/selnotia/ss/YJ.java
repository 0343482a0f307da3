package com.selnotia.ss;

/**
 * The form control kinds that can be added: charts (5) and drop-down lists (20).
 */
public final class YJ {
	public static final KF eControlChart = new KF((short) 5);
	public static final KF eControlComboBox = new KF((short) 20);

	private YJ() {
	}
}
