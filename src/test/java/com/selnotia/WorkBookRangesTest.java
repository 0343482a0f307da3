/*
 * Exercises range operations of WorkBook on small text grids. They cover inserting and deleting a
 * cell with each shift direction, clearing, copying within a sheet, to another sheet and to
 * another book, and the selection and A1-style reference helpers. fill writes a 4×4 grid whose
 * text names each cell, and grid flattens a sheet back into one string, so a moved or lost cell
 * shows up as a changed token. Formula results confirm that references move with their cells.
 */
package com.selnotia;

import static org.junit.Assert.*;

import org.junit.Test;

public class WorkBookRangesTest {

	/**
	 * Cell (r, c) gets its column letter and 1-based row, so row 1, column 2 holds "c2".
	 */
	static void fill(WorkBook w) throws Exception {
		for (int r = 0; r < 4; r++)
			for (int c = 0; c < 4; c++)
				w.setText(r, c, "" + (char) ('a' + c) + (r + 1));
	}

	static String grid(WorkBook w, int sheet) throws Exception {
		StringBuilder b = new StringBuilder();
		for (int r = 0; r < 4; r++) {
			for (int c = 0; c < 4; c++) {
				String x = w.getText(r, c, sheet);
				// Empty cells show as "."; cells in a row are joined by "," and rows by "|", with
				// nothing after the last cell.
				b.append(x.isEmpty() ? "." : x).append(c < 3 ? "," : r < 3 ? "|" : "");
			}
		}
		return b.toString();
	}

	/**
	 * Inserts or deletes the single cell B2 with the shift code how, and returns sheet 0 as a grid
	 * string.
	 */
	static String shifted(boolean insert, short how) throws Exception {
		WorkBook w = new WorkBook();
		fill(w);
		if (insert)
			w.insertRange(1, 1, 1, 1, how);
		else
			w.deleteRange(1, 1, 1, 1, how);
		return grid(w, 0);
	}

	@Test
	public void insertAndDeleteInEachDirection() throws Exception {
		// Deleting B2 works as follows: horizontal pulls c2 and d2 left, vertical pulls b3 and b4
		// up, rows removes row 2 and columns removes column B. Each leaves a "." at the vacated
		// end.
		assertEquals("a1,b1,c1,d1|a2,c2,d2,.|a3,b3,c3,d3|a4,b4,c4,d4", shifted(false, WorkBook.ShiftHorizontal));
		assertEquals("a1,b1,c1,d1|a2,b3,c2,d2|a3,b4,c3,d3|a4,.,c4,d4", shifted(false, WorkBook.ShiftVertical));
		assertEquals("a1,b1,c1,d1|a3,b3,c3,d3|a4,b4,c4,d4|.,.,.,.", shifted(false, WorkBook.ShiftRows));
		assertEquals("a1,c1,d1,.|a2,c2,d2,.|a3,c3,d3,.|a4,c4,d4,.", shifted(false, WorkBook.ShiftColumns));
		// Inserts mirror the deletes: cells are pushed right or down, and the one pushed past the
		// 4×4 view is not shown.
		assertEquals("a1,b1,c1,d1|a2,.,b2,c2|a3,b3,c3,d3|a4,b4,c4,d4", shifted(true, WorkBook.ShiftHorizontal));
		assertEquals("a1,b1,c1,d1|a2,.,c2,d2|a3,b2,c3,d3|a4,b3,c4,d4", shifted(true, WorkBook.ShiftVertical));
		assertEquals("a1,b1,c1,d1|.,.,.,.|a2,b2,c2,d2|a3,b3,c3,d3", shifted(true, WorkBook.ShiftRows));
		assertEquals("a1,.,b1,c1|a2,.,b2,c2|a3,.,b3,c3|a4,.,b4,c4", shifted(true, WorkBook.ShiftColumns));
		// Shift code 5 on insert and code 0 on delete must both be refused.
		WorkBookCellsTest.assertBadRC(() -> shifted(true, (short) 5));
		WorkBookCellsTest.assertBadRC(() -> shifted(false, (short) 0));
		// references follow the cells they point at
		WorkBook w = new WorkBook();
		w.setNumber(0, 0, 1);
		w.setNumber(1, 0, 2);
		w.setFormula(5, 0, "SUM(A1:A2)");
		w.setFormula(5, 1, "A2*10");
		// Inserting a row at row 1 moves the formulas to row 6, grows SUM(A1:A2) to A1:A3 and
		// turns A2 into A3.
		w.insertRange(1, 0, 1, 0, WorkBook.ShiftRows);
		assertEquals("SUM(A1:A3)", w.getFormula(6, 0));
		assertEquals("A3*10", w.getFormula(6, 1));
		// Deleting row 0 moves the formulas back to row 5, and the 2 that started in A2 is in A2
		// again, so B6 = 2*10 = 20.
		w.deleteRange(0, 0, 0, 0, WorkBook.ShiftRows);
		assertEquals("SUM(A1:A2)", w.getFormula(5, 0));
		assertEquals(20, w.getNumber(5, 1), 0);
		// whole columns moved sideways take their widths along
		w = new WorkBook();
		w.setColWidth(3, 6000);
		// Inserting at column 1 pushes column 3 and its width of 6000 to column 4; deleting two
		// columns then brings it back to column 2.
		w.insertRange(0, 1, 1073741823, 1, WorkBook.ShiftHorizontal);
		assertEquals(6000, w.getColWidth(4));
		w.deleteRange(0, 1, 1073741823, 2, WorkBook.ShiftHorizontal);
		assertEquals(6000, w.getColWidth(2));
		w = new WorkBook();
		fill(w);
		w.clearRange(1, 1, 2, 2);
		assertEquals("a1,b1,c1,d1|a2,.,.,d2|a3,.,.,d3|a4,b4,c4,d4", grid(w, 0));
	}

