package com.selnotia.ss;

import com.selnotia.DI;

import java.awt.print.PrinterException;
import java.awt.print.PrinterJob;

/**
 * Stand-in for the engine's sheet printer, which is not rebuilt: it prints the view's active sheet
 * through CZ on a PrinterJob (printSettings when it is one, else the default job). The flag of the
 * printer that is not rebuilt is not read.
 */
public class UA {
	private DL view;
	private Object printSettings;

	public UA(DL view, boolean flag, Object printSettings) {
		this.view = view;
		this.printSettings = printSettings;
	}

	/**
	 * Shows the print dialog first when asked; a cancelled dialog prints nothing. A failed job is
	 * thrown as Y.GF.
	 */
	public void filePrint(boolean showDialog) {
		PrinterJob job = printSettings instanceof PrinterJob ? (PrinterJob) printSettings : PrinterJob.getPrinterJob();
		int sheet = view.getSheet().getSheetNumber();
		CZ doc = new CZ(new DI(view.getBook(), view.getGroup()), null, sheet);
		doc.lastSheet = sheet;
		try {
			if (!showDialog || job.printDialog())
				doc.filePrint(job);
		} catch (PrinterException | java.io.IOException e) {
			Y.GF failure = new Y.GF();
			failure.initCause(e);
			throw failure;
		}
	}
}
