/*
 * Checks pictures, auto shapes and form controls in a WorkBook: each is added by cell position and
 * size, written to .xlsx, inspected with Apache POI and read back. Picture data is typed from its
 * leading bytes, so the tests build real PNG and JPEG bytes with ImageIO. Form controls are
 * checked in the VML drawing part, since the drawing's shape list holds only the auto shape.
 * readWithoutTrace captures System.err during a read, so a read that prints anything fails the
 * test.
 */
package com.selnotia;

import static org.junit.Assert.*;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.PrintStream;
import java.nio.file.Files;
import java.util.List;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

import org.apache.poi.openxml4j.opc.PackagePart;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.xssf.usermodel.XSSFClientAnchor;
import org.apache.poi.xssf.usermodel.XSSFDrawing;
import org.apache.poi.xssf.usermodel.XSSFPicture;
import org.apache.poi.xssf.usermodel.XSSFRichTextString;
import org.apache.poi.xssf.usermodel.XSSFShape;
import org.apache.poi.xssf.usermodel.XSSFSimpleShape;
import org.apache.poi.xssf.usermodel.XSSFTextBox;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.openxmlformats.schemas.drawingml.x2006.main.STPresetColorVal;
import org.openxmlformats.schemas.drawingml.x2006.main.STSchemeColorVal;
import org.openxmlformats.schemas.drawingml.x2006.main.STSystemColorVal;

