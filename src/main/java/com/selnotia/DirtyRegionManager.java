package com.selnotia;

import N.QZ;
import N.TZ;

import java.applet.Applet;
import java.awt.Container;
import java.awt.Rectangle;
import java.awt.Window;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.JComponent;
import javax.swing.JToolBar;
import javax.swing.RepaintManager;
import javax.swing.SwingUtilities;

/**
 * Repaint manager that collects dirty regions per component and merges
 * them before painting, to reduce excessive screen updates.  To enable,
 * call the following prior to displaying the frame -
 * DirtyRegionManager.setRepaintManager();
 */


public class DirtyRegionManager extends RepaintManager implements Runnable {

	/**
	 * The dirty regions collected so far, keyed by component.
	 */
	Hashtable dirtyRegions = new Hashtable();

	/**
	 * The regions being painted by the current paintDirtyRegions() call.
	 * @see DirtyRegionManager#run()
	 */
	Hashtable paintRegions = new Hashtable();

	/**
	 * Whether this RepaintManager is already enqueued onto the Swing dispatch
	 * thread to process the dirty regions.  Once paintDirtyRegions() starts
	 * running, this boolean is set to false again.
	 * @see #paintDirtyRegions
	 */
	boolean queued;

	/**
	 * When set, additional events are not added to the Swing dispatch
	 * queue.
	 * @see #paintDirtyRegions
	 */
	boolean running;

	/**
	 * Whether the repaint manager has already been installed
	 */
	private static boolean managerSet;

	/**
	 * Scratch Rect to operate in
	 */
	Rectangle scratch = new Rectangle();

	/**
	 * Scratch Rect to operate in
	 */
	private QZ scratchRect = new QZ();

	/**
	 * True if dirty regions were added since the last validation
	 */
	private boolean dirty;

	/**
	* Call this prior to displaying your Graphics enabled Frame.
	*/
	public static void setRepaintManager() {

		if (managerSet == false) {

			// The flag is set before the install is tried, so a failed install is not tried again.
			managerSet = true;

			try {
				RepaintManager.setCurrentManager(new DirtyRegionManager());
			} catch (Throwable t) {
				if (debugEnabled())
					DirtyRegionManager.log(
						"Got exception " + t + " trying to set repaint manager");
			}
		}

	}

	/**
	* Debug mode is disabled
	*/
	static boolean debugEnabled() {
		return false;
	}

	/**
	* log Debug message
	*/
	static void log(String s) {
	}

	/**
	 * Creates an instance of RepaintManagers
	 */
	DirtyRegionManager() {
		super();
	}

	/**
	 * Called by Swing Thread to paint dirty regions
	 */
	public void run() {
		paintDirtyRegions();
	}

	/**
	 * Returns the Largest Region as Rectangle
	 * Overrides RepaintManagers getDirtyRegion(JComponent)
	 */
	public synchronized Rectangle getDirtyRegion(JComponent c) {

		if (debugEnabled())
			DirtyRegionManager
				.log("getDirtyRegion(" + c.getClass() + ")");

		Rectangle r = new Rectangle(0, 0, 0, 0);
		TZ rgn = (TZ) dirtyRegions.get(c);
		if (rgn != null) {
			rgn.getRgnBox(scratchRect);

			r.x = scratchRect.left;
			r.y = scratchRect.top;
			r.width = scratchRect.getWidth();
			r.height = scratchRect.getHeight();
		}
		return r;
	}

	/**
	 * marks completely clean.
	 */
	public synchronized void markCompletelyClean(JComponent c) {

		if (debugEnabled())
			DirtyRegionManager.log(
				"markCompletelyDirty(" + c.getClass() + ")");
		dirtyRegions.remove(c);
	}

	/**
	 * Delegates to RepaintManager.
	 */
	public boolean isCompletelyDirty(JComponent c) {
		return super.isCompletelyDirty(c);
	}