	@Test
	public void copyRangeToSheetAndBook() throws Exception {
		WorkBook w = new WorkBook();
		w.setNumSheets(2);
		w.setNumber(0, 0, 4);
		w.setNumber(1, 0, 5);
		w.setFormula(0, 1, "A1*2");
		w.setFormula(1, 1, "A2*2");
		// Copies A1:B2 of sheet 0 to C4 on sheet 1, so A2 = 5 lands in C5, and B2's A2*2 becomes
		// C5*2 = 10 in D5.
		w.copyRange(0, 0, 1, 1, 3, 2, 1, WorkBook.CopyAll);
		assertEquals(5, w.getNumber(4, 2, 1), 0);
		assertEquals("C5*2", w.getFormula(4, 3, 1));
		assertEquals(10, w.getNumber(4, 3, 1), 0);
		assertEquals(WorkBook.TypeEmpty, w.getType(3, 2, 0));
		WorkBook b = new WorkBook();
		b.setNumSheets(2);
		// Copies values only: the destination gets B2's result 10 as a plain number, so its
		// formula text reads "10".
		w.copyRange(0, 0, 1, 1, b, 1, 1, 1, WorkBook.CopyValues);
		assertEquals(10, b.getNumber(2, 2, 1), 0);
		assertEquals("10", b.getFormula(2, 2, 1));
		assertEquals(WorkBook.TypeEmpty, b.getType(1, 1, 0));
		// the values copied are those of the book as it stands
		w.setNumber(1, 0, 6);
		// Values are taken at call time, so the new A2 = 6 gives 12.
		w.copyRange(0, 0, 1, 1, b, 1, 1, 1, WorkBook.CopyValues);
		assertEquals(12, b.getNumber(2, 2, 1), 0);
		// D5's C5*2 becomes A1*2 in B1 of the other book; B1 evaluating to 10 shows that C5's 5
		// came along into A1.
		w.copyRange(4, 2, 4, 3, 1, b, 0, 0, 0, 0, WorkBook.CopyFormulas);
		assertEquals("A1*2", b.getFormula(0, 1, 0));
		assertEquals(10, b.getNumber(0, 1, 0), 0);
		// Sheet 2 lies past the two sheets of w, so the copy is refused.
		WorkBookCellsTest.assertCode(w, Y.MC.class, 0, () -> w.copyRange(0, 0, 0, 0, 0, 0, 2, WorkBook.CopyAll));
		// overlapping on one sheet: A1:A3 (empty, x, y) to A2:A4 copies what was there
		WorkBook o = new WorkBook();
		o.setText(1, 0, "x");
		o.setText(2, 0, "y");
		// The source is read before anything is written, so shifting down by one does not copy x
		// over y.
		o.copyRange(0, 0, 2, 0, 1, 0, 0, WorkBook.CopyAll);
		assertEquals(WorkBook.TypeEmpty, o.getType(1, 0, 0));
		assertEquals("x", o.getText(2, 0));
		assertEquals("y", o.getText(3, 0));
	}

