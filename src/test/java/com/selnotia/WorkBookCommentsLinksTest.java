/*
 * Tests cell comments and hyperlinks of WorkBook against their .xlsx form. Each test edits the
 * active sheet, writes the book, inspects the file with POI and reads it into a fresh WorkBook.
 * Positions are a 0-based row and then a column, so row 4, column 3 is D5 in the file.
 */
package com.selnotia;

import static org.junit.Assert.*;

import java.io.File;
import java.io.FileInputStream;
import java.util.List;
import java.util.Map;

import org.apache.poi.common.usermodel.HyperlinkType;
import org.apache.poi.ss.util.CellAddress;
import org.apache.poi.xssf.usermodel.XSSFComment;
import org.apache.poi.xssf.usermodel.XSSFHyperlink;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class WorkBookCommentsLinksTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void comments() throws Exception {
		WorkBook wb = new WorkBook();
		wb.addComment(2, 1, "first note", "Ann");
		wb.addComment(4, 3, "second note", "Bob");
		wb.addComment(6, 0, "third", "Ann");
		// The comment to remove is looked up by its cell, because removal takes the comment
		// object, not coordinates.
		wb.removeComment(wb.getComment(6, 0));
		assertEquals(2, wb.getCommentCount());
		// Comment index 1, counted in the order of adding, is the one at (4,3): both lookups give
		// the same I() result.
		assertSame(wb.getComment(1).I(), wb.getComment(4, 3).I());
		try {
			// A cell without a comment throws rather than returning null.
			wb.getComment(6, 0);
			fail();
		} catch (Exception expected) {
		}
		File f = tmp.newFile("c.xlsx");
		wb.writeXLSX(f.getPath());
		try (XSSFWorkbook x = new XSSFWorkbook(new FileInputStream(f))) {
			Map<CellAddress, XSSFComment> cs = x.getSheetAt(0).getCellComments();
			assertEquals(2, cs.size());
			XSSFComment c = cs.get(new CellAddress("D5"));
			assertEquals("Bob", c.getAuthor());
			assertEquals("second note", c.getString().getString());
		}
		WorkBook rb = new WorkBook();
		rb.readXLSX(f.getPath());
		assertEquals(2, rb.getCommentCount());
		assertNotNull(rb.getComment(2, 1));
	}

	/** A link spans rows by cols cells from its start; external and in-book links go out and back. */
	@Test
	public void hyperlinks() throws Exception {
		WorkBook wb = new WorkBook();
		// The link starts at row 1, column 2 and spans 2 rows by 3 columns, giving C2:E3. The
		// sixth argument 1 gives a URL link and 0 an in-book link, as the types read from the file
		// below show.
		wb.addHyperlink(1, 2, 2, 3, "http://example.com/a b", 1, "tip");
		wb.addHyperlink(5, 0, 1, 1, "Sheet1!A1", 0, null);
		wb.addHyperlink(7, 0, 1, 1, "gone", 0, null);
		wb.removeHyperlink(wb.getHyperlink(7, 0));
		// Row 2, column 4 is E3, inside C2:E3; row 3, column 2 is C4, just below it. Index 2 lies
		// past the two links left and gives null, not an exception.
		assertNotNull(wb.getHyperlink(2, 4));
		assertNull(wb.getHyperlink(3, 2));
		assertNull(wb.getHyperlink(2));
		File f = tmp.newFile("h.xlsx");
		wb.writeXLSX(f.getPath());
		WorkBook rb = new WorkBook();
		rb.readXLSX(f.getPath());
		assertNotNull(rb.getHyperlink(1));
		assertNull(rb.getHyperlink(2));
		File g = tmp.newFile("h2.xlsx");
		rb.writeXLSX(g.getPath());
		// The first file and the file rewritten from its readback must hold the same two links.
		// The space in the URL is written percent-encoded.
		for (File file : new File[] { f, g })
			try (XSSFWorkbook x = new XSSFWorkbook(new FileInputStream(file))) {
				List<XSSFHyperlink> links = x.getSheetAt(0).getHyperlinkList();
				assertEquals(2, links.size());
				XSSFHyperlink url = links.get(0), doc = links.get(1);
				assertEquals("C2:E3", url.getCellRef());
				assertEquals(HyperlinkType.URL, url.getType());
				assertEquals("http://example.com/a%20b", url.getAddress());
				assertEquals("tip", url.getTooltip());
				assertEquals("A6", doc.getCellRef());
				assertEquals(HyperlinkType.DOCUMENT, doc.getType());
				assertEquals("Sheet1!A1", doc.getAddress());
			}
	}
}