	/**
	 * Add a component,rectangle,x,w,h to dirty regions list.
	 */
	public synchronized void addDirtyRegion(JComponent c, int rx, int ry, int w, int h) {
		if (c == null) {
			return;
		}

		int offsetX = 0;
		int offsetY = 0;
		Container curComponent = c;
		int swNode;
		int swX;
		int swY;
		int swW;
		int swH;
		int veil;

		// Walks up from c to its window, moving the rectangle into each parent's coordinates and
		// clipping it to each ancestor. It stops early if the area is clipped away, or if an
		// ancestor JComponent already has a pending region.
		while (true) {
			// Hidden or not yet displayed components need no painting
			if (!curComponent.isDisplayable()
				|| !(curComponent.isVisible() || (curComponent instanceof Window))) {
				return;
			}

			boolean isJComponent = curComponent instanceof JComponent;

			if (isJComponent) {
				((JComponent) curComponent).getBounds(scratch);
				swX = scratch.x;
				swY = scratch.y;

				swW = scratch.width;
				swH = scratch.height;
			} else {
				Rectangle r =
					curComponent.getBounds();
				swX = r.x;
				swY = r.y;

				swW = r.width;
				swH = r.height;
			}

			// Clips a negative origin. For example, rx=-5 and w=20 become rx=0 and w=15.
			if (rx < 0) {
				veil = rx;
				w += veil;
				rx = 0;
			}

			if ((rx + w) > swW) {
				w = swW - rx;
			}

			if (ry < 0) {
				veil = ry;
				h += veil;
				ry = 0;
			}

			if ((ry + h) > swH) {
				h = swH - ry;
			}

			// Nothing is left visible after clipping, so the request is dropped.
			if ((w <= 0) || (h <= 0)) {
				return;
			}

			// rx and ry are already in curComponent's coordinates here. An existing region on any
			// ancestor absorbs the rectangle, so no new entry is made for c.
			if (isJComponent) {
				TZ rgn =
					(TZ) dirtyRegions.get(curComponent);
				if (rgn != null) {
					if (debugEnabled()) {
						for (swNode = 0;
							swNode < rgn.getNrRects();
							swNode++) {
							if (rgn
								.getRect(swNode)
								.contains(
									rx,
									ry,
									rx + w,
									ry + h)) {
								return;
							}
						}
						DirtyRegionManager
							.log("cumulative addDirtyRegion("
								+ c.getClass()
								+ ","
								+ rx
								+ ","
								+ ry
								+ ","
								+ w
								+ ","
								+ h
								+ ") dispatch="
								+ (SwingUtilities.isEventDispatchThread()));
					}

					dirty = true;
					rgn.add(
						rx,
						ry,
						rx + w,
						ry + h);
					// At most one invokeLater is pending at a time; paintDirtyRegions clears
					// queued.
					if (!(queued)) {
						if (!(running)) {
							SwingUtilities.invokeLater(this);
							queued = true;
						}
					}
					return;
				}
			}
			if ((curComponent instanceof Window) || (curComponent instanceof Applet)) {
				break;
			}

			// Toolbars are repainted as a whole
			if (curComponent instanceof JToolBar) {
				// From here the region is recorded for the toolbar. rx and ry are already
				// toolbar-relative, so the offsets restart at zero.
				c = (JComponent) curComponent;
				offsetX = 0;
				offsetY = 0;
			}

			Container parent = curComponent.getParent();
			if (parent == null) {
				break;
			}
			rx += swX;
			offsetX += swX;
			ry += swY;
			offsetY += swY;
			curComponent = parent;

		}

		// Subtracts the offsets to get back to c's coordinates while keeping the clipping done
		// above. For example, c at x=10 in its parent with rx=5 gives rx=15 and offsetX=10, so
		// x=5.
		int x = rx - offsetX;
		int y = ry - offsetY;
		dirty = true;
		if (debugEnabled()) {
			DirtyRegionManager.log(
				"new addDirtyRegion("
					+ c.getClass()
					+ ","
					+ x
					+ ","
					+ y
					+ ","
					+ w
					+ ","
					+ h
					+ ") dispatch="
					+ (SwingUtilities.isEventDispatchThread()));
		}

		TZ rgn =
			(TZ) dirtyRegions.get(c);
		if (rgn == null) {
			rgn = new TZ();
			rgn.add(x, y, x + w, y + h);
			dirtyRegions.put(c, rgn);
		} else {
			rgn.add(x, y, x + w, y + h);
		}
		if (!(queued)) {
			if (!(running)) {
				SwingUtilities.invokeLater(this);
				queued = true;
			}
		}
	}

