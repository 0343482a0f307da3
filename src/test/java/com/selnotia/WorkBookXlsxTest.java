/*
 * Tests the .xlsx path. makeXlsx uses POI's XSSF classes to build a two-sheet book with values,
 * error and inline-string cells, a styled cell, a merge, sizes, an array formula, a link, a note,
 * a validation, two conditional formats, print setup, and book- and sheet-scoped names.
 * readXlsxFillsTheModel checks what readXLSX puts in the model. writeXlsxRoundTrip writes that
 * model with writeXLSX and checks the bytes both with readXLSX and with POI. readXlsxErrors covers
 * a missing file, non-zip input and a damaged pivot cache.
 */
package com.selnotia;

import static org.junit.Assert.*;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

import org.apache.poi.common.usermodel.HyperlinkType;
import org.apache.poi.ss.SpreadsheetVersion;
import org.apache.poi.ss.usermodel.*;
import org.apache.poi.ss.util.AreaReference;
import org.apache.poi.ss.util.CellAddress;
import org.apache.poi.ss.util.CellRangeAddress;
import org.apache.poi.ss.util.CellRangeAddressList;
import org.apache.poi.ss.util.CellReference;
import org.apache.poi.xssf.usermodel.*;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * .xlsx files through WorkBook.readXLSX (ML) and writeXLSX (QL), with inputs made by POI.
 */