public class WorkBookShapesTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * Encodes a blank 4×3 RGB image with ImageIO, which gives genuine file headers for the format.
	 */
	static byte[] image(String format) throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(new BufferedImage(4, 3, BufferedImage.TYPE_INT_RGB), format, out);
		return out.toByteArray();
	}

	/** Pictures from bytes and from a file: type sniffed from the data, written and read back. */
	@Test
	public void pictures() throws Exception {
		byte[] png = image("png"), jpg = image("jpg");
		File jf = tmp.newFile("p.jpg");
		Files.write(jf.toPath(), jpg);
		WorkBook wb = new WorkBook();
		wb.addPicture(1, 1, 2, 3, png);
		wb.addPicture(4, 1, 2, 3, jf.getPath());
		assertEquals(2, wb.getPictureCount());
		// The codes match POI's picture-type constants, PNG 6 and JPEG 5, and the JPEG read from a
		// file comes back byte for byte.
		assertEquals(6, wb.getPictureType(0));
		assertEquals(5, wb.getPictureType(1));
		assertArrayEquals(jpg, wb.getPictureData(1));
		File f = tmp.newFile("p.xlsx");
		wb.writeXLSX(f.getPath());
		try (XSSFWorkbook x = new XSSFWorkbook(new FileInputStream(f))) {
			// Index 1 is the JPEG, the second picture added.
			XSSFPicture p = (XSSFPicture) x.getSheetAt(0).getDrawingPatriarch().getShapes().get(1);
			assertEquals(Workbook.PICTURE_TYPE_JPEG, p.getPictureData().getPictureType());
			XSSFClientAnchor a = p.getClientAnchor();
			// Anchors run from the given column and row by the given width and height: column 4 +
			// 2 = 6 and row 1 + 3 = 4.
			assertEquals(4, a.getCol1());
			assertEquals(6, a.getCol2());
			assertEquals(4, a.getRow2());
		}
		WorkBook rb = new WorkBook();
		rb.readXLSX(f.getPath());
		assertEquals(2, rb.getPictureCount());
		assertArrayEquals(png, rb.getPictureData(0));
	}

	/** An auto shape (text box) and a form control (check box) take x, y, width and height. */
	@Test
	public void autoShapeAndFormControl() throws Exception {
		WorkBook wb = new WorkBook();
		wb.setText(0, 0, "x");
		// The same arithmetic places the auto shape in columns 5 to 7 and rows 2 to 4.
		wb.addAutoShape(5, 2, 2, 2, (short) 3);
		wb.addFormControl(1, 1, 3, 2, (short) 11);
		File f = tmp.newFile("s.xlsx");
		wb.writeXLSX(f.getPath());
		// the check box's XML is kept without a trace on stderr
		WorkBook rb = readWithoutTrace(f);
		File g = tmp.newFile("s2.xlsx");
		rb.writeXLSX(g.getPath());
		for (File file : new File[] { f, g })
			try (XSSFWorkbook x = new XSSFWorkbook(new FileInputStream(file))) {
				List<XSSFShape> shapes = x.getSheetAt(0).getDrawingPatriarch().getShapes();
				// Only the auto shape is in the drawing's shape list; the check box is not.
				assertEquals(1, shapes.size());
				XSSFClientAnchor a = (XSSFClientAnchor) ((XSSFSimpleShape) shapes.get(0)).getAnchor();
				assertEquals(5, a.getCol1());
				assertEquals(2, a.getRow1());
				assertEquals(7, a.getCol2());
				assertEquals(4, a.getRow2());
				PackagePart vml = x.getPackage().getPartsByName(Pattern.compile("/xl/drawings/vmlDrawing\\d+\\.vml")).get(0);
				String text;
				try (InputStream in = vml.getInputStream()) {
					text = new String(in.readAllBytes(), "UTF-8");
				}
				assertTrue(text.contains("ObjectType=\"Checkbox\""));
				// The VML anchor lists left column, offset, top row, offset, right column, offset,
				// bottom row, offset, so the check box ends at column 1 + 3 = 4 and row 1 + 2 = 3.
				assertTrue(text.contains("<x:Anchor>1, 0, 1, 0, 4, 0, 3, 0</x:Anchor>"));
			}
		// text boxes whose run colours are a system colour without lastClr, a preset colour and a
		// theme colour of a book without a theme part, then a third shape
		File t = tmp.newFile("t.xlsx");
		try (XSSFWorkbook x = new XSSFWorkbook()) {
			XSSFDrawing d = x.createSheet("S").createDrawingPatriarch();
			XSSFTextBox tb = d.createTextbox(new XSSFClientAnchor(0, 0, 0, 0, 1, 1, 3, 3));
			tb.setText(new XSSFRichTextString("hi"));
			((org.w3c.dom.Element) tb.getCTShape().getNvSpPr().getCNvSpPr().getDomNode()).setAttribute("txBox", "1");
			tb.getCTShape().getTxBody().getPArray(0).getRArray(0).getRPr().addNewSolidFill().addNewSysClr()
					.setVal(STSystemColorVal.WINDOW_TEXT);
			tb = d.createTextbox(new XSSFClientAnchor(0, 0, 0, 0, 1, 4, 3, 6));
			tb.setText(new XSSFRichTextString("red"));
			((org.w3c.dom.Element) tb.getCTShape().getNvSpPr().getCNvSpPr().getDomNode()).setAttribute("txBox", "1");
			tb.getCTShape().getTxBody().getPArray(0).getRArray(0).getRPr().addNewSolidFill().addNewPrstClr()
					.setVal(STPresetColorVal.RED);
			// The third colour sits on a run in a second paragraph of the same box.
			tb.addNewTextParagraph().addNewTextRun().getXmlObject().getRPr().addNewSolidFill().addNewSchemeClr()
					.setVal(STSchemeColorVal.ACCENT_1);
			d.createSimpleShape(new XSSFClientAnchor(0, 0, 0, 0, 5, 1, 7, 3));
			try (FileOutputStream out = new FileOutputStream(t)) {
				x.write(out);
			}
		}
		rb = readWithoutTrace(t);
		File u = tmp.newFile("t2.xlsx");
		rb.writeXLSX(u.getPath());
		try (XSSFWorkbook x = new XSSFWorkbook(new FileInputStream(u))) {
			// All three shapes come through a read and a write of the WorkBook.
			assertEquals(3, x.getSheetAt(0).getDrawingPatriarch().getShapes().size());
		}
	}

	/** Reads f into a new book and checks that nothing was printed on stderr meanwhile. */
	private static WorkBook readWithoutTrace(File f) throws Exception {
		WorkBook rb = new WorkBook();
		ByteArrayOutputStream err = new ByteArrayOutputStream();
		PrintStream stderr = System.err;
		// System.err is process-wide, so output from any thread during the read lands in err.
		System.setErr(new PrintStream(err));
		try {
			rb.readXLSX(f.getPath());
		} finally {
			// The finally block restores stderr even when the read throws, so later tests are not
			// left redirected.
			System.setErr(stderr);
		}
		assertEquals("", err.toString());
		return rb;
	}

	/** The picture type is told from the first bytes, at an offset. */
	@Test
	public void imageFormatSniffing() {
		// The offset says where the signature begins; here it skips the leading 0.
		assertEquals(6, A.I_2.getFormat(new byte[] { 0, (byte) 0x89, 'P', 'N', 'G', 13, 10, 26, 10 }, 1));
		assertEquals(-1, A.I_2.getFormat("GIF89a".getBytes(), 0));
		assertEquals(7, A.I_2.getFormat("BM............".getBytes(), 0));
		// The array is 44 bytes, with 1 in the first byte and " EMF" at bytes 40 to 43.
		byte[] emf = new byte[44];
		emf[0] = 1;
		System.arraycopy(" EMF".getBytes(), 0, emf, 40, 4);
		assertEquals(2, A.I_2.getFormat(emf, 0));
		assertEquals(3, A.I_2.getFormat(new byte[] { (byte) 0xD7, (byte) 0xCD, (byte) 0xC6, (byte) 0x9A }, 0));
		assertEquals(1, A.I_2.getFormat(new byte[] { (byte) 0x89, 'P', 'N', 'G' }, 0));
	}
}
