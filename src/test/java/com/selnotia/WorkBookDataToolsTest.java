/*
 * Tests WorkBook's data tools on small grids: sorting with up to three keys, subtotals with group
 * and grand totals, text search in the used block, and auto-filters written to .xlsx and read
 * back. Grids are filled through setEntry, and column reads a result back as a comma-joined column
 * of cell texts. For filter criteria, the test puts filter columns into the written sheet XML
 * inside the zip, reads that file into a book and writes it again.
 */
package com.selnotia;

import static org.junit.Assert.*;

import java.io.*;
import java.util.zip.*;

import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.junit.*;
import org.junit.rules.TemporaryFolder;
import org.openxmlformats.schemas.spreadsheetml.x2006.main.CTWorksheet;

public class WorkBookDataToolsTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * Puts rows[r][c] at (row+r, col+c) through setEntry, so digit strings such as "3" are entered
	 * as numbers; the numeric sorts and totals below rely on this.
	 */
	static WorkBook book(int row, int col, String[][] rows) throws Exception {
		WorkBook wb = new WorkBook();
		for (int r = 0; r < rows.length; r++)
			for (int c = 0; c < rows[r].length; c++)
				wb.setEntry(row + r, col + c, rows[r][c]);
		return wb;
	}

	/**
	 * Texts of column col from row1 to row2 inclusive, joined by commas.
	 */
	static String column(WorkBook wb, int col, int row1, int row2) throws Exception {
		StringBuilder b = new StringBuilder();
		for (int r = row1; r <= row2; r++)
			b.append(r > row1 ? "," : "").append(wb.getText(r, col));
		return b.toString();
	}

	/**
	 * The worksheet XML bean of the file's first sheet, read through POI.
	 */
	static CTWorksheet sheetOf(File f) throws Exception {
		try (XSSFWorkbook x = new XSSFWorkbook(new FileInputStream(f))) {
			return x.getSheetAt(0).getCTWorksheet();
		}
	}

	@Test
	public void sortKeepsTheFieldNamesRowAndOrdersRows() throws Exception {
		String[][] data = { { "Name", "Qty" }, { "b", "3" }, { "a", "1" }, { "c", "2" } };
		WorkBook wb = book(1, 1, data);
		// Sorts B2:C5 with its field-name row. Key 1 sorts by the range's first column ascending
		// and moves whole rows, so Qty follows its names: a 1, b 3, c 2.
		wb.sort(1, 1, 4, 2, true, 1, 0, 0);
		assertEquals("Name,a,b,c", column(wb, 1, 1, 4));
		assertEquals("Qty,1,3,2", column(wb, 2, 1, 4));
		wb = book(1, 1, data);
		// A negative key sorts by that range column descending: Qty 3, 2, 1 gives b, c, a.
		wb.sort(1, 1, 4, 2, true, new int[] { -2 });
		assertEquals("Name,b,c,a", column(wb, 1, 1, 4));
	}

	@Test
	public void sortKeysOrderAndEmptyCells() throws Exception {
		// without field names the first row is sorted too; numbers come before text
		WorkBook wb = book(0, 0, new String[][] { { "Qty" }, { "2" }, { "1" } });
		wb.sort(0, 0, 2, 0, false, 1, 0, 0);
		assertEquals("1,2,Qty", column(wb, 0, 0, 2));
		// key 2 breaks ties of key 1; a zero key ends the keys, so key 3 is not used
		wb = book(0, 0, new String[][] { { "x", "2", "a" }, { "y", "1", "b" }, { "x", "1", "c" }, { "", "0", "d" } });
		// Column 0 ascending gives the two x rows, then y, then the empty key; the two x rows keep
		// their order, a then c.
		wb.sort(0, 0, 3, 2, false, 1, 0, 3);
		assertEquals("a,c,b,d", column(wb, 2, 0, 3));
		// Key -1 puts y before x, and key 2 orders the x rows by column 1 (1 before 2), so c comes
		// before a.
		wb.sort(0, 0, 3, 2, false, -1, 2, 0);
		// descending: y first; empty key cells stay last
		assertEquals("b,c,a,d", column(wb, 2, 0, 3));
	}

	@Test
	public void subTotalAddsGroupTotalsAndGrandTotal() throws Exception {
		WorkBook wb = book(1, 1, new String[][] { { "X", "3", "10" }, { "x", "1", "20" }, { "y", "2", "5" } });
		// Groups range B2:D4 by its first column and totals range columns 1 and 2. X and x fall
		// into one group; total rows are inserted below each group, and a grand total goes below
		// all of them.
		wb.subTotal(1, 1, 3, 3, 0, new int[] { 1, 2 });
		assertEquals("X,x,x Total,y,y Total,Grand Total", column(wb, 1, 1, 6));
		// D4 totals the group in D2:D3 with SUBTOTAL(9, ...): 10 + 20 = 30, and C4 holds 3 + 1 =
		// 4.
		assertEquals("SUBTOTAL(9,$D$2:$D$3)", wb.getFormula(3, 3));
		assertEquals(4, wb.getNumber(3, 2), 0);
		assertEquals(30, wb.getNumber(3, 3), 0);
		assertEquals(5, wb.getNumber(5, 3), 0);
		// the grand total leaves out the group totals inside its range
		assertEquals(6, wb.getNumber(6, 2), 0);
		assertEquals(35, wb.getNumber(6, 3), 0);
		// The subtotals put the data rows into an outline level.
		assertTrue(wb.getRowOutlineLevel(1) > 0);
	}

	@Test
	public void subTotalClosesTheLastGroupAtTheEndOfTheRange() throws Exception {
		// the row below the range continues the last key but is not part of the range
		WorkBook wb = book(0, 0, new String[][] { { "x", "1" }, { "y", "2" }, { "y", "4" }, { "y", "100" } });
		// Range A1:B3 holds one x row and two y rows; the y,100 row outside the range is pushed
		// down to row 6.
		wb.subTotal(0, 0, 2, 1, 0, new int[] { 1 });
		assertEquals("x,x Total,y,y,y Total,Grand Total,y", column(wb, 0, 0, 6));
		// y Total is 2 + 4 = 6, and the grand total is 1 + 2 + 4 = 7, which leaves out the 100.
		assertEquals(6, wb.getNumber(4, 1), 0);
		assertEquals(7, wb.getNumber(5, 1), 0);
	}

	@Test
	public void findSearchesTheBlockFromTheGivenCell() throws Exception {
		WorkBook wb = new WorkBook();
		wb.setText(0, 0, "alpha");
		wb.setText(2, 1, "Beta gamma");
		wb.setNumber(3, 0, 42);
		wb.setText(5, 3, "beta");
		// Matching is case-insensitive containment. The result gives the sheet, then the first and
		// last row and column of the found cell; from (0,0) the hit is (2,1), not (5,3).
		RangeArea found = wb.find(0, 0, "BETA");
		assertArrayEquals(new int[] { 0, 2, 1, 2, 1 },
				new int[] { found.getSheet(), found.getRow1(), found.getCol1(), found.getRow2(), found.getCol2() });
		// A number is found by its text.
		assertEquals(3, wb.find(0, 0, "42").getRow1());
		// the block starts at column 2, so (2,1) is not looked at
		found = wb.find(2, 2, "beta");
		assertEquals(5, found.getRow1());
		assertEquals(3, found.getCol1());
		assertNull(wb.find(0, 0, "delta"));
		// The search does not wrap: starting from row 4, the alpha in row 0 is never reached.
		assertNull(wb.find(4, 0, "alpha"));
		// a start below or right of the used block finds nothing
		assertNull(wb.find(6, 0, "beta"));
		assertNull(wb.find(0, 4, "beta"));
	}

	@Test
	public void autoFilterIsWrittenAndReadBack() throws Exception {
		WorkBook wb = book(1, 1, new String[][] { { "Reg", "Qty" }, { "x", "3" }, { "y", "1" } });
		// autoFilter works on the selection, here B2:C4 including its header row.
		wb.setSelection(1, 1, 3, 2);
		wb.autoFilter();
		File f = tmp.newFile("af.xlsx"), g = tmp.newFile("af2.xlsx");
		wb.writeXLSX(f.getPath());
		assertEquals("B2:C4", sheetOf(f).getAutoFilter().getRef());
		WorkBook back = new WorkBook();
		back.readXLSX(f.getPath());
		back.writeXLSX(g.getPath());
		assertEquals("B2:C4", sheetOf(g).getAutoFilter().getRef());
	}

	@Test
	public void autoFilterCriteriaSurviveAReadAndWrite() throws Exception {
		WorkBook wb = book(0, 0, new String[][] { { "A", "B", "C" }, { "x", "1", "2" } });
		wb.setSelection(0, 0, 1, 2);
		wb.autoFilter();
		File f = tmp.newFile("f.xlsx"), g = tmp.newFile("g.xlsx"), h = tmp.newFile("h.xlsx");
		wb.writeXLSX(f.getPath());
		String columns = "<filterColumn colId=\"0\"><customFilters><customFilter val=\"x\"/></customFilters></filterColumn>"
				+ "<filterColumn colId=\"1\"><customFilters and=\"1\"><customFilter operator=\"greaterThanOrEqual\" val=\"2\"/>"
				+ "<customFilter operator=\"notEqual\" val=\"5\"/></customFilters></filterColumn>"
				+ "<filterColumn colId=\"2\"><top10 top=\"0\" val=\"3\" filterVal=\"1.5\"/></filterColumn>";
		// Copies every entry by name into g; only the first sheet's XML gets the filter columns,
		// inserted before the autoFilter end tag.
		try (ZipInputStream in = new ZipInputStream(new FileInputStream(f));
				ZipOutputStream out = new ZipOutputStream(new FileOutputStream(g))) {
			for (ZipEntry e; (e = in.getNextEntry()) != null;) {
				byte[] b = in.readAllBytes();
				if (e.getName().equals("xl/worksheets/sheet1.xml"))
					b = new String(b, "UTF-8").replace("</autoFilter>", columns + "</autoFilter>").getBytes("UTF-8");
				out.putNextEntry(new ZipEntry(e.getName()));
				out.write(b);
			}
		}
		WorkBook back = new WorkBook();
		back.readXLSX(g.getPath());
		back.writeXLSX(h.getPath());
		// Drops the main namespace declaration and prefix so the checks below can use plain
		// element names.
		String xml = sheetOf(h).getAutoFilter().xmlText().replaceAll(" xmlns:main=\"[^\"]*\"|main:", "");
		// a customFilter without operator is an equal filter
		assertTrue(xml, xml.contains("<filterColumn colId=\"0\"><customFilters><customFilter operator=\"equal\" val=\"x\"/>"));
		// An and-joined pair of custom filters keeps its operators and its order.
		assertTrue(xml, xml.contains("<customFilters and=\"1\"><customFilter operator=\"greaterThanOrEqual\" val=\"2\"/>"
				+ "<customFilter operator=\"notEqual\" val=\"5\"/>"));
		assertTrue(xml, xml.contains("<top10 top=\"0\" val=\"3\" filterVal=\"1.5\"/>"));
	}
}