	/**
	 * Copies x and y from row 0 of src into the filled sheet 1 of dst with an insert shift. It
	 * checks that dst's active sheet stays 0 and returns sheet 1 as a grid string.
	 */
	static String copiedWith(short direction) throws Exception {
		WorkBook src = new WorkBook(), dst = new WorkBook();
		src.setText(0, 0, "x");
		src.setText(0, 1, "y");
		dst.setNumSheets(2);
		dst.setSheet(1);
		fill(dst);
		dst.setSheet(0);
		src.copyRange(0, 0, 0, 1, 0, dst, 1, 1, 1, 0, WorkBook.CopyAll, direction);
		assertEquals(0, dst.getSheet());
		return grid(dst, 1);
	}

	@Test
	public void copyRangeShiftsTheDestination() throws Exception {
		// With rows, a whole row opens at row 1; with columns, two whole columns open at B, so b1
		// moves to D1.
		assertEquals("a1,b1,c1,d1|.,x,y,.|a2,b2,c2,d2|a3,b3,c3,d3", copiedWith(WorkBook.ShiftRows));
		assertEquals("a1,.,.,b1|a2,x,y,b2|a3,.,.,b3|a4,.,.,b4", copiedWith(WorkBook.ShiftColumns));
		// a source below the destination in the same sheet is copied from where the insert moved it
		WorkBook w = new WorkBook();
		fill(w);
		// The insert pushes the source row from row 2 to row 3, and that moved row is what gets
		// copied into row 1.
		w.copyRange(2, 0, 2, 3, 0, w, 1, 0, 0, 0, WorkBook.CopyAll, WorkBook.ShiftRows);
		assertEquals("a1,b1,c1,d1|a3,b3,c3,d3|a2,b2,c2,d2|a3,b3,c3,d3", grid(w, 0));
	}

	@Test
	public void selectionReferencesAndNames() throws Exception {
		WorkBook w = new WorkBook();
		w.setNumSheets(2);
		w.setSelection(1, 2, 3, 3);
		RangeArea s = w.getSelection();
		assertArrayEquals(new int[] { 0, 1, 2, 3, 3 }, area(s));
		// Writing through a reference fills every cell of C3:D4 and makes that range the
		// selection.
		w.setText("C3:D4", "hey");
		assertEquals("hey", w.getText(2, 2));
		assertArrayEquals(new int[] { 0, 2, 2, 3, 3 }, area(w.getSelection()));
		assertEquals("A1", w.formatRCNr(0, 0, false));
		assertEquals("$A$1", w.formatRCNr(0, 0, true));
		// Arguments are row, then column, then true for $ signs: row 9, column 27 gives AB10.
		assertEquals("AB10", w.formatRCNr(9, 27, false));
		// Columns 0 to 25 take one letter and 26 to 701 take two (26 + 26*26 = 702), so 701 is ZZ
		// and 702 is the first three-letter column, AAA.
		assertEquals("$ZZ$1", w.formatRCNr(0, 701, true));
		assertEquals("AAA1", w.formatRCNr(0, 702, false));
		WorkBookCellsTest.assertBadRC(() -> w.formatRCNr(-1, 0, false));
		// Sheet2 is sheet index 1, and $A$1:$B$3 spans rows 0 to 2 and columns 0 to 1.
		assertArrayEquals(new int[] { 1, 0, 0, 2, 1 }, area(w.getFormulaRange("Sheet2!$A$1:$B$3")));
		assertNull(w.getFormulaRange("xx("));
		WorkBookCellsTest.assertFree(w);
	}

	static int[] area(RangeArea r) {
		return new int[] { r.getSheet(), r.getRow1(), r.getCol1(), r.getRow2(), r.getCol2() };
	}
}
