/*
 * Tests WorkBook's output paths: rendering a sheet or a cell range to a PNG image, exporting to
 * PDF, and printing through a Java print job. Images are checked by their pixel size and by
 * counting dark pixels inside cell rectangles. The PDF is checked by the text strings on each
 * page, and printing by counting pages in PostScript written to memory.
 */
package com.selnotia;

import static org.junit.Assert.*;

import java.awt.image.BufferedImage;
import java.awt.print.PrinterJob;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;
import javax.print.StreamPrintService;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class WorkBookOutputTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/** Column widths (1/256 of a character of 7 pixels) and row heights (twips, 15 a pixel). */
	@Test
	public void sheetToImage() throws Exception {
		WorkBook w = new WorkBook();
		w.setText(0, 0, "Name");
		w.setText(1, 0, "Apples");
		w.setNumber(1, 1, 12.5);
		w.setFormula(2, 1, "B2*2");
		w.setColWidth(0, 20 * 256);
		w.setColWidth(1, 10 * 256);
		w.setRowHeight(0, 600);
		w.setRowHeight(1, 450);
		w.setRowHeight(2, 300);
		File f = tmp.newFile("all.png");
		w.sheetRangeToImage(f.getPath());
		BufferedImage img = ImageIO.read(f);
		// Widths are 20 characters × 7 px = 140 and 10 × 7 = 70. Heights are 600, 450 and 300
		// twips / 15 = 40, 30 and 20.
		assertEquals(140 + 70, img.getWidth());
		assertEquals(40 + 30 + 20, img.getHeight());
		assertTrue(dark(img, 0, 0, 140, 40) > 10);
		assertTrue(dark(img, 140, 40, 70, 30) > 10);
		// B1 is empty, so its rectangle has no dark pixel.
		assertEquals(0, dark(img, 140, 0, 70, 40));
		// a range: its corner cell is at the image's corner
		File part = tmp.newFile("part.png");
		// Rows 1-2 of column 1 give an image 70 wide and 30 + 20 = 50 high. The values 12.5 and 25
		// show in the right half, and the left 30 pixels stay light.
		w.sheetRangeToImage(1, 1, 2, 1, part.getPath());
		img = ImageIO.read(part);
		assertEquals(70, img.getWidth());
		assertEquals(50, img.getHeight());
		assertTrue(dark(img, 35, 0, 35, 30) > 10);
		assertTrue(dark(img, 35, 30, 35, 20) > 10);
		assertEquals(0, dark(img, 0, 0, 30, 50));
		// hidden columns have no size: no image is written
		w.setColHidden(1, true);
		File none = new File(tmp.getRoot(), "none.png");
		// With column 1 hidden, the range has width 0.
		w.sheetRangeToImage(0, 1, 2, 1, none.getPath());
		assertFalse(none.exists());
	}

	@Test
	public void exportPdf() throws Exception {
		WorkBook w = new WorkBook();
		w.setText(0, 0, "Fruit (kg)");
		w.setText(1, 0, "Äpfel");
		w.setNumber(1, 1, 12.5);
		w.setNumber(2, 1, 7);
		w.setFormula(3, 1, "SUM(B2:B3)");
		File f = tmp.newFile("book.pdf");
		w.exportPDF(f.getPath());
		List<String> pages = pdfPages(Files.readAllBytes(f.toPath()));
		assertEquals(1, pages.size());
		// Cells come in row order, with the formula given as its value, 12.5 + 7 = 19.5.
		assertEquals("Fruit (kg)|Äpfel|12.5|7|19.5", pages.get(0));
	}

	/** print(job) prints the active sheet's pages through the job's print service. */
	@Test
	public void printToStream() throws Exception {
		WorkBook w = new WorkBook();
		w.setNumSheets(2);
		// 120 rows of text on sheet 0 make three printed pages; sheet 1, with one cell, makes one.
		for (int r = 0; r < 120; r++)
			w.setText(r, 0, 0, "Row " + r);
		w.setText(0, 0, 1, "One");
		assertEquals(3, printedPages(w));
		w.setSheet(1);
		assertEquals(1, printedPages(w));
	}

	private int printedPages(WorkBook w) throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// Indexing [0] throws if no PostScript stream print service exists.
		StreamPrintService service = PrinterJob.lookupStreamPrintServices("application/postscript")[0].getPrintService(out);
		PrinterJob job = PrinterJob.getPrinterJob();
		job.setPrintService(service);
		w.print(job);
		// Each page ends with a showpage line, so the number of such lines is the page count.
		Matcher m = Pattern.compile("(?m)^showpage$").matcher(out.toString("ISO-8859-1"));
		int n = 0;
		while (m.find())
			n++;
		return n;
	}

	/**
	 * Counts the pixels in the w × h rectangle at x, y whose lowest (blue) byte is below 100.
	 */
	private static int dark(BufferedImage img, int x, int y, int w, int h) {
		int n = 0;
		for (int i = x; i < x + w; i++)
			for (int j = y; j < y + h; j++)
				if ((img.getRGB(i, j) & 0xff) < 100)
					n++;
		return n;
	}

	/** The strings shown on each page (unfiltered content streams, in page order), joined by '|'. */
	private static List<String> pdfPages(byte[] pdf) {
		// ISO-8859-1 gives one char per byte, so a stream's /Length in bytes is also its length in
		// the string.
		String s = new String(pdf, StandardCharsets.ISO_8859_1);
		assertTrue(s.startsWith("%PDF-"));
		List<String> pages = new ArrayList<String>();
		Matcher m = Pattern.compile("<< /Length (\\d+) >>\nstream\n").matcher(s);
		// Matches a Tj string operand: three-digit octal escapes, other backslash escapes, or any
		// char except a backslash or closing parenthesis.
		Pattern tj = Pattern.compile("\\(((?:\\\\[0-7]{3}|\\\\.|[^\\\\)])*)\\) Tj");
		Pattern esc = Pattern.compile("\\\\([0-7]{3}|.)");
		while (m.find()) {
			Matcher t = tj.matcher(s.substring(m.end(), m.end() + Integer.parseInt(m.group(1))));
			StringBuilder page = new StringBuilder();
			while (t.find()) {
				Matcher e = esc.matcher(t.group(1));
				StringBuffer text = new StringBuffer();
				// A three-digit escape becomes the char with that octal code (101 gives 65, 'A');
				// any other escape just loses its backslash. quoteReplacement keeps $ and
				// backslashes literal in the replacement.
				while (e.find())
					e.appendReplacement(text, Matcher.quoteReplacement(e.group(1).length() == 3
						? String.valueOf((char) Integer.parseInt(e.group(1), 8)) : e.group(1)));
				e.appendTail(text);
				page.append(page.length() == 0 ? "" : "|").append(text);
			}
			pages.add(page.toString());
		}
		// The page tree's /Count must equal the number of content streams found.
		Matcher count = Pattern.compile("/Type /Pages .*/Count (\\d+)").matcher(s);
		assertTrue(count.find());
		assertEquals(pages.size(), Integer.parseInt(count.group(1)));
		return pages;
	}
}
