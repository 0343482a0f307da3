package com.selnotia;

import static org.junit.Assert.*;

import java.io.*;
import java.util.function.Consumer;

import org.apache.poi.ss.SpreadsheetVersion;
import org.apache.poi.ss.usermodel.DataConsolidateFunction;
import org.apache.poi.ss.util.*;
import org.apache.poi.xssf.usermodel.*;
import org.junit.*;
import org.junit.rules.TemporaryFolder;

/**
 * The facade defines no pivot fields (BookPivotRangeModel has no members), so the pivots here are
 * defined in the file: the book writes its data, POI adds a pivot table to that file, and the book
 * reads it back and lays the pivot out in its cells.
 */
public class WorkBookPivotTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	WorkBook pivot(String[][] data, String source, Consumer<XSSFPivotTable> fields) throws Exception {
		WorkBook wb = new WorkBook();
		for (int r = 0; r < data.length; r++)
			for (int c = 0; c < data[r].length; c++)
				if (data[r][c] != null)
					wb.setEntry(r, c, data[r][c]);
		File f = tmp.newFile();
		wb.writeXLSX(f.getPath());
		try (XSSFWorkbook x = new XSSFWorkbook(new FileInputStream(f))) {
			fields.accept(x.getSheetAt(0).createPivotTable(new AreaReference(source, SpreadsheetVersion.EXCEL2007),
					new CellReference("G3")));
			try (OutputStream out = new FileOutputStream(f)) {
				x.write(out);
			}
		}
		WorkBook back = new WorkBook();
		back.readXLSX(f.getPath());
		return back;
	}

	static String rows(WorkBook wb, int row1, int row2, int col1, int col2) throws Exception {
		StringBuilder b = new StringBuilder();
		for (int r = row1; r <= row2; r++) {
			b.append(r > row1 ? "\n" : "");
			for (int c = col1; c <= col2; c++)
				b.append(c > col1 ? "|" : "").append(wb.getText(r, c));
		}
		return b.toString();
	}

	@Test
	public void pivotOfRowColumnAndDataFields() throws Exception {
		WorkBook wb = pivot(new String[][] { { "Reg", "Prod", "Amt" }, { "East", "A", "10" }, { "West", "B", "5" },
				{ "East", "B", "7" }, { "West", "A", "1" }, { "East", "A", "3" } }, "A1:C6", p -> {
					p.addRowLabel(0);
					p.addColLabel(1);
					p.addColumnLabel(DataConsolidateFunction.SUM, 2, "S");
				});
		assertNotNull(wb.getPivotModel());
		assertEquals("S|Prod|\nReg|A|B", rows(wb, 2, 3, 6, 8));
		assertEquals("East|13|7|20\nWest|1|5|6\n|14|12|26", rows(wb, 4, 6, 6, 9));
		File g = tmp.newFile("p.xlsx");
		wb.writeXLSX(g.getPath());
		try (XSSFWorkbook x = new XSSFWorkbook(new FileInputStream(g))) {
			assertEquals(26, x.getSheetAt(0).getRow(6).getCell(9).getNumericCellValue(), 0);
		}
	}

	@Test
	public void dataFieldFunctionsAndItems() throws Exception {
		WorkBook wb = pivot(new String[][] { { "Reg", "Amt" }, { "East", "10" }, { "West", null }, { "east", "x" },
				{ "West", "4" }, { "EAST", "2.5" } }, "A1:B6", p -> {
					p.addRowLabel(0);
					p.addColumnLabel(DataConsolidateFunction.SUM, 1, "S");
					p.addColumnLabel(DataConsolidateFunction.COUNT, 1, "C");
					p.addColumnLabel(DataConsolidateFunction.COUNT_NUMS, 1, "N");
					p.addColumnLabel(DataConsolidateFunction.AVERAGE, 1, "A");
					p.addColumnLabel(DataConsolidateFunction.PRODUCT, 1, "P");
					p.addColumnLabel(DataConsolidateFunction.STD_DEV, 1, "D");
				});
		// items match without case; COUNT counts text too, a blank not at all
		assertEquals("Reg|S|C|N|A|P\nEast|12.5|3|2|6.25|25\nWest|4|1|1|4|4\n|16.5|4|3|5.5|100", rows(wb, 3, 6, 6, 11));
		assertEquals(5.3033, wb.getNumber(4, 12), 1e-4);
		assertEquals("#DIV/0!", wb.getText(5, 12));
		assertEquals(3.9686, wb.getNumber(6, 12), 1e-4);
		// a blank row item sorts after the others when the field is sorted ascending
		WorkBook blanks = pivot(new String[][] { { "Reg", "Amt" }, { "West", "1" }, { null, "2" }, { "East", "4" } }, "A1:B4", p -> {
			p.addRowLabel(0);
			p.addColumnLabel(DataConsolidateFunction.SUM, 1, "S");
			try (org.apache.xmlbeans.XmlCursor c = p.getCTPivotTableDefinition().getPivotFields().getPivotFieldArray(0).newCursor()) {
				c.setAttributeText(new javax.xml.namespace.QName("sortType"), "ascending");
			}
		});
		assertEquals("East|4\nWest|1\n|2\n|7", rows(blanks, 4, 7, 6, 7));
	}

	@Test
	public void subtotalsOfOuterRowItemsUnderAPageField() throws Exception {
		WorkBook wb = pivot(new String[][] { { "Reg", "Prod", "Cat", "Amt" }, { "East", "A", "k", "10" },
				{ "East", "B", "k", "5" }, { "West", "A", "m", "7" }, { "East", "A", "m", "1" } }, "A1:D5", p -> {
					p.addReportFilter(2);
					p.addRowLabel(0);
					p.addRowLabel(1);
					p.addColumnLabel(DataConsolidateFunction.MAX, 3, "M");
				});
		assertEquals("Cat", wb.getText(0, 6));
		assertEquals("Reg|Prod|", rows(wb, 3, 3, 6, 8));
		// outline form with subtotals at top (the file's defaults): East's subtotal row and its
		// items, then West's, then the grand total
		assertEquals("|10\nA|10\nB|5\n|7\nA|7\n|10", rows(wb, 4, 9, 7, 8));
		assertEquals("West", wb.getText(7, 6).trim());
	}
}
