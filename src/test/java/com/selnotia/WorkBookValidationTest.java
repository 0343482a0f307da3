/*
 * Sets data validations and conditional formats on a selected range of a WorkBook, writes the book
 * with writeXLSX, then checks the file twice: once through POI's XSSFWorkbook and once by reading
 * it back with readXLSX. Cell getters take (row, column), so getValidation(3, 2) is C4. The
 * selection made before each create and set call decides which range the rule covers.
 */
package com.selnotia;

import static org.junit.Assert.*;

import com.selnotia.ss.GD;

import java.io.File;
import java.io.FileInputStream;

import org.apache.poi.ss.usermodel.ComparisonOperator;
import org.apache.poi.ss.usermodel.ConditionType;
import org.apache.poi.ss.usermodel.ConditionalFormatting;
import org.apache.poi.ss.usermodel.DataValidationConstraint.ValidationType;
import org.apache.poi.ss.usermodel.DataValidationConstraint.OperatorType;
import org.apache.poi.ss.usermodel.ConditionalFormattingRule;
import org.apache.poi.ss.usermodel.IndexedColors;
import org.apache.poi.xssf.usermodel.XSSFDataValidation;
import org.apache.poi.xssf.usermodel.XSSFSheet;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class WorkBookValidationTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * Validations cover the selection they were set on and go out and back with their rules; a
	 * list has no second formula.
	 */
	@Test
	public void dataValidation() throws Exception {
		WorkBook wb = new WorkBook();
		wb.setSelection("B2:B5");
		DataValidation list = wb.CreateDataValidation();
		// The list type takes its items as one quoted, comma-separated string, which POI later
		// reports as three explicit list values.
		list.setType(GD.eUser);
		list.setFormula1("\"red,green,blue\"");
		wb.setDataValidation(list);
		wb.setSelection("C2:C5");
		DataValidation dv = wb.CreateDataValidation();
		dv.setType(GD.eInteger);
		dv.setFormula1("1");
		dv.setFormula2("99");
		dv.setErrorBoxTitle("Range");
		dv.setErrorBoxText("1 to 99");
		wb.setDataValidation(dv);
		// assertSame shows that C4, inside C2:C5, resolves to the very object behind dv, while C6
		// lies outside every range and has none.
		assertSame(dv.I(), wb.getValidation(3, 2).I());
		assertNull(wb.getValidation(5, 2).I());
		File f = tmp.newFile("v.xlsx");
		wb.writeXLSX(f.getPath());
		try (XSSFWorkbook x = new XSSFWorkbook(new FileInputStream(f))) {
			// Index 0 in the file is the C2:C5 integer rule although it was set second, and index
			// 1 is the B2:B5 list; the assertions rely on this order.
			XSSFDataValidation v = x.getSheetAt(0).getDataValidations().get(0);
			assertEquals("C2:C5", v.getRegions().getCellRangeAddress(0).formatAsString());
			assertEquals(ValidationType.INTEGER, v.getValidationConstraint().getValidationType());
			assertEquals(OperatorType.BETWEEN, v.getValidationConstraint().getOperator());
			assertEquals("99", v.getValidationConstraint().getFormula2());
			assertEquals("1 to 99", v.getErrorBoxText());
			assertArrayEquals(new String[] { "red", "green", "blue" },
				x.getSheetAt(0).getDataValidations().get(1).getValidationConstraint().getExplicitListValues());
		}
		WorkBook rb = new WorkBook();
		rb.readXLSX(f.getPath());
		DataValidation r = rb.getValidation(1, 2);
		assertEquals(GD.eInteger, r.getType());
		assertEquals("1", r.getFormula1());
		assertEquals("99", r.getFormula2());
		assertEquals("Range", r.getErrorBoxTitle());
		assertEquals("1 to 99", r.getErrorBoxText());
		// B5 (row 4, column 1) is in B2:B5, and the list comes back in its quoted, comma-joined
		// form.
		assertEquals("\"red,green,blue\"", rb.getValidation(4, 1).getFormula1());
		DataValidation bad = wb.CreateDataValidation();
		try {
			// An incomplete formula throws Y.SF as soon as it is set, before the validation is
			// attached anywhere.
			bad.setFormula1("1+");
			fail("no error");
		} catch (Y.SF expected) {
		}
		// a copied sheet has validations of its own
		wb.copySheet(1);
		wb.setSheet(1);
		wb.setSelection("C2:C5");
		wb.setDataValidation(wb.CreateDataValidation());
		// Back on sheet 0, C4 must still report the 1 to 99 rule with formula2 99, not the blank
		// rule just set on the copy.
		wb.setSheet(0);
		assertEquals("99", wb.getValidation(3, 2).getFormula2());
		WorkBookCellsTest.assertFree(wb);
	}

	/**
	 * Conditional formats of the selection, with their formats (dxf); formulas are relative to
	 * the top left cell of the range, in the file too.
	 */
	@Test
	public void conditionalFormats() throws Exception {
		WorkBook wb = new WorkBook();
		wb.setSelection("D1:D5");
		ConditionFormat c1 = wb.CreateConditionFormat(), c2 = wb.CreateConditionFormat();
		// As the POI checks below show, type 1 is written as CELL_VALUE_IS, type 2 as FORMULA, and
		// operator 5 as GT.
		c1.setType((short) 1);
		c1.setOperator((short) 5);
		// The last two arguments give the top left cell D1 as row 0, column 3, against which the
		// formula is taken.
		c1.setFormula1("10", 0, 3);
		RangeStyle fm = c1.getCellFormat();
		fm.setFontBold(true);
		// RGB red 0xFF0000 is stored as POI's indexed RED; pattern 1 and FG 13 come back as fill
		// pattern 1 and FG 13.
		fm.setFontColor(0xFF0000);
		fm.setPattern((short) 1);
		fm.setFG(13);
		c1.setCellFormat(fm);
		c2.setType((short) 2);
		c2.setFormula1("D1>3", 0, 3);
		wb.setConditionalFormats(new ConditionFormat[] { c1, c2 });
		assertEquals(2, wb.getConditionalFormats().length);
		File f = tmp.newFile("cf.xlsx");
		wb.writeXLSX(f.getPath());
		try (XSSFWorkbook x = new XSSFWorkbook(new FileInputStream(f))) {
			XSSFSheet s = x.getSheetAt(0);
			ConditionalFormatting cf = s.getSheetConditionalFormatting().getConditionalFormattingAt(0);
			assertEquals("D1:D5", cf.getFormattingRanges()[0].formatAsString());
			ConditionalFormattingRule r1 = cf.getRule(0), r2 = cf.getRule(1);
			assertEquals(ConditionType.CELL_VALUE_IS, r1.getConditionType());
			assertEquals(ComparisonOperator.GT, r1.getComparisonOperation());
			assertEquals("10", r1.getFormula1());
			assertTrue(r1.getFontFormatting().isBold());
			assertEquals(IndexedColors.RED.getIndex(), r1.getFontFormatting().getFontColorIndex());
			assertEquals(1, r1.getPatternFormatting().getFillPattern());
			assertEquals(ConditionType.FORMULA, r2.getConditionType());
			assertEquals("D1>3", r2.getFormula1());
		}
		WorkBook rb = new WorkBook();
		rb.readXLSX(f.getPath());
		// getConditionalFormats reports the formats of the current selection, so D1:D5 must be
		// selected again on the new book first.
		rb.setSelection("D1:D5");
		ConditionFormat[] cfs = rb.getConditionalFormats();
		assertEquals(2, cfs.length);
		assertEquals(5, cfs[0].getOperator());
		// Reading with the same top left cell (0, 3) gives the formula back unchanged.
		assertEquals("10", cfs[0].getFormula1(0, 3));
		RangeStyle rs = cfs[0].getCellFormat();
		assertTrue(rs.isFontBold());
		assertEquals(IndexedColors.RED.getIndex(), rs.getFontColorIndex());
		assertEquals(13, rs.getFG());
		assertEquals("D1>3", cfs[1].getFormula1(0, 3));
	}
}