public class WorkBookXlsxTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * Writes wb to file, closing the stream even if writing fails.
	 */
	private static void save(XSSFWorkbook wb, File file) throws Exception {
		try (OutputStream o = new FileOutputStream(file)) {
			wb.write(o);
		}
	}

	/** sheet Data: values, errors, a styled cell, merge, sizes, link, note, validation, rules, print setup, array */
	private File makeXlsx() throws Exception {
		XSSFWorkbook wb = new XSSFWorkbook();
		XSSFSheet s = wb.createSheet("Data");
		Row r = s.createRow(0);
		r.createCell(0).setCellValue("hello");
		r.createCell(1).setCellValue(2.5);
		r.createCell(2).setCellFormula("B1*4");
		r.createCell(3).setCellErrorValue(FormulaError.NA.getCode());
		r.createCell(4).setCellErrorValue(FormulaError.NULL.getCode());
		// Marks the cell as an inline string on its underlying CTCell and stores the text there, a
		// cell form the reader must handle besides shared strings.
		XSSFCell inline = (XSSFCell) r.createCell(6);
		inline.getCTCell().setT(org.openxmlformats.schemas.spreadsheetml.x2006.main.STCellType.INLINE_STR);
		inline.getCTCell().addNewIs().setT("inline");
		CellStyle st = wb.createCellStyle();
		Font f = wb.createFont();
		f.setBold(true);
		f.setFontHeightInPoints((short) 14);
		st.setFont(f);
		st.setAlignment(HorizontalAlignment.CENTER);
		st.setVerticalAlignment(VerticalAlignment.TOP);
		st.setWrapText(true);
		st.setDataFormat(wb.createDataFormat().getFormat("0.000"));
		st.setFillForegroundColor(IndexedColors.YELLOW.getIndex());
		st.setFillPattern(FillPatternType.SOLID_FOREGROUND);
		st.setBorderBottom(BorderStyle.THICK); // POI writes this border without its other sides
		st.setBottomBorderColor(IndexedColors.RED.getIndex());
		r.getCell(1).setCellStyle(st);
		s.createRow(1).createCell(0).setCellValue("merged");
		// A2:B3 is merged; column A is 20 characters wide in units of 1/256 character, and row 2
		// is 600 twips high.
		s.addMergedRegion(new CellRangeAddress(1, 2, 0, 1));
		s.setColumnWidth(0, 20 * 256);
		s.getRow(1).setHeight((short) 600);
		// F1:F2 shares one array formula, so the reader must report B1:B2*2 for F2 (row 1, column
		// 5) as well.
		s.setArrayFormula("B1:B2*2", CellRangeAddress.valueOf("F1:F2"));
		Hyperlink h = wb.getCreationHelper().createHyperlink(HyperlinkType.URL);
		h.setAddress("http://example.com/");
		r.getCell(0).setHyperlink(h);
		ClientAnchor an = wb.getCreationHelper().createClientAnchor();
		an.setCol1(1); an.setRow1(1); an.setCol2(3); an.setRow2(4);
		// The note's anchor spans B2:D5 while the note itself is attached to B1.
		Comment c = s.createDrawingPatriarch().createCellComment(an);
		c.setString(new XSSFRichTextString("a note"));
		c.setAuthor("me");
		r.getCell(1).setCellComment(c);
		DataValidationHelper dvh = s.getDataValidationHelper();
		// A6 (row 5, column 0) gets an integer rule between 1 and 10.
		s.addValidationData(dvh.createValidation(dvh.createIntegerConstraint(
			DataValidationConstraint.OperatorType.BETWEEN, "1", "10"), new CellRangeAddressList(5, 5, 0, 0)));
		SheetConditionalFormatting scf = s.getSheetConditionalFormatting();
		ConditionalFormattingRule rule = scf.createConditionalFormattingRule(ComparisonOperator.GT, "5");
		rule.createFontFormatting().setFontStyle(false, true);
		scf.addConditionalFormatting(new CellRangeAddress[] { CellRangeAddress.valueOf("B1:B10") }, rule);
		// The icon set rule on C1:C10 must come back with its icon-only flag.
		ConditionalFormattingRule icons = scf.createConditionalFormattingRule(IconMultiStateFormatting.IconSet.GYR_3_ARROW);
		icons.getMultiStateFormatting().setIconOnly(true);
		scf.addConditionalFormatting(new CellRangeAddress[] { CellRangeAddress.valueOf("C1:C10") }, icons);
		s.getPrintSetup().setLandscape(true);
		s.getPrintSetup().setPaperSize(PrintSetup.A4_PAPERSIZE);
		s.setMargin(Sheet.LeftMargin, 1.25);
		s.getHeader().setCenter("Head");
		wb.createSheet("Second").createRow(2).createCell(1).setCellFormula("Data!B1+1");
		// Three names are defined: a book-scoped Total on Data!B1, a Local on sheet 1, and a
		// second Total scoped to sheet 1 on Second!B3, so the same text resolves differently by
		// sheet.
		Name n = wb.createName();
		n.setNameName("Total");
		n.setRefersToFormula("Data!$B$1");
		n = wb.createName();
		n.setNameName("Local");
		n.setSheetIndex(1);
		n.setRefersToFormula("Second!$B$3");
		n = wb.createName();
		n.setSheetIndex(1);
		n.setNameName("Total");
		n.setRefersToFormula("Second!$B$3");
		wb.setPrintArea(0, "$A$1:$C$5");
		// Stores computed results: C1 = 10 and Second!B3 = 3.5.
		wb.getCreationHelper().createFormulaEvaluator().evaluateAll();
		File file = tmp.newFile("in.xlsx");
		save(wb, file);
		return file;
	}

	@Test
	public void readXlsxFillsTheModel() throws Exception {
		WorkBook w = new WorkBook();
		w.readXLSX(makeXlsx().getPath());
		assertEquals("Second", w.getSheetName(1));
		assertEquals("hello", w.getText(0, 0));
		assertEquals("B1*4", w.getFormula(0, 2));
		assertEquals(10, w.getNumber(0, 2), 0);
		assertEquals("#N/A", w.getText(0, 3));
		assertEquals("#NULL!", w.getText(0, 4));
		assertEquals("inline", w.getText(0, 6));
		assertEquals("2.500", w.getFormattedText(0, 1));
		assertEquals("B1:B2*2", w.getFormula(1, 5));
		assertTrue(w.getRangeStyle(0, 1, 0, 1).I().isFontBold());
		assertEquals(1, w.getRangeStyle(0, 1, 0, 1).I().getPattern());
		// Column width and row height keep the units POI used when writing them.
		assertEquals(20 * 256, w.getColWidth(0));
		assertEquals(600, w.getRowHeight(1));
		assertEquals("Data!$B$1", w.getDefinedName("Total"));
		// Local is the name at index 1 and is scoped to Second, so it is reported with its sheet
		// as prefix.
		assertEquals("Second!Local", w.getDefinedName(1));
		assertEquals("Data!$A$1:$C$5", w.getPrintArea());
		assertTrue(w.isPrintLandscape());
		// Paper size 9 is the value of POI's A4_PAPERSIZE, which the round trip checks by name.
		assertEquals(9, w.getPrintPaperSize());
		assertEquals(1.25, w.getPrintLeftMargin(), 0);
		// The centre header is returned with the &C section code in front of its text.
		assertEquals("&CHead", w.getPrintHeader());
		assertEquals("http://example.com/", w.getHyperlink(0, 0).I().getHyperlink().getPath());
		J.C_2 note = (J.C_2) w.getComment(0, 1).I();
		assertEquals("me", note.getAuthor());
		assertEquals("a note", note.getText());
		assertEquals(com.selnotia.ss.GD.eInteger, w.getValidation(5, 0).I().getType());
		assertEquals("10", w.getValidation(5, 0).I().getFormula2(5, 0));
		// Selecting C1 picks only the formats that cover it, so index 0 is the icon set on C1:C10,
		// not the B1:B10 rule.
		w.setSelection(0, 2, 0, 2);
		assertTrue(w.getConditionalFormats()[0].I().getIconSet().isShowIconOnly());
		w.setSheet(1);
		assertEquals(3.5, w.getNumber(2, 1), 0);
		// on its sheet, a name of the sheet's own goes before a book name of the same text
		w.setFormula(3, 1, "Total*2");
		// On sheet 1, Total means Second!B3 = 3.5, so B4 is 3.5 * 2 = 7, whereas the book-scoped
		// Data!B1 = 2.5 would give 5; getFormulaRange also names sheet 1.
		assertEquals(7, w.getNumber(3, 1), 0);
		assertEquals(1, w.getFormulaRange("Total").getSheet());
	}

	@Test
	public void writeXlsxRoundTrip() throws Exception {
		WorkBook w = new WorkBook();
		w.readXLSX(makeXlsx().getPath());
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		w.writeXLSX(bytes);
		WorkBook back = new WorkBook();
		back.readXLSX(new ByteArrayInputStream(bytes.toByteArray()));
		assertEquals("#N/A", back.getText(0, 3));
		assertEquals("Second!Local", back.getDefinedName(1));
		assertEquals("a note", ((J.C_2) back.getComment(0, 1).I()).getText());
		back.setSheet(1);
		assertEquals("Data!B1+1", back.getFormula(2, 1));
		assertEquals(3.5, back.getNumber(2, 1), 0);

		// POI reopens the same bytes to check what was written, not only what the model reads
		// back.
		try (XSSFWorkbook x = new XSSFWorkbook(new ByteArrayInputStream(bytes.toByteArray()))) {
			XSSFSheet s = x.getSheetAt(0);
			assertEquals("Second", x.getSheetName(1));
			assertEquals("B1*4", s.getRow(0).getCell(2).getCellFormula());
			assertEquals("#NULL!", s.getRow(0).getCell(4).getErrorCellString());
			XSSFCell array = s.getRow(0).getCell(5);
			assertTrue(array.isPartOfArrayFormulaGroup());
			assertEquals("F1:F2", array.getArrayFormulaRange().formatAsString());
			XSSFCellStyle st = s.getRow(0).getCell(1).getCellStyle();
			assertTrue(st.getFont().getBold());
			assertEquals(14, st.getFont().getFontHeightInPoints());
			assertEquals("0.000", st.getDataFormatString());
			assertEquals(HorizontalAlignment.CENTER, st.getAlignment());
			assertEquals(VerticalAlignment.TOP, st.getVerticalAlignment());
			assertTrue(st.getWrapText());
			assertEquals(FillPatternType.SOLID_FOREGROUND, st.getFillPattern());
			assertEquals(IndexedColors.YELLOW.getIndex(), st.getFillForegroundColor());
			// The bottom border keeps its thick style and red colour even though the input had no
			// other sides.
			assertEquals(BorderStyle.THICK, st.getBorderBottom());
			assertEquals(IndexedColors.RED.getIndex(), st.getBottomBorderColor());
			assertEquals("A2:B3", s.getMergedRegion(0).formatAsString());
			assertEquals(20 * 256, s.getColumnWidth(0));
			assertEquals(600, s.getRow(1).getHeight());
			assertEquals("http://example.com/", s.getHyperlink(0, 0).getAddress());
			assertEquals("a note", s.getCellComment(new CellAddress(0, 1)).getString().getString());
			assertEquals("10", s.getDataValidations().get(0).getValidationConstraint().getFormula2());
			XSSFSheetConditionalFormatting cf = s.getSheetConditionalFormatting();
			// Both conditional formats survive in order: the GT 5 rule first, the icon-only set
			// second.
			assertEquals(2, cf.getNumConditionalFormattings());
			assertEquals("5", cf.getConditionalFormattingAt(0).getRule(0).getFormula1());
			assertTrue(cf.getConditionalFormattingAt(1).getRule(0).getMultiStateFormatting().isIconOnly());
			assertTrue(s.getPrintSetup().getLandscape());
			assertEquals(PrintSetup.A4_PAPERSIZE, s.getPrintSetup().getPaperSize());
			assertEquals("Head", s.getHeader().getCenter());
			assertEquals("Data!$A$1:$C$5", x.getPrintArea(0));
			// Local keeps its scope on sheet 1 in the written file.
			assertEquals(1, x.getName("Local").getSheetIndex());
		}
	}

	@Test
	public void readXlsxErrors() throws Exception {
		try {
			new WorkBook().readXLSX(new File(tmp.getRoot(), "none.xlsx").getPath());
			fail();
		} catch (java.io.FileNotFoundException e) {
		}
		try {
			// Bytes that are not a zip archive fail with ZipException.
			new WorkBook().readXLSX(new ByteArrayInputStream("not a workbook".getBytes()));
			fail();
		} catch (java.util.zip.ZipException e) {
		}
		// a pivot cache that cannot be read is dropped, and the sheets are still read
		XSSFWorkbook wb = new XSSFWorkbook();
		// Fills Data with headers k and v in row 1 and the values 1 and 2 in B2 and B3, which the
		// pivot table on sheet Pivot uses as its source.
		XSSFSheet s = wb.createSheet("Data");
		for (int i = 0; i < 3; i++) {
			s.createRow(i).createCell(0).setCellValue(i == 0 ? "k" : "a");
			if (i == 0)
				s.getRow(i).createCell(1).setCellValue("v");
			else
				s.getRow(i).createCell(1).setCellValue(i);
		}
		wb.createSheet("Pivot").createPivotTable(new AreaReference("A1:B3", SpreadsheetVersion.EXCEL2007),
			new CellReference("A3"), s).addRowLabel(0);
		ByteArrayOutputStream good = new ByteArrayOutputStream();
		wb.write(good);
		ByteArrayOutputStream bad = new ByteArrayOutputStream();
		try (ZipInputStream in = new ZipInputStream(new ByteArrayInputStream(good.toByteArray()));
				ZipOutputStream out = new ZipOutputStream(bad)) {
			// Copies each zip entry unchanged except the pivot cache definition, which is replaced
			// by an empty element carrying only its namespace.
			for (ZipEntry e; (e = in.getNextEntry()) != null;) {
				out.putNextEntry(new ZipEntry(e.getName()));
				if (e.getName().endsWith("pivotCacheDefinition1.xml"))
					out.write("<pivotCacheDefinition xmlns=\"http://schemas.openxmlformats.org/spreadsheetml/2006/main\"/>".getBytes());
				else
					in.transferTo(out);
			}
		}
		WorkBook w = new WorkBook();
		w.readXLSX(new ByteArrayInputStream(bad.toByteArray()));
		assertEquals("Pivot", w.getSheetName(1));
		// B3 of Data (row 2, column 1) still holds 2, so the sheets were read despite the broken
		// cache.
		assertEquals(2, w.getNumber(2, 1), 0);
	}
}
