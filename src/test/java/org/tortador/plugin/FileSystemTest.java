/*
 * Exercises the plug-in's file-system object from page scripts: folder and file operations, text
 * files written and read back in five formats, and the file picker in several modes. Before each
 * showFilePicker call, answerPicker starts a background thread that is already polling when the
 * dialog appears; it records the chooser's settings into seen and then approves or cancels, so the
 * script's result and the settings can both be asserted.
 */
package org.tortador.plugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.io.File;
import java.nio.file.Files;
import java.util.function.Predicate;

import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.SwingUtilities;

import org.junit.Test;

/**
 * Local files through getFileSystemObject(): folders and files, openTextFile in each format, and the
 * file picker, which a helper thread answers as a person would.
 */
public class FileSystemTest extends PageTest {
	/** picker dialogs already answered: one that is still closing must not take the next answer */
	static final java.util.Set<Window> answered = java.util.Collections.newSetFromMap(new java.util.WeakHashMap<>());

	/**
	 * Waits (on its own thread) for the plug-in's file picker; pick, run on the Swing thread, sets
	 * the selection and answers approve (true) or cancel (false).
	 */
	static void answerPicker(Predicate<JFileChooser> pick) {
		// Scans every window up to 400 times with a 50 ms sleep after each pass, so it gives up
		// after about 20 seconds; any failure is only printed.
		Thread t = new Thread(() -> {
			try {
				for (int i = 0; i < 400; i++, Thread.sleep(50))
					for (Window w : Window.getWindows()) {
						// Only a showing JDialog holding a JFileChooser counts; answered.add
						// returns false for a dialog already answered, so each thread answers one
						// new dialog and then returns.
						JFileChooser fc = w instanceof JDialog && w.isShowing() ? find(w) : null;
						if (fc != null && answered.add(w)) {
							// pick and the approve or cancel call touch Swing state, so they run
							// on the event thread, and invokeAndWait holds the poller until they
							// finish.
							SwingUtilities.invokeAndWait(() -> {
								if (pick.test(fc))
									fc.approveSelection();
								else
									fc.cancelSelection();
							});
							return;
						}
					}
			} catch (Exception e) {
				e.printStackTrace();
			}
		});
		t.setDaemon(true);
		t.start();
	}

	/**
	 * Depth-first search of the component tree, returning the first JFileChooser found or null.
	 */
	private static JFileChooser find(Container c) {
		for (Component k : c.getComponents()) {
			JFileChooser f = k instanceof JFileChooser ? (JFileChooser) k : k instanceof Container ? find((Container) k) : null;
			if (f != null)
				return f;
		}
		return null;
	}

	@Test
	public void filesAndFolders() throws Exception {
		String d = folder.getRoot().getPath() + "/";
		file("a.txt", "alpha");
		file("b.txt", "beta");
		// createFolder makes nested folders and returns false once they exist; copyFile returns
		// false for a missing source and for a file onto itself, leaving a.txt intact; getFileList
		// joins names with ';', folders included; fileExists is false for a folder.
		assertEquals("true false true\ntrue true alpha\nfalse false alpha\ntrue false true\nsub;x.txt\ntrue false false\nfalse true",
				run("var fs = plugin.getFileSystemObject(), d = '" + d + "';\n"
						+ "print(fs.createFolder(d + 'sub/deep'), fs.createFolder(d + 'sub/deep'), fs.folderExists(d + 'sub/deep'));\n"
						+ "print(fs.copyFile(d + 'a.txt', d + 'sub/c.txt', true), fs.fileExists(d + 'sub/c.txt'), fs.openTextFile(d + 'sub/c.txt', 0, false, 3).readAll());\n"
						+ "print(fs.copyFile(d + 'none.txt', d + 'sub/n.txt', true), fs.copyFile(d + 'a.txt', d + 'a.txt', true), fs.openTextFile(d + 'a.txt', 0, false, 3).readAll());\n"
						+ "print(fs.moveFile(d + 'b.txt', d + 'x.txt'), fs.fileExists(d + 'b.txt'), fs.fileExists(d + 'x.txt'));\n"
						+ "print(fs.getFileList(d).split(';').filter(function(f) { return f != 'a.txt' && f != 'page.html'; }).sort().join(';'));\n"
						+ "print(fs.deleteFile(d + 'x.txt', ''), fs.fileExists(d + 'x.txt'), fs.deleteFile(d + 'x.txt', ''));\n"
						+ "print(fs.fileExists(d + 'sub'), fs.folderExists(d + 'sub'));"));
	}

