/*
 * Tests chart handling in WorkBook from start to finish. Charts are added, looked up by index,
 * removed and put on a chart sheet; the book is then written as .xlsx, checked with POI and read
 * back into a new WorkBook. A second test builds series from a link range in rows or columns, sets
 * the type, title and a series name, and checks them in POI's parsed chart and after reading back.
 * Chart counts and indices are per active sheet, so each readback check selects a sheet first.
 */
package com.selnotia;

import static org.junit.Assert.*;

import java.io.File;
import java.io.FileInputStream;

import org.apache.poi.xddf.usermodel.chart.XDDFLineChartData;
import org.apache.poi.xssf.usermodel.XSSFChart;
import org.apache.poi.xssf.usermodel.XSSFChartSheet;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class WorkBookChartsTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/** addChart, getChart, removeChart, getChartCount and addChartSheet, written and read back. */
	@Test
	public void chartsOfABook() throws Exception {
		WorkBook wb = new WorkBook();
		wb.setNumSheets(2);
		// A picture on the same sheet as the charts, so the counts below show that pictures and
		// charts are numbered separately.
		wb.addPicture(0, 5, 1, 1, new byte[] { (byte) 0x89, 'P', 'N', 'G', 13, 10, 26, 10 });
		wb.addChart(3, 1, 4, 6);
		wb.addChart(3, 8, 4, 6);
		assertEquals(2, wb.getChartCount());
		assertNotNull(wb.getChart(1));
		wb.removeChart(0);
		// the picture is no chart: indices count charts only
		assertEquals(1, wb.getChartCount());
		assertEquals(1, wb.getPictureCount());
		try {
			// After chart 0 is removed only index 0 remains, so index 1 throws instead of
			// returning null.
			wb.getChart(1);
			fail();
		} catch (Exception expected) {
		}
		// The chart sheet goes in at sheet index 1 while sheet 0 stays active, so the active count
		// is still 1.
		wb.addChartSheet(1);
		assertEquals(1, wb.getChartCount());
		File f = tmp.newFile("c.xlsx");
		wb.writeXLSX(f.getPath());
		try (XSSFWorkbook x = new XSSFWorkbook(new FileInputStream(f))) {
			assertEquals(1, x.getSheetAt(0).getDrawingPatriarch().getCharts().size());
			assertTrue(x.getSheetAt(1) instanceof XSSFChartSheet);
		}
		WorkBook rb = new WorkBook();
		rb.readXLSX(f.getPath());
		rb.setSheet(0);
		assertEquals(1, rb.getChartCount());
		rb.setSheet(1);
		assertEquals(1, rb.getChartCount());
	}

	/**
	 * The link range makes the series (a text row/column gives names and categories), and the
	 * series, categories and type go through the chart part (MC) and back (LC).
	 */
	@Test
	public void linkRangeAndChartPart() throws Exception {
		WorkBook z = new WorkBook();
		z.setText(0, 1, "S1");
		z.setText(0, 2, "S2");
		for (int r = 1; r < 4; r++) {
			z.setText(r, 0, "C" + r);
			z.setNumber(r, 1, r);
			z.setNumber(r, 2, r * 10);
		}
		ChartShape c = z.addChart(4, 1, 6, 10);
		// With series in rows, row 1 gives the categories B1:C1 and column A gives the names.
		// Series 0 is row 2, so series 2 is row 4, named by A4, and series 1 takes B3:C3.
		c.setLinkRange("A1:C4", true);
		assertEquals("Sheet1!$B$1:$C$1", c.getCategoryFormula());
		assertEquals("=Sheet1!$A$4", c.getSeriesName(2));
		assertEquals("Sheet1!$B$3:$C$3", c.getSeriesYValueFormula(1));
		// B2:C4 has no text row or column, so there are no categories or names, and by columns
		// series 1 is C2:C4.
		c.setLinkRange("B2:C4", false);
		assertNull(c.getCategoryFormula());
		assertNull(c.getSeriesName(1));
		assertEquals("Sheet1!$C$2:$C$4", c.getSeriesYValueFormula(1));
		c.setLinkRange("A1:C4", false);
		assertFalse(c.isSeriesInRows());
		try {
			// Text that is not a range throws TS, and the link range is null afterwards.
			c.setLinkRange("1+2", false);
			fail();
		} catch (com.selnotia.ss.TS expected) {
			assertNull(c.getLinkRange());
		}
		try {
			c.setChartType((short) 14);
			fail();
		} catch (Y.MC expected) {
		}
		c.setChartType((short) 1);
		c.setTitle("My chart");
		c.setSeriesName(0, "A & B");
		File f = tmp.newFile("l.xlsx");
		z.writeXLSX(f.getPath());
		try (XSSFWorkbook x = new XSSFWorkbook(new FileInputStream(f))) {
			XSSFChart ch = x.getSheetAt(0).getDrawingPatriarch().getCharts().get(0);
			assertEquals("My chart", ch.getTitleText().getString());
			// Type 1 comes back from POI as line chart data, holding both series of the by-column
			// A1:C4 range.
			assertTrue(ch.getChartSeries().get(0) instanceof XDDFLineChartData);
			assertEquals(2, ch.getChartSeries().get(0).getSeriesCount());
		}
		WorkBook r = new WorkBook();
		r.readXLSX(f.getPath());
		ChartShape rc = r.getChart(0);
		assertEquals(1, rc.getChartType());
		assertEquals("My chart", rc.getTitle());
		assertEquals("Sheet1!$A$2:$A$4", rc.getCategoryFormula());
		assertEquals("=Sheet1!$C$1", rc.getSeriesName(1));
		assertEquals("A & B", rc.getSeriesName(0));
		assertEquals("Sheet1!$C$2:$C$4", rc.getSeriesYValueFormula(1));
	}
}
