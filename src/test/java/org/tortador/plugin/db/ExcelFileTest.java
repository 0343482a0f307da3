/*
 * Tests ExcelFileSource and ExcelFileTarget on real files: a .xls sheet built with WorkBook is
 * read row by row, copied to .xlsx and back to .xls, and both copies are read again and inspected
 * with Apache POI. rows renders each row as header=value pairs ending in '|', so a whole sheet
 * compares as one string.
 */
package org.tortador.plugin.db;

import static org.junit.Assert.*;

import com.selnotia.WorkBook;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.VerticalAlignment;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.ss.usermodel.WorkbookFactory;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.tortador.plugin.main.TortadorPluginException;

/**
 * The Excel source and target on files: .xls and .xlsx through WorkBook.
 */
public class ExcelFileTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private static String rows(String file, int queryType) throws Exception {
		ExcelFileSource src = new ExcelFileSource(null, 0, file);
		src.executeQuery(queryType);
		StringBuilder b = new StringBuilder();
		while (src.next()) {
			for (Column c : src.getRow())
				b.append(c.getHeader()).append('=').append(c.getValue()).append(' ');
			b.append('|');
		}
		src.close(); // releases a lock it never took
		return b.toString();
	}

	@Test
	public void copiesBetweenXlsAndXlsx() throws Exception {
		String xls = new File(tmp.getRoot(), "src.xls").getPath();
		WorkBook w = new WorkBook();
		w.setText(0, 0, "id");
		w.setText(0, 1, "name");
		w.setText(0, 2, "qty");
		w.setNumber(1, 0, 1);
		w.setText(1, 1, "apple");
		w.setNumber(1, 2, 2.5);
		w.setNumber(2, 0, 2);
		w.setText(2, 1, "pear");
		// C2 holds 2.5, so this cell reads back as 5: the source returns formula results, not
		// formula text.
		w.setFormula(2, 2, "C2*2");
		w.write(xls);
		// With query type 0 the headers are column indexes and the sheet's first row comes back as
		// data.
		assertEquals("0=id 1=name 2=qty |0=1 1=apple 2=2.5 |0=2 1=pear 2=5 |", rows(xls, 0));

		String xlsx = new File(tmp.getRoot(), "dst.xlsx").getPath();
		String back = new File(tmp.getRoot(), "back.xls").getPath();
		ExcelFileTarget target = new ExcelFileTarget(null, 0, "t", xlsx);
		// Only name and qty are copied; executeQuery returns 3 for the three-row sheet.
		assertEquals(3, target.executeQuery(new ExcelFileSource(null, 0, xls), 0x30,
			new ArrayList<String>(Arrays.asList("name", "qty")), (short) 0));
		target = new ExcelFileTarget(null, 0, "t", back);
		// An empty column list copies every column back into .xls; the reads below show only name
		// and qty because the .xlsx holds just those.
		assertEquals(3, target.executeQuery(new ExcelFileSource(null, 0, xlsx), 0x30, new ArrayList<String>()));
		String expected = "name=name qty=qty |name=apple qty=2.5 |name=pear qty=5 |";
		assertEquals(expected, rows(xlsx, 0x10));
		assertEquals(expected, rows(back, 0x10));
		try (Workbook x = WorkbookFactory.create(new File(xlsx))) {
			Sheet s = x.getSheetAt(0);
			// TOP here and CENTER in the .xls below: the two formats' writers give the copied cell
			// different vertical alignment.
			assertEquals(VerticalAlignment.TOP, s.getRow(2).getCell(1).getCellStyle().getVerticalAlignment());
		}
		try (Workbook x = WorkbookFactory.create(new File(back))) {
			Sheet s = x.getSheetAt(0);
			assertEquals(VerticalAlignment.CENTER, s.getRow(2).getCell(1).getCellStyle().getVerticalAlignment());
		}
	}

	@Test(expected = TortadorPluginException.class)
	public void missingFile() throws Exception {
		// Reading a path that does not exist must throw TortadorPluginException.
		new ExcelFileSource(null, 0, new File(tmp.getRoot(), "none.xlsx").getPath()).executeQuery(0x10);
	}
}
