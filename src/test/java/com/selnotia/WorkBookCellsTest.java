/*
 * Exercises WorkBook cell access on the active sheet and by sheet number, recalculation, and
 * copying of formulas. It checks written xlsx and xls files by reading them back with Apache POI,
 * and tests range and sheet errors. It also checks the book lock across threads. assertFree takes
 * and releases the lock on another thread within two seconds, which tests that every failed call,
 * including the ones in the calls array, leaves the book free.
 */
package com.selnotia;

import static org.junit.Assert.*;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import org.junit.Test;

import com.selnotia.ss.TS;

public class WorkBookCellsTest {
	/**
	 * Holds the files the failure test writes; the JUnit rule deletes it after each test.
	 */
	@org.junit.Rule
	public org.junit.rules.TemporaryFolder tmp = new org.junit.rules.TemporaryFolder();

	@Test
	public void cellsOnActiveSheet() throws Exception {
		WorkBook w = new WorkBook();
		w.setNumber(0, 0, 1);
		w.setNumber(1, 0, 2);
		w.setNumber(2, 0, 3);
		// Rows and columns start at zero, so row 3, column 0 sums the three cells above: 1 + 2 + 3
		// = 6.
		w.setFormula(3, 0, "=SUM(A1:A3)");
		assertEquals(6, w.getNumber(3, 0), 0);
		// The formula comes back without its leading equals sign.
		assertEquals("SUM(A1:A3)", w.getFormula(3, 0));
		assertEquals("6", w.getFormattedText(3, 0));
		assertEquals(WorkBook.TypeNumber, w.getType(3, 0));
		w.setNumber(1, 0, 10);
		// Changing A2 to 10 recalculates the sum to 1 + 10 + 3 = 14 with no explicit call.
		assertEquals(14, w.getNumber(3, 0), 0);
		w.setText(0, 1, "Hello");
		assertEquals("Hello", w.getText(0, 1));
		assertEquals(WorkBook.TypeText, w.getType(0, 1));
		assertEquals(WorkBook.TypeEmpty, w.getType(0, 2));
		// setEntry reads the text as a user's entry: formula, number or text
		w.setEntry(5, 0, "=A1+A2");
		w.setEntry(6, 0, "12.5");
		w.setEntry(7, 0, "abc");
		assertEquals("A1+A2", w.getFormula(5, 0));
		// At this point A1 + A2 = 1 + 10 = 11.
		assertEquals(11, w.getNumber(5, 0), 0);
		assertEquals(WorkBook.TypeNumber, w.getType(6, 0));
		assertEquals(WorkBook.TypeText, w.getType(7, 0));
		// tabs as columns, lines as rows
		w.setTabbedText(10, 0, true, "a\tb\tc\n1\t2\t3");
		// The block starts at row 10, column 0, so the last field of the second line lands at row
		// 11, column 2.
		assertEquals("c", w.getText(10, 2));
		assertEquals("3", w.getText(11, 2));
		// copying down and right moves relative references
		w.setNumber(20, 0, 5);
		w.setFormula(20, 1, "A21*2");
		// Selection A21:B23: copying down fills rows 22 and 23 from row 21, so the last row reads
		// A23*2.
		w.setSelection(20, 0, 22, 1);
		w.editCopyDown();
		assertEquals(5, w.getNumber(22, 0), 0);
		assertEquals("A23*2", w.getFormula(22, 1));
		// Row 21, columns B to D: two columns right, A21 becomes C21.
		w.setSelection(20, 1, 20, 3);
		w.editCopyRight();
		assertEquals("C21*2", w.getFormula(20, 3));
	}

	/** The overloads with a sheet number reach that sheet at that row and column. */
	@Test
	public void writtenFilesCarryCurrentFormulaValues() throws Exception {
		WorkBook w = new WorkBook();
		w.setNumber(0, 0, 1);
		w.setFormula(1, 0, "A1*2");
		assertEquals(2, w.getNumber(1, 0), 0);
		// A1 changes after the formula was first computed, and both files are expected to hold the
		// new result 10.
		w.setNumber(0, 0, 5);
		java.io.ByteArrayOutputStream xlsx = new java.io.ByteArrayOutputStream(), xls = new java.io.ByteArrayOutputStream();
		w.writeXLSX(xlsx);
		w.write(xls);
		for (byte[] file : new byte[][] { xlsx.toByteArray(), xls.toByteArray() })
			try (org.apache.poi.ss.usermodel.Workbook p = org.apache.poi.ss.usermodel.WorkbookFactory.create(new java.io.ByteArrayInputStream(file))) {
				assertEquals(10, p.getSheetAt(0).getRow(1).getCell(0).getNumericCellValue(), 0);
			}
	}

