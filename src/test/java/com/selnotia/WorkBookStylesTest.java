/*
 * Checks cell styling in WorkBook through RangeStyle and the colour palette. A style is read for a
 * range, changed, and applied back to a range or to the selection. It is then checked in .xlsx and
 * .xls files opened with Apache POI, and in books read back. The first test starts from a .xls
 * built with POI, to show that applying one attribute leaves every other attribute of each cell as
 * it was.
 */
package com.selnotia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.ss.usermodel.BorderStyle;
import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.CellStyle;
import org.apache.poi.ss.usermodel.FillPatternType;
import org.apache.poi.ss.usermodel.Font;
import org.apache.poi.ss.usermodel.HorizontalAlignment;
import org.apache.poi.ss.usermodel.IndexedColors;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.VerticalAlignment;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.ss.usermodel.WorkbookFactory;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** Range styles (RangeStyle over ss.HC) and palette entries through the WorkBook facade. */
public class WorkBookStylesTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/** A1 with font, alignment, borders, fill and number format; B2 a plain number. */
	private File styledXls() throws Exception {
		File f = tmp.newFile("src.xls");
		// Both resources close at the end of the block, after write has filled the file.
		try (HSSFWorkbook x = new HSSFWorkbook(); OutputStream o = new FileOutputStream(f)) {
			Sheet s = x.createSheet("S");
			CellStyle st = x.createCellStyle();
			Font font = x.createFont();
			font.setBold(true);
			font.setFontName("Courier New");
			font.setColor(IndexedColors.RED.getIndex());
			st.setFont(font);
			st.setAlignment(HorizontalAlignment.RIGHT);
			st.setVerticalAlignment(VerticalAlignment.TOP);
			st.setBorderTop(BorderStyle.THICK);
			st.setBorderLeft(BorderStyle.DASHED);
			st.setFillPattern(FillPatternType.SOLID_FOREGROUND);
			st.setFillForegroundColor(IndexedColors.YELLOW.getIndex());
			// The data format is registered in the book, and its index is stored in the style.
			st.setDataFormat(x.createDataFormat().getFormat("0.000"));
			Cell c = s.createRow(0).createCell(0);
			c.setCellValue(3.14159);
			c.setCellStyle(st);
			s.createRow(1).createCell(1).setCellValue(2.5);
			x.write(o);
		}
		return f;
	}

	/**
	 * The row and cell must exist, since POI's getRow and getCell return null for absent ones.
	 */
	private static CellStyle style(Workbook w, int row, int col) {
		return w.getSheetAt(0).getRow(row).getCell(col).getCellStyle();
	}

	/** the job: the style of the selection with a vertical alignment, set on a range, kept in both files */
	@Test
	public void rangeStyleSetsVerticalAlignmentAndKeepsEachCellsFormat() throws Exception {
		WorkBook wb = new WorkBook();
		wb.read(styledXls().getPath());
		// Takes the style of the current selection and changes only its vertical alignment, to
		// code 1 (centre, as the checks below show).
		RangeStyle rs = wb.getRangeStyle();
		rs.setVerticalAlignment((short) 1);
		// Across A1:B2, only the changed attribute is applied to each cell. A1 keeps its font,
		// alignment, borders, fill and format, and B2 gets centre alignment but none of A1's
		// attributes.
		wb.setRangeStyle(rs, 0, 0, 1, 1);
		File xlsx = tmp.newFile("out.xlsx"), xls = tmp.newFile("out.xls");
		wb.writeXLSX(xlsx.getPath());
		wb.write(xls.getPath());
		for (File f : new File[] { xlsx, xls })
			try (Workbook w = WorkbookFactory.create(f)) {
				CellStyle a1 = style(w, 0, 0), b2 = style(w, 1, 1);
				Font font = w.getFontAt(a1.getFontIndex());
				assertTrue(f.getName(), font.getBold());
				assertEquals("Courier New", font.getFontName());
				assertEquals(IndexedColors.RED.getIndex(), font.getColor());
				assertEquals(HorizontalAlignment.RIGHT, a1.getAlignment());
				assertEquals(BorderStyle.THICK, a1.getBorderTop());
				assertEquals(BorderStyle.DASHED, a1.getBorderLeft());
				assertEquals(FillPatternType.SOLID_FOREGROUND, a1.getFillPattern());
				assertEquals(IndexedColors.YELLOW.getIndex(), a1.getFillForegroundColor());
				assertEquals("0.000", a1.getDataFormatString());
				assertEquals(VerticalAlignment.CENTER, a1.getVerticalAlignment());
				assertEquals(VerticalAlignment.CENTER, b2.getVerticalAlignment());
				assertEquals(false, w.getFontAt(b2.getFontIndex()).getBold());
				assertEquals(BorderStyle.NONE, b2.getBorderTop());
			}
		WorkBook back = new WorkBook();
		back.readXLSX(xlsx.getPath());
		// 3.14159 under "0.000" rounds to 3.142.
		assertEquals("3.142", back.getFormattedText(0, 0));
		assertEquals("2.5", back.getFormattedText(1, 1));
	}

	/** codes 0 top, 1 center, 2 bottom (as ML reads them); the selection overload styles the selection only */
	@Test
	public void verticalCodesAndSelection() throws Exception {
		WorkBook wb = new WorkBook();
		for (int c = 0; c < 4; c++)
			wb.setNumber(0, c, c);
		// Each pass selects the single cell in column code and sets that code there; D1 is left
		// alone.
		for (short code = 0; code < 3; code++) {
			wb.setSelection(0, code, 0, code);
			RangeStyle rs = wb.getRangeStyle();
			rs.setVerticalAlignment(code);
			wb.setRangeStyle(rs);
		}
		File xlsx = tmp.newFile("v.xlsx"), xls = tmp.newFile("v.xls");
		wb.writeXLSX(xlsx.getPath());
		WorkBook back = new WorkBook();
		back.readXLSX(xlsx.getPath());
		// The .xlsx is read and written again as .xls, so the codes pass through both formats.
		back.write(xls.getPath());
		VerticalAlignment[] want = { VerticalAlignment.TOP, VerticalAlignment.CENTER, VerticalAlignment.BOTTOM,
			VerticalAlignment.BOTTOM };
		try (Workbook w = WorkbookFactory.create(xls)) {
			for (int c = 0; c < 4; c++)
				assertEquals("column " + c, want[c], style(w, 0, c).getVerticalAlignment());
		}
	}

	/** entry i of the API is palette index 8 + i, read and written alike, kept in both files */
	@Test
	public void paletteEntries() throws Exception {
		WorkBook wb = new WorkBook();
		// Entry 2 starts as pure red and entry 3 as pure green; setting entry 2 leaves entry 3
		// unchanged.
		assertEquals(0xFF0000, wb.getPaletteEntry(2));
		wb.setPaletteEntry(2, 0x12, 0x34, 0x56);
		assertEquals(0x123456, wb.getPaletteEntry(2));
		assertEquals(0x00FF00, wb.getPaletteEntry(3));
		File xlsx = tmp.newFile("p.xlsx"), xls = tmp.newFile("p.xls");
		wb.writeXLSX(xlsx.getPath());
		wb.write(xls.getPath());
		try (HSSFWorkbook w = (HSSFWorkbook) WorkbookFactory.create(xls)) {
			// API entry 2 is palette index 8 + 2 = 10 in the .xls, and the triplet holds red,
			// green and blue in that order.
			short[] rgb = w.getCustomPalette().getColor(10).getTriplet();
			assertEquals(0x12, rgb[0]);
			assertEquals(0x56, rgb[2]);
		}
		WorkBook a = new WorkBook(), b = new WorkBook();
		a.readXLSX(xlsx.getPath());
		b.read(xls.getPath());
		assertEquals(0x123456, a.getPaletteEntry(2));
		assertEquals(0x123456, b.getPaletteEntry(2));
	}

	/** font, fill, alignment, wrap and number format set through RangeStyle, kept in both files */
	@Test
	public void rangeStyleProperties() throws Exception {
		WorkBook wb = new WorkBook();
		wb.setNumber(0, 2, 0.5);
		RangeStyle rs = wb.getRangeStyle(0, 0, 0, 2);
		rs.setFontBold(true);
		rs.setFontItalic(true);
		// Sets pattern 1, a blue foreground, horizontal code 2 and a percent format, all on A1:C1.
		rs.setPattern((short) 1);
		rs.setFG(IndexedColors.BLUE.getIndex());
		rs.setHorizontalAlignment((short) 2);
		rs.setWordWrap(true);
		rs.setValueFormat("0.00%");
		wb.setRangeStyle(rs, 0, 0, 0, 2);
		// 0.5 under "0.00%" shows as 50.00%.
		assertEquals("50.00%", wb.getFormattedText(0, 2));
		File xlsx = tmp.newFile("r.xlsx"), xls = tmp.newFile("r.xls");
		wb.writeXLSX(xlsx.getPath());
		wb.write(xls.getPath());
		for (File f : new File[] { xlsx, xls }) {
			try (Workbook w = WorkbookFactory.create(f)) {
				CellStyle c1 = style(w, 0, 2);
				assertTrue(f.getName(), w.getFontAt(c1.getFontIndex()).getItalic());
				assertEquals(IndexedColors.BLUE.getIndex(), c1.getFillForegroundColor());
				// Horizontal code 2 comes out as centre.
				assertEquals(HorizontalAlignment.CENTER, c1.getAlignment());
				assertTrue(c1.getWrapText());
				assertEquals("0.00%", c1.getDataFormatString());
			}
			WorkBook back = new WorkBook();
			// Read back through WorkBook, the style of A1:C1 gives the same pattern code and
			// foreground index for both formats.
			back.read(f.getPath());
			RangeStyle b = back.getRangeStyle(0, 0, 0, 2);
			assertTrue(b.isFontBold() && b.isFontItalic());
			assertEquals(1, b.getPattern());
			assertEquals(IndexedColors.BLUE.getIndex(), b.getFG());
			assertEquals("50.00%", back.getFormattedText(0, 2));
		}
	}
}
