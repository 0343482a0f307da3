package com.selnotia.ss;

import java.util.ArrayList;

/**
 * Size information of a run of rows or columns C..B (inclusive) that share one size, format,
 * outline level and flags. Row sizes are in twips; column widths in 1/256 of a character.
 */
public class YA {
	/** first row/col of the run */
	public int C;
	/** last row/col of the run */
	public int B;
	int size;
	boolean autoSize;
	boolean hidden;
	boolean collapsed;
	int level;
	ZS format;

	YA(int first, int last, int size, boolean autoSize) {
		C = first;
		B = last;
		this.size = size;
		this.autoSize = autoSize;
	}

	YA(YA src, int first, int last) {
		this(first, last, src.size, src.autoSize);
		hidden = src.hidden;
		collapsed = src.collapsed;
		level = src.level;
		format = src.format;
	}

	public int getSize() {
		return size;
	}

	public boolean isHidden() {
		return hidden;
	}

	public int getLevel() {
		return level;
	}

	public boolean isCollapsed() {
		return collapsed;
	}

	public boolean isAutoSize() {
		return autoSize;
	}

	public ZS getFormat() {
		return format;
	}

	boolean sameAs(YA o) {
		return size == o.size && autoSize == o.autoSize && hidden == o.hidden && collapsed == o.collapsed
			&& level == o.level && format == o.format;
	}

	/**
	 * The row (or column) information of a sheet: a sorted list of runs that do not overlap. A
	 * position outside every run has the default size, no format, level 0 and is shown.
	 */
	public static class Runs {
		/** summary rows (columns) come before their detail */
		public boolean B;
		final int max;
		int defSize;
		boolean defAuto;
		final ArrayList<YA> runs = new ArrayList<YA>();

		Runs(int max, int defSize, boolean defAuto) {
			this.max = max;
			this.defSize = defSize;
			this.defAuto = defAuto;
		}

		/** index of the first run whose last position is at or after at */
		private int find(int at) {
			int lo = 0, hi = runs.size();
			while (lo < hi) {
				int mid = (lo + hi) >>> 1;
				if (runs.get(mid).B < at)
					lo = mid + 1;
				else
					hi = mid;
			}
			return lo;
		}

		/**
		 * The run holding at. Outside the stored runs a default run spanning the gap is returned.
		 */
		public YA get(int at) {
			int i = find(at);
			if (i < runs.size() && runs.get(i).C <= at)
				return runs.get(i);
			int first = i > 0 ? runs.get(i - 1).B + 1 : 0;
			int last = i < runs.size() ? runs.get(i).C - 1 : max;
			return new YA(first, last, defSize, defAuto);
		}

		/**
		 * Gives positions first..last the attributes of proto, splitting the runs at the ends.
		 */
		void set(int first, int last, YA proto) {
			split(first);
			split(last + 1);
			int i = find(first);
			while (i < runs.size() && runs.get(i).C <= last)
				runs.remove(i);
			runs.add(i, new YA(proto, first, last));
		}

		/** makes at the start of a run if it lies inside one */
		private void split(int at) {
			int i = find(at);
			if (i < runs.size()) {
				YA r = runs.get(i);
				if (r.C < at && r.B >= at) {
					runs.set(i, new YA(r, r.C, at - 1));
					runs.add(i + 1, new YA(r, at, r.B));
				}
			}
		}

		/**
		 * Moves positions from at on by count (negative count deletes -count positions at at).
		 */
		void shift(int at, int count) {
			if (count < 0)
				set(at, at - count - 1, new YA(0, 0, defSize, defAuto));
			split(at);
			for (int i = runs.size(); i-- > 0; ) {
				YA r = runs.get(i);
				if (r.C < at)
					break;
				if (count < 0 && r.B < at - count) {
					runs.remove(i);
					continue;
				}
				r.C = Math.min(r.C + count, max);
				r.B = Math.min(r.B + count, max);
				if (r.C > r.B || (i + 1 < runs.size() && runs.get(i + 1).C <= r.B))
					runs.remove(i);
			}
		}

		/**
		 * Joins neighbouring runs with the same attributes and drops runs equal to the default.
		 */
		public void I() {
			YA def = new YA(0, 0, defSize, defAuto);
			for (int i = runs.size(); i-- > 0; ) {
				YA r = runs.get(i);
				if (r.sameAs(def)) {
					runs.remove(i);
				} else if (i + 1 < runs.size()) {
					YA n = runs.get(i + 1);
					if (n.C == r.B + 1 && n.sameAs(r)) {
						r.B = n.B;
						runs.remove(i + 1);
					}
				}
			}
		}

		void copy(Runs src) {
			B = src.B;
			defSize = src.defSize;
			defAuto = src.defAuto;
			runs.clear();
			for (YA r : src.runs)
				runs.add(new YA(r, r.C, r.B));
		}
	}
}