	@Test
	public void cellsOnSheetByNumber() throws Exception {
		WorkBook w = new WorkBook();
		// The sheet-number overloads take the sheet after row and column.
		w.setNumSheets(3);
		w.setText(0, 1, 1, "Other");
		assertEquals("Other", w.getText(0, 1, 1));
		assertEquals("", w.getText(0, 1, 0));
		assertEquals("", w.getText(1, 0, 0));
		w.setNumber(1, 2, 2, 42);
		// C2 is row 1, column 2 of the same sheet, so 42 × 2 = 84.
		w.setFormula(2, 2, 2, "C2*2");
		assertEquals(42, w.getNumber(1, 2, 2), 0);
		assertEquals("C2*2", w.getFormula(2, 2, 2));
		assertEquals(84, w.getNumber(2, 2, 2), 0);
		assertEquals(WorkBook.TypeNumber, w.getType(1, 2, 2));
		assertEquals(WorkBook.TypeEmpty, w.getType(1, 2, 0));
		w.setEntry(4, 4, 1, "7");
		assertEquals(7, w.getNumber(4, 4, 1), 0);
		// Writing by sheet number does not change the active sheet.
		assertEquals(0, w.getSheet());
		assertEquals(WorkBook.TypeEmpty, w.getType(4, 4));
		w.setSheet(1);
		assertEquals("Other", w.getText(0, 1));
		assertEquals(7, w.getNumber(4, 4), 0);
	}

	@Test
	public void badRowsColumnsAndSheets() throws Exception {
		WorkBook w = new WorkBook();
		w.setNumSheets(2);
		// Row 1073741823 and column 32767 are the largest accepted; one more in either is refused
		// below.
		assertEquals("", w.getText(1073741823, 32767, 1));
		assertBadRC(() -> w.getText(-1, 0));
		assertBadRC(() -> w.setNumber(0, 32768, 1));
		assertBadRC(() -> w.getText(-1, 0, 1));
		assertBadRC(() -> w.getFormula(0, -1, 1));
		// a bad sheet number is an MC, a bad cell on a given sheet code 7
		assertCode(w, Y.MC.class, 0, () -> w.getText(0, 0, 2));
		assertCode(w, Y.MC.class, 0, () -> w.setNumber(0, 0, -1, 1));
		assertCode(w, Y.MC.class, 0, () -> w.setFormula(0, 0, 5, "1"));
		assertCode(w, Y.SF.class, 7, () -> w.setText(1073741824, 0, 1, "x"));
		assertCode(w, Y.SF.class, 7, () -> w.setNumber(0, 32768, 0, 1));
	}

	/** Another thread waits while the book is locked; an interrupted waiter does not hold up the release. */
	@Test(timeout = 20000)
	public void lockHoldsOffOtherThreads() throws Exception {
		WorkBook w = new WorkBook();
		ExecutorService ex = Executors.newSingleThreadExecutor();
		try {
			// Two holds: the waiting write must stay blocked after the first release and finish
			// only after the second.
			w.getLock();
			w.getLock();
			// The executor's thread tries to write while this thread holds the lock, so the 300 ms
			// wait must time out.
			Future<?> f = ex.submit(() -> { w.setNumber(0, 0, 2); return null; });
			try {
				f.get(300, TimeUnit.MILLISECONDS);
				fail("ran while locked");
			} catch (TimeoutException e) {
			}
			w.releaseLock();
			assertFalse(f.isDone());
			w.releaseLock();
			f.get(5, TimeUnit.SECONDS);
			assertEquals(2, w.getNumber(0, 0), 0);
			// a release without a hold is ignored
			w.releaseLock();
			w.getLock();
			// This waiter is interrupted by cancel(true) while it waits; the release and the write
			// that follow must still finish within the timeout.
			Future<?> g = ex.submit(() -> { w.setNumber(0, 0, 3); return null; });
			Thread.sleep(200);
			g.cancel(true);
			Thread.sleep(100);
			w.releaseLock();
			w.setNumber(0, 1, 1);
		} finally {
			ex.shutdownNow();
		}
	}

