/*
 * Checks sheet handling in WorkBook: changing the sheet count, inserting, deleting, moving,
 * renaming, hiding and colouring sheets, and copying a sheet from another book. It also checks
 * that bad indexes, bad names and a structure-protected book are refused. Calls that take no sheet
 * index act on the active sheet, so the tests switch sheets with setSheet before such calls.
 * sheets lists each sheet's name with the text of its A1, so one string shows both order and
 * content.
 */
package com.selnotia;

import static org.junit.Assert.*;

import java.awt.Color;

import org.junit.Test;

import com.selnotia.WorkBookCellsTest.Call;

public class WorkBookSheetsTest {

	/**
	 * Each sheet gives "name:A1-text"; the entries are joined by spaces and the trailing one is
	 * trimmed.
	 */
	static String sheets(WorkBook w) throws Exception {
		StringBuilder b = new StringBuilder();
		for (int i = 0; i < w.getNumSheets(); i++)
			b.append(w.getSheetName(i)).append(':').append(w.getText(0, 0, i)).append(' ');
		return b.toString().trim();
	}

	@Test
	public void sheetsJob() throws Exception {
		WorkBook w = new WorkBook();
		assertEquals(1, w.getNumSheets());
		w.setNumSheets(3);
		for (int i = 0; i < 3; i++)
			w.setText(0, 0, i, "s" + i);
		w.setSheet(2);
		assertEquals(2, w.getSheet());
		assertEquals("s2", w.getText(0, 0));
		// the sheet made active is the only one written to
		w.setText(1, 0, "only");
		assertEquals("", w.getText(1, 0, 0));
		// Inserts two sheets at index 1, and their names continue after Sheet3.
		w.insertSheets(1, 2);
		assertEquals("Sheet1:s0 Sheet4: Sheet5: Sheet2:s1 Sheet3:s2", sheets(w));
		w.setSheet(1);
		w.setPrintArea("A1:B2");
		// Takes a first index and a count, and removes the two sheets just inserted.
		w.deleteSheets(1, 2);
		assertEquals("Sheet1:s0 Sheet2:s1 Sheet3:s2", sheets(w));
		// the print area went with its sheet
		assertEquals(0, w.getDefinedNameCount());
		w.setSheet(0);
		// Moves the active sheet 0 to position 2, and the active sheet follows it.
		w.moveSheet(2);
		assertEquals("Sheet2:s1 Sheet3:s2 Sheet1:s0", sheets(w));
		assertEquals(2, w.getSheet());
		w.setSheetName(0, "Data");
		assertEquals("Data", w.getSheetName(0));
		w.setSheet(1);
		w.setSheetHidden(WorkBook.SheetStateHidden);
		assertEquals(WorkBook.SheetStateHidden, w.getHiddenState());
		w.setSheet(0);
		assertEquals(WorkBook.SheetStateShown, w.getHiddenState());
		// the tab colour is kept as a palette index (from 8, as getPaletteEntry counts from 0)
		assertEquals(-1, w.getSheetTabColor());
		w.setSheetTabColor(Color.RED);
		// A red tab gives a palette index 8 higher than the getPaletteEntry index that holds
		// 0xFF0000.
		assertEquals(0xFF0000, w.getPaletteEntry(w.getSheetTabColor() - 8));
		// Shrinking keeps the first sheets, so Sheet1, now last, is dropped.
		w.setNumSheets(2);
		assertEquals("Data:s1 Sheet3:s2", sheets(w));

		WorkBook src = new WorkBook();
		src.setNumSheets(2);
		src.setSheetName(1, "Src");
		src.setNumber(0, 0, 1, 5);
		src.setFormula(1, 0, 1, "A1*3");
		// setRowHeight acts on the active sheet, so src's sheet 1 is made active first.
		src.setSheet(1);
		src.setRowHeight(1, 600);
		// w still has two sheets afterwards; the second is now Src, with its value, formula and
		// row height.
		w.CopySheetFromBook(src, 1, 1);
		w.setSheet(1);
		assertEquals(600, w.getRowHeight(1));
		w.setSheet(0);
		assertEquals("Data:s1 Src:5", sheets(w));
		assertEquals("A1*3", w.getFormula(1, 0, 1));
		assertEquals(15, w.getNumber(1, 0, 1), 0);
		// The copy is independent: A1 = 2 in w gives 6, while src keeps 15.
		w.setNumber(0, 0, 1, 2);
		assertEquals(6, w.getNumber(1, 0, 1), 0);
		assertEquals(15, src.getNumber(1, 0, 1), 0);
	}

