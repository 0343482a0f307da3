package com.selnotia.ss;

import com.selnotia.DI;
import com.selnotia.KI;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.print.PageFormat;
import java.awt.print.Printable;
import java.awt.print.PrinterException;
import java.awt.print.PrinterJob;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the engine's print job, which is not rebuilt: it cuts the used range of each
 * printed sheet into pages that fit the page's printable area (down, then across; a pixel is
 * 1/96 inch) and has the renderer draw each page's cells. The pages go to a KI device, or, with
 * none, to a PrinterJob.
 */
public class CZ implements Printable {
	private DI model;
	private KI device;
	private int firstSheet;
	int lastSheet;
	/** Per page: sheet, first row, first column, last row, last column. */
	private List<int[]> pages;

	/**
	 * Prints the sheets from firstSheet to the book's last sheet.
	 */
	public CZ(DI model, KI device, int firstSheet) {
		this.model = model;
		this.device = device;
		this.firstSheet = firstSheet;
		this.lastSheet = model.getNumSheets() - 1;
	}

	/**
	 * Prints to the device, or else to printSettings when it is a PrinterJob, or else to the
	 * default PrinterJob. The renderer's active sheet is restored afterwards.
	 */
	public void filePrint(Object printSettings) throws PrinterException, IOException {
		int active = model.getSheet();
		try {
			if (device != null) {
				device.print(this);
			} else {
				PrinterJob job = printSettings instanceof PrinterJob ? (PrinterJob) printSettings : PrinterJob.getPrinterJob();
				job.setPrintable(this);
				job.print();
			}
		} finally {
			model.setSheet(active);
		}
	}

	public int print(Graphics g, PageFormat pf, int pageIndex) throws PrinterException {
		double scale = 72.0 / 96.0;
		int width = (int) (pf.getImageableWidth() / scale), height = (int) (pf.getImageableHeight() / scale);
		if (pages == null)
			pages = paginate(width, height);
		if (pageIndex >= pages.size())
			return NO_SUCH_PAGE;
		int[] p = pages.get(pageIndex);
		model.setSheet(p[0]);
		Graphics2D g2 = (Graphics2D) g;
		g2.translate(pf.getImageableX(), pf.getImageableY());
		g2.scale(scale, scale);
		model.draw(g2, 0, 0, width, height, p[1], p[2], new int[] {p[3] - p[1] + 1}, new int[] {p[4] - p[2] + 1}, 0, 0, 0, 0);
		return PAGE_EXISTS;
	}

	private List<int[]> paginate(int width, int height) {
		List<int[]> list = new ArrayList<int[]>();
		Rectangle r = new Rectangle();
		for (int s = firstSheet; s <= lastSheet; s++) {
			model.setSheet(s);
			// a sheet without cells (its last row 0 holds none) has no used range and no page
			if (model.getLastRow() == 0 && model.getLastColForRow(0) < 0)
				continue;
			List<int[]> rowRuns = runs(model.getLastRow(), height, false, r);
			for (int[] cr : runs(model.getLastCol(), width, true, r))
				for (int[] rr : rowRuns)
					list.add(new int[] {s, rr[0], cr[0], rr[1], cr[1]});
		}
		return list;
	}

	/**
	 * Cuts rows or columns 0 to last into runs that fit room pixels; one larger than room gets a
	 * run of its own.
	 */
	private List<int[]> runs(int last, int room, boolean col, Rectangle r) {
		List<int[]> runs = new ArrayList<int[]>();
		int start = 0, used = 0;
		for (int i = 0; i <= last; i++) {
			if (col)
				model.rangeToPixels(0, i, 0, i, r);
			else
				model.rangeToPixels(i, 0, i, 0, r);
			int size = col ? r.width : r.height;
			if (i > start && used + size > room) {
				runs.add(new int[] {start, i - 1});
				start = i;
				used = 0;
			}
			used += size;
		}
		if (last >= 0)
			runs.add(new int[] {start, last});
		return runs;
	}
}
