/*
 * A Runnable that checks heap use every 9 seconds. It calls Runtime.gc() when used memory reaches
 * 256 MB or 80% of the current total heap. A static flag, changed only through a synchronized
 * setter, lets a single tracker claim the role at a time. The tracker that claimed it releases it
 * when its sleep is interrupted, which is the only way the loop ends.
 */
package org.tortador.plugin.main;

public class GCTracker implements Runnable {

	public static boolean isGCTrackerAct = false;

	public static final boolean GCTrackerEnable = true;

	public static final long MEM_CHECK_INTERVAL = 9000;

	public static final int MEM_DEADLINE_BYTE = 256 * 1024 * 1024;

	public static final double MEM_USE_RATIO = 0.8;

	private boolean currentTrackerAct;

	private Runtime runtime = Runtime.getRuntime();

	GCTracker() {
		currentTrackerAct = false;
	}

	/**
	 * Returns true only when the flag actually changes. When two threads race to claim the role,
	 * only one of them sees true.
	 */
	public static synchronized boolean setIsGCTrackerAct(boolean bl) {

		if (bl) {
			if (isGCTrackerAct) {
				return false;
			} else {
				isGCTrackerAct = true;
				return true;
			}
		} else {
			if (isGCTrackerAct) {
				isGCTrackerAct = false;
				return true;
			} else {
				return false;
			}
		}
	}

	@Override
	public void run() {

		// Clears any pending interrupt status, so an interrupt raised before run starts does not
		// end the loop at the first sleep.
		Thread.interrupted();
		while (true) {
			// 1. claim the tracker role if no other tracker is active
			if (!currentTrackerAct && !isGCTrackerAct) {
				if (setIsGCTrackerAct(true)) {
					currentTrackerAct = true;
				}
			}

			// 2. if currentTrackerAct is true then gc
			if (currentTrackerAct) {
				long totalMem = runtime.totalMemory();
				long freeMem = runtime.freeMemory();
				long usedMem = totalMem - freeMem;

				// totalMemory is the current heap size, not the maximum. For example, a total of
				// 200 MB with 30 MB free gives 170 MB used. That is under 256 MB, but 170/200 =
				// 0.85 ≥ 0.8, so gc runs.
				if (usedMem >= MEM_DEADLINE_BYTE) {
					// gc
					runtime.gc();
				} else if (((double) usedMem / totalMem) >= MEM_USE_RATIO) {
					// gc
					runtime.gc();
				}
			}

			// 3. sleep
			try {
				Thread.sleep(MEM_CHECK_INTERVAL);
			} catch (InterruptedException e) {
				if (currentTrackerAct) {
					setIsGCTrackerAct(false);
				}
				break;
			}

		}

	}
}
