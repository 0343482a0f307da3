/*
 * Tests the .xls path of WorkBook. makeXls builds a two-sheet workbook with POI's HSSF classes,
 * optionally encrypted, and the tests load it with read, change it, save it with write and reopen
 * the output with HSSFWorkbook. Password handling and the failures for missing, unreadable and
 * protected files are checked. So are comments, links, pictures, validations, conditional formats,
 * autofilter and zoom, in both directions.
 */
package com.selnotia;

import static org.junit.Assert.*;

import com.selnotia.ss.GD;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.InputStream;
import java.io.OutputStream;

import org.apache.poi.EncryptedDocumentException;
import org.apache.poi.common.usermodel.HyperlinkType;
import org.apache.poi.hssf.record.crypto.Biff8EncryptionKey;
import org.apache.poi.hssf.usermodel.DVConstraint;
import org.apache.poi.hssf.usermodel.HSSFClientAnchor;
import org.apache.poi.hssf.usermodel.HSSFComment;
import org.apache.poi.hssf.usermodel.HSSFDataValidation;
import org.apache.poi.hssf.usermodel.HSSFRichTextString;
import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.ss.usermodel.CellStyle;
import org.apache.poi.ss.usermodel.Font;
import org.apache.poi.ss.usermodel.HorizontalAlignment;
import org.apache.poi.ss.usermodel.Hyperlink;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.util.CellAddress;
import org.apache.poi.ss.util.CellRangeAddressList;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * .xls files through WorkBook.read/write (the engine's model filled from and written to POI).
 */
public class WorkBookXlsTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/** two sheets: Data!A1 text, B1 2.5 bold centred "0.000", C1 =B1*4; Second!B3 =Data!B1+1 */
	private File makeXls(String name, String password) throws Exception {
		HSSFWorkbook wb = new HSSFWorkbook();
		Sheet s = wb.createSheet("Data");
		Row r = s.createRow(0);
		r.createCell(0).setCellValue("hello");
		r.createCell(1).setCellValue(2.5);
		r.createCell(2).setCellFormula("B1*4");
		CellStyle st = wb.createCellStyle();
		Font f = wb.createFont();
		f.setBold(true);
		f.setFontName("Courier New");
		st.setFont(f);
		st.setAlignment(HorizontalAlignment.CENTER);
		st.setDataFormat(wb.createDataFormat().getFormat("0.000"));
		r.getCell(1).setCellStyle(st);
		wb.createSheet("Second").createRow(2).createCell(1).setCellFormula("Data!B1+1");
		// Stores computed results in the file: C1 is 2.5 * 4 = 10 and Second!B3 is 2.5 + 1 = 3.5.
		wb.getCreationHelper().createFormulaEvaluator().evaluateAll();
		File file = tmp.newFile(name);
		// POI's current-user password applies to each HSSF write on this thread, so it is cleared
		// in finally; a null password writes an unencrypted file.
		Biff8EncryptionKey.setCurrentUserPassword(password);
		try (OutputStream o = new FileOutputStream(file)) {
			wb.write(o);
		} finally {
			Biff8EncryptionKey.setCurrentUserPassword(null);
		}
		return file;
	}

	@Test
	public void readFillsTheModel() throws Exception {
		WorkBook w = new WorkBook();
		try (InputStream in = new FileInputStream(makeXls("a.xls", null))) {
			w.read(in);
		}
		assertEquals(2, w.getNumSheets());
		assertEquals("Second", w.getSheetName(1));
		assertEquals("hello", w.getText(0, 0));
		assertEquals("B1*4", w.getFormula(0, 2));
		assertEquals(10, w.getNumber(0, 2), 0);
		// B1 holds 2.5 with format 0.000, so its formatted text is 2.500.
		assertEquals("2.500", w.getFormattedText(0, 1));
		assertTrue(w.getRangeStyle(0, 1, 0, 1).I().isFontBold());
		// The extra argument selects sheet 1, so these getters read Second!B3 without changing the
		// current sheet.
		assertEquals("Data!B1+1", w.getFormula(2, 1, 1));
		assertEquals(3.5, w.getNumber(2, 1, 1), 0);
	}

	@Test
	public void readErrors() throws Exception {
		String enc = makeXls("p.xls", "pw").getPath();
		WorkBook w = new WorkBook();
		w.read(enc, "pw");
		assertEquals("hello", w.getText(0, 0));
		// A wrong password fails with an exception whose cause is POI's
		// EncryptedDocumentException, while reading with no password lets that exception through
		// unwrapped.
		try {
			new WorkBook().read(enc, "wrong");
			fail();
		} catch (Exception e) {
			assertTrue(e.getCause() instanceof EncryptedDocumentException);
		}
		try {
			new WorkBook().read(enc);
			fail();
		} catch (EncryptedDocumentException e) {
		}
		try {
			new WorkBook().read(new File(tmp.getRoot(), "none.xls").getPath());
			fail();
		} catch (java.io.FileNotFoundException e) {
		}
		// A file holding plain text must fail with an IOException.
		File junk = tmp.newFile("junk.xls");
		try (FileWriter fw = new FileWriter(junk)) {
			fw.write("not a workbook");
		}
		try {
			new WorkBook().read(junk.getPath());
			fail();
		} catch (java.io.IOException e) {
		}
	}

	@Test
	public void writeKeepsModelAndPassword() throws Exception {
		WorkBook w = new WorkBook();
		w.read(makeXls("a.xls", null).getPath());
		w.setText(3, 0, "new");
		// Only B1 is numeric in B1:B4, since A4 gets text and B2 to B4 are empty, so SUM gives
		// 2.5.
		w.setFormula(3, 2, "SUM(B1:B4)");
		w.setSheetName(1, "Zwei");
		File out = new File(tmp.getRoot(), "o.xls");
		w.write(out.getPath());
		try (HSSFWorkbook x = new HSSFWorkbook(new FileInputStream(out))) {
			assertEquals("Zwei", x.getSheetName(1));
			Sheet s = x.getSheetAt(0);
			assertEquals("new", s.getRow(3).getCell(0).getStringCellValue());
			assertEquals("SUM(B1:B4)", s.getRow(3).getCell(2).getCellFormula());
			assertEquals(2.5, s.getRow(3).getCell(2).getNumericCellValue(), 0);
			// B1's style must keep the bold Courier New font, centre alignment and 0.000 format
			// set in makeXls.
			CellStyle st = s.getRow(0).getCell(1).getCellStyle();
			assertTrue(x.getFontAt(st.getFontIndex()).getBold());
			assertEquals("Courier New", x.getFontAt(st.getFontIndex()).getFontName());
			assertEquals(HorizontalAlignment.CENTER, st.getAlignment());
			assertEquals("0.000", st.getDataFormatString());
			assertEquals("Data!B1+1", x.getSheetAt(1).getRow(2).getCell(1).getCellFormula());
		}
		File enc = new File(tmp.getRoot(), "e.xls");
		try (OutputStream o = new FileOutputStream(enc)) {
			// The two-argument write encrypts the stream, so POI refuses to open it without the
			// password.
			w.write(o, "secret");
		}
		try {
			new HSSFWorkbook(new FileInputStream(enc)).close();
			fail("opened without its password");
		} catch (EncryptedDocumentException e) {
		}
		WorkBook back = new WorkBook();
		back.read(enc.getPath(), "secret");
		assertEquals("new", back.getText(3, 0));
		try {
			// A path into a directory that does not exist fails with FileNotFoundException.
			w.write(new File(tmp.getRoot(), "no/such/dir.xls").getPath());
			fail();
		} catch (java.io.FileNotFoundException e) {
		}
	}

	/**
	 * Comments, links, pictures, validations, conditional formats, autofilter and zoom go to .xls
	 * and back; those of a file made by POI are read in.
	 */
	@Test
	public void objectsRoundTrip() throws Exception {
		WorkBook w = new WorkBook();
		// Sheet 0 gets a number, a comment, two links, a PNG picture, a decimal and a list
		// validation, a bold conditional format, an autofilter and a zoom of 150.
		w.setNumber(2, 3, 5);
		w.addComment(2, 1, "note", "Ann");
		w.addHyperlink(1, 5, 2, 2, "http://example.com/", 1, "tip");
		w.addHyperlink(5, 5, 1, 1, "Sheet1!A1", 0, null);
		byte[] png = WorkBookShapesTest.image("png");
		w.addPicture(7, 1, 2, 3, png);
		w.setSelection("E2:E4");
		DataValidation dv = w.CreateDataValidation();
		dv.setType(GD.eDecimal);
		dv.setFormula1("0.5");
		dv.setFormula2("2.5");
		w.setDataValidation(dv);
		w.setSelection("B2:C4");
		dv = w.CreateDataValidation();
		dv.setType(GD.eUser);
		dv.setFormula1("\"red,green\"");
		w.setDataValidation(dv);
		w.setSelection("D1:D5");
		ConditionFormat cf = w.CreateConditionFormat();
		cf.setOperator((short) 5);
		cf.setFormula1("2", 0, 3);
		RangeStyle fm = cf.getCellFormat();
		fm.setFontBold(true);
		cf.setCellFormat(fm);
		w.setConditionalFormats(new ConditionFormat[] { cf });
		// Rows 9 to 11 and columns 0 to 1 form A10:B12, which the .xls file holds as the
		// _FilterDatabase name.
		w.setSelection(9, 0, 11, 1);
		w.autoFilter();
		w.setViewScale(150);
		File out = new File(tmp.getRoot(), "objects.xls");
		w.write(out.getPath());
		try (HSSFWorkbook x = new HSSFWorkbook(new FileInputStream(out))) {
			HSSFSheet s = x.getSheetAt(0);
			assertEquals(5, s.getRow(2).getCell(3).getNumericCellValue(), 0);
			assertEquals("Ann", s.getCellComment(new CellAddress("B3")).getAuthor());
			assertEquals("tip", s.getHyperlink(1, 5).getLabel());
			// The second link targets a place in the book, so POI reads it as DOCUMENT rather than
			// URL.
			assertEquals(HyperlinkType.DOCUMENT, s.getHyperlink(5, 5).getType());
			assertArrayEquals(png, x.getAllPictures().get(0).getData());
			// Validation 0 in the file is the B2:C4 list, although it was set after the E2:E4
			// rule.
			assertArrayEquals(new String[] { "red", "green" }, s.getDataValidations().get(0).getConstraint().getExplicitListValues());
			assertTrue(s.getSheetConditionalFormatting().getConditionalFormattingAt(0).getRule(0).getFontFormatting().isBold());
			assertEquals("Sheet1!$A$10:$B$12", x.getName("_FilterDatabase").getRefersToFormula());
		}
		WorkBook b = new WorkBook();
		b.read(out.getPath());
		assertEquals("note", b.getComment(2, 1).I().getText());
		assertEquals(0, b.getHyperlink(1).I().getHyperlink().getType());
		assertArrayEquals(png, b.getPictureData(0));
		// C4 (row 3, column 2) is in the B2:C4 list, and E3 (row 2, column 4) is in the E2:E4
		// decimal rule with upper bound 2.5.
		assertEquals("\"red,green\"", b.getValidation(3, 2).getFormula1());
		assertEquals("2.5", b.getValidation(2, 4).getFormula2());
		b.setSelection("D1:D5");
		assertTrue(b.getConditionalFormats()[0].getCellFormat().isFontBold());
		assertEquals(150, b.getViewScale());
		// Saving the book read from .xls as .xlsx turns the _FilterDatabase name back into an
		// autofilter on A10:B12.
		File again = new File(tmp.getRoot(), "again.xlsx");
		b.writeXLSX(again.getPath());
		assertEquals("A10:B12", WorkBookDataToolsTest.sheetOf(again).getAutoFilter().getRef());

		// A second file is built by POI alone, with a comment anchored over B1:D4 but addressed to
		// A1, a URL link on A1 and a yes/no list on A2:A5. It checks that objects WorkBook did not
		// write are read in too.
		HSSFWorkbook m = new HSSFWorkbook();
		HSSFSheet s = m.createSheet("Made");
		HSSFComment c = s.createDrawingPatriarch().createCellComment(new HSSFClientAnchor(0, 0, 0, 0, (short) 1, 0, (short) 3, 3));
		c.setString(new HSSFRichTextString("by POI"));
		c.setAddress(0, 0);
		Hyperlink h = m.getCreationHelper().createHyperlink(HyperlinkType.URL);
		h.setAddress("https://poi.apache.org/");
		s.createRow(0).createCell(0).setHyperlink(h);
		s.addValidationData(new HSSFDataValidation(new CellRangeAddressList(1, 4, 0, 0),
			DVConstraint.createExplicitListConstraint(new String[] { "yes", "no" })));
		File made = new File(tmp.getRoot(), "made.xls");
		try (OutputStream o = new FileOutputStream(made)) {
			m.write(o);
		}
		WorkBook r = new WorkBook();
		r.read(made.getPath());
		assertEquals("by POI", r.getComment(0, 0).I().getText());
		assertEquals("https://poi.apache.org/", r.getHyperlink(0, 0).I().getHyperlink().getPath());
		// A3 (row 2, column 0) is in A2:A5, and the explicit list comes back as one quoted,
		// comma-joined formula.
		assertEquals("\"yes,no\"", r.getValidation(2, 0).getFormula1());
	}
}