	@Test
	public void renameFollowedByFormulasAndNames() throws Exception {
		WorkBook w = new WorkBook();
		w.setNumSheets(3);
		w.setSheetName(0, "Data");
		w.setFormula(0, 0, 1, "Data!A1*2");
		w.setDefinedName("Base", "Data!$A$1");
		w.setFormula(0, 0, 2, "Base+SUM(Data!A1:A2)");
		// The new name has a space, so references to it are quoted.
		w.setSheetName(0, "Input Values");
		w.setNumber(0, 0, 0, 50);
		assertEquals("'Input Values'!A1*2", w.getFormula(0, 0, 1));
		assertEquals("Base+SUM('Input Values'!A1:A2)", w.getFormula(0, 0, 2));
		assertEquals("'Input Values'!$A$1", w.getDefinedName("Base"));
		assertEquals(100, w.getNumber(0, 0, 1), 0);
		// Base is A1 = 50, and SUM over A1:A2 adds 50 + 0, so the result is 100.
		assertEquals(100, w.getNumber(0, 0, 2), 0);
	}

	@Test
	public void sheetErrors() throws Exception {
		WorkBook w = new WorkBook();
		w.setNumSheets(2);
		assertCode(w, Y.MC.class, 0, () -> w.setSheet(2));
		assertCode(w, Y.MC.class, 0, () -> w.getSheetName(-1));
		assertCode(w, Y.MC.class, 0, () -> w.insertSheets(3, 1));
		assertCode(w, Y.MC.class, 0, () -> w.moveSheet(5));
		assertCode(w, Y.MC.class, 0, () -> w.setNumSheets(0));
		// names: unique (case ignored), 1 to 31 characters, none of : \ / ? * [ ]
		assertCode(w, Y.MC.class, 0, () -> w.setSheetName(1, "SHEET1"));
		assertCode(w, Y.MC.class, 0, () -> w.setSheetName(1, "a/b"));
		assertCode(w, Y.MC.class, 0, () -> w.setSheetName(1, "12345678901234567890123456789012"));
		// a span of sheets must lie in the book and hold one at least
		assertCode(w, Y.PC.class, 0, () -> w.deleteSheets(1, 2));
		// A count of 0 is refused, and deleting the only remaining sheet fails with code 30.
		assertCode(w, Y.PC.class, 0, () -> w.deleteSheets(0, 0));
		w.deleteSheets(1, 1);
		assertCode(w, com.selnotia.ss.SheetStructureException.class, 30, () -> w.deleteSheets(0, 1));
		// a book protected in its structure refuses sheet changes until unprotected
		w.setBookProtection(true, WorkBook.bookProtectStructure, "pw");
		assertCode(w, com.selnotia.ss.ProhibitedException.class, 30, () -> w.insertSheets(0, 1));
		assertCode(w, com.selnotia.ss.ProhibitedException.class, 30, () -> w.setSheetName(0, "X"));
		assertCode(w, com.selnotia.ss.ProhibitedException.class, 30, () -> w.setNumSheets(3));
		w.setBookProtection(false, 0, "pw");
		w.insertSheets(0, 1);
		assertEquals(2, w.getNumSheets());
	}

	/**
	 * Passes its arguments straight to the helper in WorkBookCellsTest, so the calls above stay
	 * shorter.
	 */
	static void assertCode(WorkBook w, Class<? extends Y.SF> type, int code, Call c) throws Exception {
		WorkBookCellsTest.assertCode(w, type, code, c);
	}
}