	/**
	 * Validates pending components and paints the collected dirty regions.
	 */
	public void paintDirtyRegions() {
		// Validation can add new dirty regions, which sets dirty again, so it repeats until none
		// are added.
		while (dirty) {
			dirty = false;
			validateInvalidComponents();
		}

		// The two tables are swapped under the lock. Regions added while painting go into the
		// emptied table, and clearing queued lets the next addition schedule another run.
		synchronized (this) {
			Hashtable tempRegions = paintRegions;
			paintRegions = dirtyRegions;
			dirtyRegions = tempRegions;
			dirtyRegions.clear();
			queued = false;
		}
		int nr = paintRegions.size();

		if (debugEnabled()) {
			DirtyRegionManager
				.log("paintDirtyRegions() count=" + nr);
		}

		if (nr == 0) {
			return;
		}
		int i;
		int nrRects;
		QZ r;
		int encompassingArea;
		int coveredArea;
		Vector repaintComponents = new Vector(nr);
		Enumeration components = paintRegions.keys();
		while (components.hasMoreElements()) {
			// Work out the component that encloses all the regions
			JComponent dirtyComponent =
				(JComponent) components.nextElement();
			// Merges each region into its highest ancestor that has a region of its own, so an
			// area is painted once from that ancestor.
			collectRegion(
				paintRegions,
				dirtyComponent,
				repaintComponents);
		}
		nr = repaintComponents.size();
		if (debugEnabled()) {
			DirtyRegionManager
				.log("paintDirtyRegions() count after collecting="
					+ nr);
		}
		for (i = 0; i < nr; i++) {
			JComponent dirtyComponent =
				(JComponent) repaintComponents
					.elementAt(i);
			TZ rgn =
				(TZ) paintRegions.get(dirtyComponent);
			rgn.intersect(
				0,
				0,
				dirtyComponent.getWidth(),
				dirtyComponent.getHeight());

			nrRects = rgn.getNrRects();
			if (nrRects > 1) {
				// EnCompasingarea
				rgn.getRgnBox(scratchRect);
				encompassingArea =
					scratchRect.getWidth() * scratchRect.getHeight();
				// area to cover individual regions
				coveredArea = 0;
				for (int k = 0; k < nrRects; ++k) {
					r = rgn.getRect(k);
					coveredArea += r.getWidth() * r.getHeight();
				}
				// If the individual regions cover at least half of
				// the enclosing area, use only the enclosing area
				if (coveredArea >= (encompassingArea / 2)) {
					rgn.setRectRgn(scratchRect);
					nrRects = 1;
				}
			}

			for (int k = 0; k < nrRects; ++k) {
				r = rgn.getRect(k);
				if (debugEnabled()) {
					System.out.println(
						"["
							+ dirtyComponent.getClass()
							+ "]"
							+ ".paintImmediately("
							+ r.left
							+ ","
							+ r.top
							+ ","
							+ r.getWidth()
							+ ","
							+ r.getHeight()
							+ ")");
				}
				dirtyComponent.paintImmediately(
					r.left,
					r.top,
					r.getWidth(),
					r.getHeight());
			}
		}

		// Left empty so the next run can swap it back in as dirtyRegions.
		paintRegions.clear();
	}

	/**
	 * Helper method for finding the common painting parent when
	 * processing dirty regions.
	 */
	private void collectRegion(
		Hashtable regions,
		JComponent c,
		Vector paintList) {
		JComponent modRoot = c;
		//First remove all invisible or clipped region
		Container parent = c;
		int modRootOffsetX = 0;
		int modRootOffsetY = 0;
		int accumX = 0;
		int accumY = 0;
		Rectangle r = c.getBounds();
		TZ reg = new TZ();
		// Works on a copy; the component's own entry stays unchanged.
		reg.copy(
			(TZ) regions.get(c));
		reg.intersect(0, 0, r.width, r.height);
		if (reg.isEmpty())
			return;
		boolean needToPaintParent = c.isOpaque();
		parent = modRoot.getParent();
		while ((parent != null) && (parent instanceof JComponent)) {
			if (((JComponent) parent).isOpaque()) {
				needToPaintParent = true;
			}
			accumX += r.x;
			accumY += r.y;
			// Moves the region into the parent's coordinates and clips it to the parent. If
			// nothing remains, the component is not queued for painting.
			reg.offset(r.x, r.y);
			r = ((JComponent) parent).getBounds();
			reg.intersect(0, 0, r.width, r.height);
			if (reg.isEmpty())
				return;
			// Remembers the highest ancestor with its own region and the offset to it.
			if (regions.get(parent) != null) {
				modRootOffsetX = accumX;
				modRootOffsetY = accumY;
				modRoot = (JComponent) parent;
			}
			parent = parent.getParent();
		}
		if (c != modRoot) {
			// reg is in the topmost walked ancestor's coordinates. Shifting by the offset
			// difference puts it in modRoot's coordinates.
			reg.offset(
				modRootOffsetX - accumX,
				modRootOffsetY - accumY);
			TZ rgn = (TZ) regions.get(modRoot);
			rgn.add(reg);
		}
		if (!paintList.contains(modRoot)) {
			paintList.addElement(modRoot);
		}
	}

}
