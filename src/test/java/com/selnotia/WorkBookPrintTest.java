/*
 * Tests that print settings of the active sheet, set through WorkBook, read back unchanged:
 * directly, and after the book is written as .xlsx and as .xls and read again. settings joins
 * every setting into one string, so a single comparison covers them all. Print areas and titles
 * are compared separately because the .xls readback gives them in another form. Other tests check
 * how header sections map into an .xls header, that print areas stay with their sheet, and that
 * out-of-range scales and page counts are refused.
 */
package com.selnotia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import java.io.File;

import org.apache.poi.ss.usermodel.Header;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.ss.usermodel.WorkbookFactory;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** Print settings of a sheet through the WorkBook facade, and in both file formats. */
public class WorkBookPrintTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/** wb written as .xlsx and as .xls, and each read back: { from .xlsx, from .xls } */
	static WorkBook[] writtenAndRead(WorkBook wb, TemporaryFolder tmp) throws Exception {
		// The file names are fixed, so a second call with the same folder fails in newFile because
		// the files already exist.
		File xlsx = tmp.newFile("rt.xlsx"), xls = tmp.newFile("rt.xls");
		wb.writeXLSX(xlsx.getPath());
		// write gives the .xls form, and read below reads it back.
		wb.write(xls.getPath());
		WorkBook a = new WorkBook(), b = new WorkBook();
		a.readXLSX(xlsx.getPath());
		b.read(xls.getPath());
		return new WorkBook[] { a, b };
	}

	private static String settings(WorkBook w) throws Exception {
		// Fields come in a fixed order: header, footer, six margins, paper, scale and fit pages,
		// page numbering, seven flags, copies. The flags are joined with no separator.
		return w.getPrintHeader() + "|" + w.getPrintFooter() + "|" + w.getPrintHeaderMargin() + "," + w.getPrintFooterMargin()
			+ "," + w.getPrintTopMargin() + "," + w.getPrintBottomMargin() + "," + w.getPrintLeftMargin() + ","
			+ w.getPrintRightMargin() + "|paper " + w.getPrintPaperSize() + "|scale " + w.getPrintScale() + " fit "
			+ w.isPrintScaleFitToPage() + " " + w.getPrintScaleFitHPages() + "x" + w.getPrintScaleFitVPages() + "|auto "
			+ w.isPrintAutoPageNumbering() + " from " + w.getPrintStartPageNumber() + "|" + w.isPrintRowColHeading()
			+ w.isPrintGridLines() + w.isPrintVCenter() + w.isPrintHCenter() + w.isPrintLandscape() + w.isPrintLeftToRight()
			+ w.isPrintNoColor() + "|copies " + w.getPrintNumberOfCopies();
	}

	/** the job: every setting of the active sheet, as set and after writeXLSX/readXLSX and write/read */
	@Test
	public void printSettingsSurviveBothFiles() throws Exception {
		WorkBook wb = new WorkBook();
		for (int r = 0; r < 20; r++)
			wb.setNumber(r, 0, r);
		wb.setPrintHeader("&LLeft&CMid&RRight");
		wb.setPrintFooter("&CPage &P");
		wb.setPrintHeaderMargin(0.4);
		wb.setPrintFooterMargin(0.35);
		wb.setPrintTopMargin(1.1);
		wb.setPrintBottomMargin(1.2);
		wb.setPrintLeftMargin(0.6);
		wb.setPrintRightMargin(0.65);
		wb.setPrintPaperSize((short) 9);
		wb.setPrintScale(80);
		wb.setPrintScaleFitToPage(true);
		wb.setPrintScaleFitHPages(2);
		wb.setPrintScaleFitVPages(3);
		wb.setPrintAutoPageNumbering(false);
		wb.setPrintStartPageNumber(5);
		wb.setPrintRowColHeading(true);
		wb.setPrintGridLines(true);
		wb.setPrintVCenter(true);
		wb.setPrintHCenter(true);
		wb.setPrintLandscape(true);
		wb.setPrintLeftToRight(true);
		wb.setPrintNoColor(true);
		wb.setPrintNumberOfCopies(3);
		// the area before titles of rows and columns (POI refuses to add rows to titles after an area)
		wb.setPrintArea("$A$1:$D$10");
		wb.setPrintTitles("$A:$A,$1:$2");
		String want = "&LLeft&CMid&RRight|&CPage &P|0.4,0.35,1.1,1.2,0.6,0.65|paper 9|scale 80 fit true 2x3"
			+ "|auto false from 5|truetruetruetruetruetruetrue|copies 3";
		assertEquals(want, settings(wb));
		assertEquals("$A$1:$D$10", wb.getPrintArea());
		// Titles are compared as the book returns them, not as typed, against the .xlsx readback.
		String titles = wb.getPrintTitles();

		WorkBook[] back = writtenAndRead(wb, tmp);
		WorkBook a = back[0], b = back[1];
		assertEquals(want, settings(a));
		assertEquals("$A$1:$D$10", a.getPrintArea());
		assertEquals(titles, a.getPrintTitles());
		assertEquals(want, settings(b));
		assertEquals("Sheet1!$A$1:$D$10", b.getPrintArea());
		// The .xls readback adds the sheet name and gives the row titles as rows 1-2 across all
		// 256 columns, A to IV.
		assertEquals("Sheet1!A:A,Sheet1!$A$1:$IV$2", b.getPrintTitles());
	}

	/** header sections go to their parts of an .xls header; a text without codes is centred */
	@Test
	public void headerSectionsInXls() throws Exception {
		WorkBook wb = new WorkBook();
		wb.setNumber(0, 0, 1);
		// &L and &R open the left and right sections, leaving the centre empty.
		wb.setPrintHeader("&LLeft&RRight");
		wb.setPrintFooter("Plain");
		File xls = tmp.newFile("h.xls");
		wb.write(xls.getPath());
		try (Workbook w = WorkbookFactory.create(xls)) {
			Sheet s = w.getSheetAt(0);
			Header h = s.getHeader();
			assertEquals("Left", h.getLeft());
			assertEquals("", h.getCenter());
			assertEquals("Right", h.getRight());
			assertEquals("Plain", s.getFooter().getCenter());
		}
	}

	/** print areas belong to their sheet (also in files); "" removes one; bad scales are refused */
	@Test
	public void areasPerSheetAndLimits() throws Exception {
		WorkBook wb = new WorkBook();
		wb.setNumSheets(2);
		wb.setSheet(0);
		wb.setPrintArea("$A$1:$B$2");
		wb.setSheet(1);
		wb.setPrintArea("$C$3:$D$4");
		File xlsx = tmp.newFile("a.xlsx");
		wb.writeXLSX(xlsx.getPath());
		WorkBook a = new WorkBook();
		a.readXLSX(xlsx.getPath());
		a.setSheet(0);
		assertEquals("$A$1:$B$2", a.getPrintArea());
		a.setSheet(1);
		assertEquals("$C$3:$D$4", a.getPrintArea());
		// The empty string removes the area on sheet 1 only; sheet 0 keeps its own.
		a.setPrintArea("");
		assertNull(a.getPrintArea());
		a.setSheet(0);
		assertEquals("$A$1:$B$2", a.getPrintArea());

		// A custom size given by width and height: the paper code reads 0, while the width and
		// height come back as given.
		wb.setPrintPaperSize(8000, 12000);
		assertEquals(0, wb.getPrintPaperSize());
		assertEquals(8000, wb.getPrintPaperWidth());
		assertEquals(12000, wb.getPrintPaperHeight());
		// 9 and 401 are each refused with an exception.
		for (int scale : new int[] { 9, 401 })
			try {
				wb.setPrintScale(scale);
				fail("scale " + scale);
			} catch (Exception expected) {
			}
		try {
			wb.setPrintScaleFitHPages(-1);
			fail("negative pages");
		} catch (Exception expected) {
		}
		// The refused calls leave the scale at 100, since it was never set successfully on this
		// book.
		assertEquals(100, wb.getPrintScale());
	}
}
