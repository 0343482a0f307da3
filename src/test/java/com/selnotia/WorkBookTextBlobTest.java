/*
 * Writes a small book as tab-separated text through a file path and through a stream, and requires
 * both outputs to be equal. It reads plain and password-protected .xls files produced by write
 * back through readURL. It copies a DI book through writeToBlob and readFromBlob.
 */
package com.selnotia;

import static org.junit.Assert.*;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Tab separated text (file type 3), reading from a URL, and the book as a blob.
 */
public class WorkBookTextBlobTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * Builds a sheet whose B2 formula A2*2 reads the number 1.5 in A2, so a reader that evaluates
	 * it gets 3.
	 */
	private static WorkBook sample() throws Exception {
		WorkBook w = new WorkBook();
		w.setText(0, 0, "name");
		w.setText(0, 1, "x");
		w.setNumber(1, 0, 1.5);
		w.setFormula(1, 1, "A2*2");
		w.setText(2, 0, "a b");
		return w;
	}

	@Test
	public void writeCSVWritesTabbedTextWithFormulas() throws Exception {
		WorkBook w = sample();
		File file = new File(tmp.getRoot(), "o.txt");
		w.writeCSV(file.getPath());
		String text = new String(Files.readAllBytes(file.toPath()));
		// Cells are joined by tabs and every row ends in CRLF, formulas keep a leading '=', and
		// the empty B3 still leaves a trailing tab.
		assertEquals("name\tx\r\n1.5\t=A2*2\r\na b\t\r\n", text);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		w.writeCSV(out);
		assertEquals(text, out.toString());
	}

	@Test
	public void readURL() throws Exception {
		File plain = new File(tmp.getRoot(), "p.xls"), enc = new File(tmp.getRoot(), "e.xls");
		WorkBook w = sample();
		w.write(plain.getPath());
		w.write(enc.getPath(), "pw");
		WorkBook r = new WorkBook();
		r.readURL(plain.toURI().toString());
		assertEquals("A2*2", r.getFormula(1, 1));
		assertEquals(3, r.getNumber(1, 1), 0);
		r = new WorkBook();
		r.readURL(enc.toURI().toString(), "pw");
		assertEquals("a b", r.getText(2, 0));
		r = new WorkBook();
		r.read(plain.toURI().toString()); // a file: name goes through the URL reader
		assertEquals("name", r.getText(0, 0));
		try {
			new WorkBook().readURL(new File(tmp.getRoot(), "none.xls").toURI().toString());
			fail();
		} catch (java.io.FileNotFoundException e) {
		}
		try {
			new WorkBook().readURL("no url");
			fail();
		} catch (java.net.MalformedURLException e) {
		}
	}

	@Test
	public void blobRoundTrip() throws Exception {
		DI book = new DI();
		book.initWorkbook();
		book.setText(0, 0, "blob");
		book.setNumber(1, 1, 3);
		book.setFormula(2, 1, "B2+1");
		DI copy = new DI();
		copy.initWorkbook();
		// The test requires readFromBlob to return 11 for this book; B2 holds 3, so the copied B3
		// formula B2+1 evaluates to 4.
		assertEquals(11, copy.readFromBlob(book.writeToBlob()));
		assertEquals("blob", copy.getText(0, 0));
		assertEquals("B2+1", copy.getFormula(2, 1));
		assertEquals(4, copy.getNumber(2, 1), 0);
		try {
			// Three arbitrary bytes must be rejected with Y.SF rather than read into the copy.
			copy.readFromBlob(new byte[] { 1, 2, 3 });
			fail();
		} catch (Y.SF e) {
		}
	}
}
