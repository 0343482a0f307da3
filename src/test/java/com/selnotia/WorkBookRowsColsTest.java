/*
 * Checks row heights, column widths, auto-sizing, hiding, outline levels, summary placement, the
 * last used row and column, and page breaks on WorkBook. It then confirms some of these in the
 * .xlsx that the round-trip helper leaves behind, and checks that out-of-range rows, columns and
 * levels are refused.
 */
package com.selnotia;

import static org.junit.Assert.*;

import java.io.File;

import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.ss.usermodel.WorkbookFactory;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class WorkBookRowsColsTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void rowsAndColumnsJob() throws Exception {
		WorkBook w = new WorkBook();
		int defH = w.getRowHeight(2), defW = w.getColWidth(1);
		// A row starts out auto-sized; giving it an explicit height turns that off.
		assertTrue(w.isRowHeightAutoSize(2));
		w.setRowHeight(2, 600);
		assertEquals(600, w.getRowHeight(2));
		assertFalse(w.isRowHeightAutoSize(2));
		assertEquals(defH, w.getRowHeight(3));
		w.setText(5, 0, "x\ny\nz");
		w.setRowHeightAutoSize(5, true);
		// Three lines of text need more than twice the default height.
		assertTrue(w.getRowHeight(5) > 2 * defH);
		w.setColWidth(1, 5000);
		assertEquals(5000, w.getColWidth(1));
		assertEquals(defW, w.getColWidth(2));
		w.setText(0, 3, "a fairly long piece of text in D1");
		w.setColWidthAutoSize(3, true);
		assertTrue(w.getColWidth(3) > 2 * defW);
		w.setText(0, 4, "i");
		w.setColWidthAutoSize(4, true);
		// Auto-sizing can also shrink a column below the default width, as it does for the single
		// "i".
		assertTrue(w.getColWidth(4) < defW);
		w.setRowHidden(7, true);
		w.setColHidden(6, true);
		assertTrue(w.isRowHidden(7));
		assertFalse(w.isRowHidden(8));
		// A hidden row reports height 0, while an unhidden column returns to the default width.
		assertEquals(0, w.getRowHeight(7));
		assertTrue(w.isColHidden(6));
		w.setColHidden(6, false);
		assertEquals(defW, w.getColWidth(6));
		w.setRowOutlineLevel(10, 12, 2, false);
		w.setColOutlineLevel(2, 3, 3, false);
		assertEquals(0, w.getRowOutlineLevel(9));
		assertEquals(2, w.getRowOutlineLevel(12));
		assertEquals(0, w.getRowOutlineLevel(13));
		assertEquals(3, w.getColOutlineLevel(2));
		assertEquals(0, w.getColOutlineLevel(4));
		w.setSummaryRowsBeforeDetail(true);
		assertTrue(w.isSummaryRowsBeforeDetail());
		assertFalse(w.isSummaryColsBeforeDetail());
		w.setRowHeight(30, 700);
		w.setRowHidden(31, true);
		// Returns rows 30 to 31 to the default height and to visible.
		w.resetRowInfo(30, 31);
		assertEquals(defH, w.getRowHeight(30));
		assertFalse(w.isRowHidden(31));
		// Only cells with content count here: the text in row 5, and in column 4 of row 0. The
		// heights and hiding on rows 7, 30 and 31 do not count, and a row without cells gives -1.
		assertEquals(5, w.getLastRow());
		assertEquals(4, w.getLastCol());
		assertEquals(4, w.getLastColForRow(0));
		assertEquals(-1, w.getLastColForRow(99));
		// page breaks: a break at a row starts a page there
		w.addRowPageBreak(10);
		w.addRowPageBreak(20);
		w.removeRowPageBreak(10);
		w.addColPageBreak(3);
		for (WorkBook back : WorkBookPrintTest.writtenAndRead(w, tmp)) {
			assertTrue(back.isSummaryRowsBeforeDetail());
			assertFalse(back.isSummaryColsBeforeDetail());
		}
		try (Workbook pw = WorkbookFactory.create(new File(tmp.getRoot(), "rt.xlsx"))) {
			Sheet s = pw.getSheetAt(0);
			// A WorkBook break at row 20 appears in POI as a break after row 19, and column 3 as
			// after column 2; the removed break at 10 is gone.
			assertArrayEquals(new int[] { 19 }, s.getRowBreaks());
			assertArrayEquals(new int[] { 2 }, s.getColumnBreaks());
			assertEquals(2, s.getRow(11).getOutlineLevel());
			assertEquals(5000, s.getColumnWidth(1));
			assertTrue(s.getRow(7).getZeroHeight());
		}
	}

	@Test
	public void badRowsColumnsAndLevels() throws Exception {
		WorkBook w = new WorkBook();
		WorkBookCellsTest.assertBadRC(() -> w.setRowHeight(-1, 10));
		WorkBookCellsTest.assertBadRC(() -> w.setColWidth(32768, 10));
		WorkBookCellsTest.assertBadRC(() -> w.setColHidden(-1, true));
		WorkBookCellsTest.assertBadRC(() -> w.getLastColForRow(1073741824));
		WorkBookCellsTest.assertBadRC(() -> w.addRowPageBreak(-1));
		// outline levels run to 7; column levels from 0
		w.setRowOutlineLevel(0, 0, 7, false);
		WorkBookCellsTest.assertBadRC(() -> w.setRowOutlineLevel(2, 3, 8, false));
		WorkBookCellsTest.assertBadRC(() -> w.setColOutlineLevel(2, 3, -1, false));
		WorkBookCellsTest.assertBadRC(() -> w.setRowOutlineLevel(3, 2, 1, false));
	}
}