	/** a call that fails gives the book back (other threads get it, formulas follow their cells) and keeps its cells */
	@Test(timeout = 60000)
	public void failedCallsGiveTheBookBack() throws Exception {
		WorkBook w = new WorkBook();
		w.setNumSheets(2);
		// B1 is A1*2, and each round sets A1 to i and expects B1 to be 2i, so recalculation must
		// still work after each failure.
		w.setFormula(0, 1, "A1*2");
		java.io.File dir = tmp.getRoot(), enc = new java.io.File(dir, "e.xls");
		// Written with password pw, so reading it with "wrong" fails.
		w.write(enc.getPath(), "pw");
		// A path inside a folder that does not exist, so writes and reads there fail.
		String bad = new java.io.File(dir, "no/x").getPath();
		RangeStyle style = w.getRangeStyle(0, 0, 0, 0);
		Call[] calls = { () -> w.getFormula(-1, 0), () -> w.getType(-1, 0), () -> w.getType(-1, 0, 0),
			() -> w.getFormattedText(-1, 0), () -> w.setActiveCell(-1, 0), () -> w.setSelection(-1, 0, 0, 0),
			() -> w.setText("Nope!A1", "x"), () -> w.setDefinedName("N", "(("), () -> w.setPrintArea("(("),
			() -> w.setPrintTitles("(("), () -> w.copySheet(5), () -> w.isSheetProtected(5), () -> w.getPaletteEntry(-9),
			() -> w.getRangeStyle(-1, 0, 0, 0), () -> w.setRangeStyle(style, -1, 0, 0, 0), () -> w.setColWidthAutoSize(-1, true),
			() -> w.sort(0, 0, 1, 1, false, 5, 0, 0),
			() -> w.sort(0, 0, 1, 1, false, new int[] { 5 }), () -> w.find(-1, 0, "x"), () -> w.replace("none", "x"),
			() -> w.write(bad), () -> w.writeCSV(bad), () -> w.read(bad), () -> w.read(enc.getPath(), "wrong"),
			() -> w.readURL(new java.io.File(bad).toURI().toString()) };
		for (int i = 0; i < calls.length; i++) {
			try {
				// The exception is swallowed, because only the state of the book afterwards is
				// checked.
				calls[i].run();
			} catch (Exception expected) {
			}
			assertFree(w);
			w.setNumber(0, 0, i);
			assertEquals("after call " + i, 2 * i, w.getNumber(0, 1), 0);
		}
		// a locked cell of a protected sheet is refused, and the book is given back
		w.setSheet(1);
		w.setSheetProtected(1, true, null);
		assertCode(w, Y.SF.class, 30, () -> w.setText(0, 0, "x"));
		// setTabbedText is expected to be refused with the same code as setText.
		assertCode(w, Y.SF.class, 30, () -> w.setTabbedText(0, 0, true, "x"));
	}

	interface Call {
		void run() throws Exception;
	}

	static void assertBadRC(Call c) throws Exception {
		try {
			// Passes only on TS with type eBadRC; any other exception escapes and fails the test.
			c.run();
			fail("no error");
		} catch (TS e) {
			assertSame(TS.eBadRC, e.getType());
		}
	}

	/** the call fails with that error and leaves the book free for other threads */
	static void assertCode(WorkBook w, Class<? extends Y.SF> type, int code, Call c) throws Exception {
		try {
			c.run();
			fail("no error");
		} catch (Y.SF e) {
			// The exact class must match, so a subclass of the expected one fails.
			assertEquals(type, e.getClass());
			assertEquals(code, e.getErrorCode());
		}
		assertFree(w);
	}

	static void assertFree(WorkBook w) throws Exception {
		Thread t = new Thread(() -> { w.getLock(); w.releaseLock(); });
		// A daemon thread, so one stuck waiting for the lock does not keep the JVM alive after the
		// failure.
		t.setDaemon(true);
		t.start();
		// If the thread is still alive after 2 s, the lock was left held.
		t.join(2000);
		assertFalse("left locked", t.isAlive());
	}
}