	@Test
	public void textFilesInEachFormat() throws Exception {
		String d = folder.getRoot().getPath() + "/";
		String lines = "[\"hello\",\"worldabc\",\"\"]";
		// format: 1 platform, 2 UTF-8 (a BOM is dropped on reading), 3 UTF-8, 4 and 5 UTF-16
		String out = run("var fs = plugin.getFileSystemObject(), d = '" + d + "';\n"
				+ "for (var fmt = 1; fmt <= 5; fmt++) {\n"
				+ "  var f = fs.openTextFile(d + 't' + fmt, 2, true, fmt); f.writeLine('hello'); f.writeStr('world'); f.write('abcdef', 3); f.close();\n"
				+ "  f = fs.openTextFile(d + 't' + fmt, 0, false, fmt);\n"
				+ "  var s = [JSON.stringify([f.readLine(), f.readLine(), f.readLine()]), f.isEndOfFile(), f.readAll()];\n"
				+ "  f.seek(-100, 2); s.push(f.getFilePos()); f.seekToBegin(); f.seek(fmt < 4 ? 7 : 14, 1); s.push(f.read(fmt < 4 ? 3 : 4), f.getFilePos()); f.close(); print(s.join(' '));\n"
				+ "}\n"
				+ "f = fs.openTextFile(d + 't3', 4, false, 3); f.writeStr('+'); f.close(); f = fs.openTextFile(d + 't3', 0, false, 3); print(f.readAll()); f.close();\n"
				+ "f = fs.openTextFile(d + 't3', 1, false, 3); f.writeStr('new'); f.copy(d + 'c3', true); f.close(); print(fs.openTextFile(d + 'c3', 0, false, 3).readAll());\n"
				+ "try { fs.openTextFile(d + 'none', 0, false, 3); } catch (e) { print('missing'); }");
		// writeLine ends with CRLF and write('abcdef', 3) keeps three characters, so the text is
		// hello\r\nworldabc, 15 bytes in UTF-8 and 30 in UTF-16; readAll still returns all of it
		// after the last readLine; read counts bytes, so 4 UTF-16 bytes give 'wo', and getFilePos
		// still shows 7 or 14.
		String utf8 = lines + " true hello\r\nworldabc 15 wor 7", utf16 = lines + " true hello\r\nworldabc 30 wo 14";
		assertEquals(utf8 + "\n" + utf8 + "\n" + utf8 + "\n" + utf16 + "\n" + utf16 + "\nhello\r\nworldabc+\nnew\nmissing", out);
		// Format 4 writes UTF-16LE with no byte-order mark.
		assertEquals("hello\r\nworldabc", new String(Files.readAllBytes(new File(d + "t4").toPath()), "UTF-16LE"));
	}

	@Test
	public void filePickerModes() throws Exception {
		File dir = folder.newFolder("pick");
		File a = new File(dir, "a.csv"), b = new File(dir, "b.txt");
		a.createNewFile();
		b.createNewFile();
		String[] seen = new String[3];
		answerPicker(fc -> {
			seen[0] = fc.getDialogType() + " " + fc.isMultiSelectionEnabled() + " " + fc.getFileFilter().accept(a) + " " + fc.getFileFilter().accept(b);
			fc.setSelectedFile(a);
			return true;
		});
		// Mode 1 opens one file under the CSV filter; mode 3 allows several, joined by ';'; mode 4
		// adds the filter's .csv to a bare name; mode 8 picks folders only; a cancel returns an
		// empty string.
		String open = run("print(plugin.getFileSystemObject().showFilePicker('Open', '', 'CSV (*.csv)|*.csv', 1, '" + dir + "'));");
		assertEquals(JFileChooser.OPEN_DIALOG + " false true false", seen[0]);
		answerPicker(fc -> {
			seen[1] = fc.getDialogType() + " " + fc.isMultiSelectionEnabled() + " " + fc.getFileFilter().accept(b) + " " + fc.getFileFilter().accept(new File(dir, "c.doc"));
			fc.setSelectedFiles(new File[] { a, b });
			return true;
		});
		eval("print(plugin.getFileSystemObject().showFilePicker('', '', 'Text|txt;csv|All|*.*', 3, null))");
		assertEquals(JFileChooser.OPEN_DIALOG + " true true true", seen[1]);
		answerPicker(fc -> {
			fc.setSelectedFile(new File(dir, "saved"));
			return true;
		});
		eval("print(plugin.getFileSystemObject().showFilePicker('', 'x', 'CSV (*.csv)|*.csv', 4, null))");
		answerPicker(fc -> {
			seen[2] = fc.getFileSelectionMode() + " " + fc.getFileFilter().accept(a);
			fc.setSelectedFile(dir);
			return true;
		});
		eval("print(plugin.getFileSystemObject().showFilePicker('', '', 'CSV|*.csv', 8, null))");
		assertEquals(JFileChooser.DIRECTORIES_ONLY + " false", seen[2]);
		answerPicker(fc -> false);
		eval("print('[' + plugin.getFileSystemObject().showFilePicker('', '', '', 1, null) + ']')");
		assertEquals(a + "\n" + a + ";" + b + "\n" + dir + "/saved.csv\n" + dir + "\n[]", printed());
		assertTrue(open.endsWith("a.csv"));
	}
}
