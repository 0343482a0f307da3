/*
 * Checks that sheet and book protection and the sheet view settings of a WorkBook take effect in
 * the book, survive being written to .xlsx and .xls and read back, and appear as expected when the
 * files are opened directly with Apache POI. The protection tests lock cells or the sheet
 * structure and expect the blocked calls to throw. They then unprotect with the right password and
 * check that edits and recalculation work again. The view test sets gridlines, zero display, tabs,
 * scale, view type and frozen panes, and compares them after the round trip.
 */
package com.selnotia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;

import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.ss.usermodel.WorkbookFactory;
import org.apache.poi.ss.util.PaneInformation;
import org.apache.poi.xssf.usermodel.XSSFSheet;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** Sheet and book protection, and view settings, through the WorkBook facade. */
public class WorkBookProtectionViewTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * Lets the lambdas below throw checked exceptions, which Runnable would not allow.
	 */
	private interface Call {
		void run() throws Exception;
	}

	/**
	 * Passes only if c throws an Exception. The AssertionError from fail is an Error, not an
	 * Exception, so the catch lets it through, and a call that succeeds fails the test with the
	 * message what.
	 */
	private static void refusedCall(String what, Call c) {
		try {
			c.run();
			fail(what);
		} catch (Exception expected) {
		}
	}

	/** protecting with a password, in the book and after both files; unprotecting needs it */
	@Test
	public void sheetProtectionWithPassword() throws Exception {
		WorkBook wb = new WorkBook();
		wb.setNumSheets(2);
		wb.setNumber(0, 0, 1);
		wb.setFormula(2, 0, "A1*2");
		wb.setSheetProtected(0, true, "pw");
		assertTrue(wb.isSheetProtected(0));
		assertFalse(wb.isSheetProtected(1));
		// Sheet 0 is protected, so writing A1 must throw; A3 still holds 1*2 = 2.
		refusedCall("locked cell", () -> wb.setNumber(0, 0, 2));
		refusedCall("wrong password", () -> wb.setSheetProtected(0, false, "bad"));
		assertEquals(2, wb.getNumber(2, 0), 0);

		// The two books come back while sheet 0 is still protected, so each of the three books in
		// the loop starts out protected.
		WorkBook[] back = WorkBookPrintTest.writtenAndRead(wb, tmp);
		WorkBook a = back[0], b = back[1];
		for (WorkBook w : new WorkBook[] { wb, a, b }) {
			assertTrue(w.isSheetProtected(0));
			refusedCall("wrong password after the file", () -> w.setSheetProtected(0, false, "bad"));
			w.setSheetProtected(0, false, "pw");
			assertFalse(w.isSheetProtected(0));
			// Once unprotected, A1 takes 2 and A3 recalculates to 2*2 = 4.
			w.setNumber(0, 0, 2);
			assertEquals(4, w.getNumber(2, 0), 0);
		}
	}

	/** options protect (allowing everything unprotects); they reach the file; book protection */
	@Test
	public void protectionOptionsAndBook() throws Exception {
		WorkBook wb = new WorkBook();
		wb.setNumber(0, 0, 1);
		// Allowing only formatting and sorting still leaves the sheet protected.
		wb.setSheetProtected(0, WorkBook.sheetProtectionAllowFormatCells | WorkBook.sheetProtectionAllowSort, "x");
		assertTrue(wb.isSheetProtected(0));
		wb.setBookProtection(true, WorkBook.bookProtectStructure, "bk");
		refusedCall("insert into a protected structure", () -> wb.insertSheets(1, 1));
		assertEquals(1, wb.getNumSheets());
		File xlsx = tmp.newFile("o.xlsx");
		wb.writeXLSX(xlsx.getPath());
		try (XSSFWorkbook w = new XSSFWorkbook(xlsx)) {
			XSSFSheet s = w.getSheetAt(0);
			assertTrue(s.getProtect());
			// The allowed options come out unlocked in POI, while deleting rows, which was not
			// allowed, stays locked.
			assertFalse(s.isFormatCellsLocked());
			assertFalse(s.isSortLocked());
			assertTrue(s.isDeleteRowsLocked());
			assertTrue(s.validateSheetPassword("x"));
			assertTrue(w.isStructureLocked());
		}
		// Structure protection is read back from the file, not only kept in memory.
		WorkBook a = new WorkBook();
		a.readXLSX(xlsx.getPath());
		refusedCall("structure still protected", () -> a.insertSheets(1, 1));
		wb.setSheetProtected(0, WorkBook.sheetProtectionAllowNone, "x");
		assertTrue(wb.isSheetProtected(0));
		// Allowing every action leaves the sheet unprotected, unlike allowing none.
		wb.setSheetProtected(0, WorkBook.sheetProtectionAllowEverything, "x");
		assertFalse(wb.isSheetProtected(0));
		refusedCall("wrong book password", () -> wb.setBookProtection(false, 0, "no"));
		wb.setBookProtection(false, 0, "bk");
		wb.insertSheets(1, 1);
		assertEquals(2, wb.getNumSheets());
		// Makes sheet 0 active so the formula and number below land there after the insert.
		wb.setSheet(0);
		wb.setFormula(0, 1, "A1*3");
		wb.setNumber(0, 0, 4);
		// B1 = A1*3 with A1 = 4 gives 12.
		assertEquals(12, wb.getNumber(0, 1), 0);
	}

	/** gridlines, zeros, tabs, scale, view type and frozen panes: set, in .xlsx, and (where kept) in .xls */
	@Test
	public void viewSettings() throws Exception {
		WorkBook wb = new WorkBook();
		wb.setNumSheets(2);
		wb.setNumber(0, 0, 0);
		wb.setShowGridLines(false);
		wb.setShowZeroValues(false);
		wb.setShowTabs(WorkBook.TabsOff);
		wb.setViewScale(150);
		// The file checks below show 2 frozen rows and 1 frozen column: the horizontal split is at
		// row 2 and the vertical split at column 1.
		wb.freezePanes(0, 0, 2, 1, false);
		// A scale of 5 and a negative row count are refused, and the earlier settings stay in
		// force.
		refusedCall("scale", () -> wb.setViewScale(5));
		refusedCall("frozen rows", () -> wb.freezePanes(0, 0, -1, 0, false));
		wb.setFormula(0, 1, "A1+1");
		// View settings don't block edits: B1 = A1+1 recalculates to 6.
		wb.setNumber(0, 0, 5);
		assertEquals(6, wb.getNumber(0, 1), 0);
		// The view type is per sheet: sheet 0 ends on 2 and sheet 1 on 1.
		wb.setSheetViewType(1);
		wb.setSheetViewType(2);
		assertEquals(2, wb.getSheetViewType());
		wb.setSheet(1);
		wb.setSheetViewType(1);
		assertEquals(1, wb.getSheetViewType());
		wb.setSheet(0);

		WorkBook[] back = WorkBookPrintTest.writtenAndRead(wb, tmp);
		WorkBook a = back[0], b = back[1];
		// The tab setting reads back as 0 after the round trip.
		assertEquals("false false 0 150 2", a.isShowGridLines() + " " + a.isShowZeroValues() + " " + a.getShowTabs() + " "
			+ a.getViewScale() + " " + a.getSheetViewType());
		a.setSheet(1);
		assertEquals(1, a.getSheetViewType());
		// Only gridlines and zero display are compared for the second copy.
		assertEquals("false false", b.isShowGridLines() + " " + b.isShowZeroValues());
		// Relies on the helper call above having left rt.xlsx and rt.xls in the temporary folder.
		for (String name : new String[] { "rt.xlsx", "rt.xls" })
			try (Workbook w = WorkbookFactory.create(new File(tmp.getRoot(), name))) {
				PaneInformation pane = w.getSheetAt(0).getPaneInformation();
				assertTrue(name, pane.isFreezePane());
				assertEquals(1, pane.getVerticalSplitPosition());
				assertEquals(2, pane.getHorizontalSplitPosition());
			}
		// Unfreezing removes the pane from the file, while gridlines stay hidden.
		b.unfreezePanes();
		File again = tmp.newFile("u.xlsx");
		b.writeXLSX(again.getPath());
		try (Workbook w = WorkbookFactory.create(again)) {
			Sheet s = w.getSheetAt(0);
			assertNull(s.getPaneInformation());
			assertFalse(s.isDisplayGridlines());
		}
	}
}
