/*
 * Declares per-cell rule access, normal and local, plus text access, with property keys eRule and
 * eText.
 */
package com.selnotia.ss;

import Y.LZ;

public interface WK extends LZ {

	final class EProperty extends LZ.EProperty {

		private static int position = 0;

		/**
		 * Every call takes the next number from one counter shared by all EProperty instances.
		 */
		public int getNextPosition() {
			return position++;
		}
	}

	public final static WK.EProperty eRule = new WK.EProperty();
	public final static WK.EProperty eText = new WK.EProperty();

	String getRule(int row, int col);
	String getRuleLocal(int row, int col);
	String getText();
	void setRule(String rule, int row, int col) throws Y.SF;
	void setRuleLocal(String rule, int row, int col) throws Y.SF;
	void setText(String s);
}
