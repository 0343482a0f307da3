package com.selnotia.ss;

/**
 * Manual page breaks of a sheet in one direction: a sorted list of the rows (or columns) before
 * which a new page starts.
 */
public class GA {
	private int[] breaks = new int[0];

	public void setBreaks(int[] list) {
		breaks = new int[0];
		for (int i = 0; i < list.length; i++)
			add(list[i]);
	}

	public int[] getBreaks() {
		return breaks.clone();
	}

	public void add(int at) {
		int i = java.util.Arrays.binarySearch(breaks, at);
		if (i >= 0)
			return;
		i = -i - 1;
		int[] b = new int[breaks.length + 1];
		System.arraycopy(breaks, 0, b, 0, i);
		b[i] = at;
		System.arraycopy(breaks, i, b, i + 1, breaks.length - i);
		breaks = b;
	}

	public void remove(int at) {
		int i = java.util.Arrays.binarySearch(breaks, at);
		if (i < 0)
			return;
		int[] b = new int[breaks.length - 1];
		System.arraycopy(breaks, 0, b, 0, i);
		System.arraycopy(breaks, i + 1, b, i, b.length - i);
		breaks = b;
	}

	void copy(GA src) {
		breaks = src.breaks.clone();
	}
}
