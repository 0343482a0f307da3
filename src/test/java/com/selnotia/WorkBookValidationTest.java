package com.selnotia;

import static org.junit.Assert.*;

import com.selnotia.ss.GD;
import com.selnotia.ss.HC;
import com.selnotia.ss.PB;

import java.io.File;
import java.io.FileInputStream;

import org.apache.poi.ss.usermodel.ComparisonOperator;
import org.apache.poi.ss.usermodel.ConditionType;
import org.apache.poi.ss.usermodel.ConditionalFormatting;
import org.apache.poi.ss.usermodel.DataValidationConstraint.ValidationType;
import org.apache.poi.ss.usermodel.DataValidationConstraint.OperatorType;
import org.apache.poi.ss.usermodel.ConditionalFormattingRule;
import org.apache.poi.xssf.usermodel.XSSFDataValidation;
import org.apache.poi.xssf.usermodel.XSSFSheet;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class WorkBookValidationTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/** A validation covers the selection it was set on, and goes out and back with its rule. */
	@Test
	public void dataValidation() throws Exception {
		WorkBook wb = new WorkBook();
		wb.setSelection("B2:C4");
		DataValidation dv = wb.CreateDataValidation();
		GD g = dv.I();
		g.setType(GD.eInteger);
		g.setOperator(GD.eBetween);
		g.setFormula1("1", 1, 1);
		g.setFormula2("10", 1, 1);
		g.setErrorBoxText("1 to 10");
		wb.setDataValidation(dv);
		assertSame(g, wb.getValidation(3, 2).I());
		assertNull(wb.getValidation(4, 2).I());
		File f = tmp.newFile("v.xlsx");
		wb.writeXLSX(f.getPath());
		try (XSSFWorkbook x = new XSSFWorkbook(new FileInputStream(f))) {
			XSSFDataValidation v = x.getSheetAt(0).getDataValidations().get(0);
			assertEquals("B2:C4", v.getRegions().getCellRangeAddress(0).formatAsString());
			assertEquals(ValidationType.INTEGER, v.getValidationConstraint().getValidationType());
			assertEquals(OperatorType.BETWEEN, v.getValidationConstraint().getOperator());
			assertEquals("10", v.getValidationConstraint().getFormula2());
			assertEquals("1 to 10", v.getErrorBoxText());
		}
		WorkBook rb = new WorkBook();
		rb.readXLSX(f.getPath());
		GD r = rb.getValidation(1, 1).I();
		assertEquals(GD.eInteger, r.getType());
		assertEquals("1", r.getFormula1(1, 1));
		assertEquals("10", r.getFormula2(1, 1));
		assertEquals("1 to 10", r.getErrorBoxText());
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
		PB p = c1.I();
		p.setType((short) 1);
		p.setOperator((short) 5);
		p.setFormula1("2", 0, 3);
		HC fm = p.getCellFormat();
		fm.setFontBold(true);
		p.setCellFormat(fm);
		c2.I().setType((short) 2);
		c2.I().setFormula1("D1>3", 0, 3);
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
			assertTrue(r1.getFontFormatting().isBold());
			assertEquals(ConditionType.FORMULA, r2.getConditionType());
			assertEquals("D1>3", r2.getFormula1());
		}
		WorkBook rb = new WorkBook();
		rb.readXLSX(f.getPath());
		rb.setSelection("D1:D5");
		ConditionFormat[] cfs = rb.getConditionalFormats();
		assertEquals(2, cfs.length);
		assertEquals(5, cfs[0].I().getOperator());
		assertTrue(cfs[0].I().getCellFormat().isFontBold());
		assertEquals("D1>3", cfs[1].I().getFormula1(0, 3));
	}
}
