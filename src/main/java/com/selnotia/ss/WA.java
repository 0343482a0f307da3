package com.selnotia.ss;

import Y.LZ;

/**
 * Protection part of a format: locked and hidden cells, locked text of shapes.
 */
public interface WA {
	EProperty eLocked = new EProperty((short) 0);
	EProperty eHidden = new EProperty((short) 1);
	EProperty eLockText = new EProperty((short) 2);

	void setLocked(boolean locked);

	void setHidden(boolean hidden);

	final class EProperty extends LZ.EProperty {
		public EProperty(short value) {
			super(value);
		}

		private static int nextIndex = 0;

		public int getNextPosition() {
			return nextIndex++;
		}
	}
}
