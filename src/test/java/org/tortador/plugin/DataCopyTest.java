package org.tortador.plugin;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Test;

/**
 * Copies through getConnection(...).getCommand(...).executeQuery(...) between instances, datasets,
 * CSV, tab, delimited and Excel files. Types: 1 instance, 0x10 dataset, 0x20 Excel, 4 CSV, 8 tab,
 * 0x40 delimited, 0x200 UTF-8, 0x400 UTF-16, 0x1000 BOM; queries: 1 add, 2 replace, 0x10 and 0x20 a
 * header row in the source and in the target.
 */
public class DataCopyTest extends PageTest {
	private static final String MODEL = "<m xmlns:xf='http://www.w3.org/2002/xforms'>"
			+ "<xf:instance id='data'><root><row><name>apple pie</name><qty>3</qty></row><row><name>pear ü</name><qty>5</qty></row>"
			+ "<row><name>a+b 50%</name><qty></qty></row></root></xf:instance><xf:instance id='out'><root/></xf:instance></m>";
	// copy(source type, source, target type, target name, target, query[, delimiters]) returns the count
	private static final String LIB = "plugin.loadTXT(\"" + MODEL + "\", 0);\nvar n = 0;\n"
			+ "function copy(st, s, tt, tn, t, q, cd, rd) { var c = plugin.getConnection('c' + n++, st, s, tt, tn, t); var m = c.getCommand('q');\n"
			+ "  if (cd) { m.setDelimiter(5, cd); m.setDelimiter(10, rd); } var r = m.executeQuery(q); c.close(); return r; }\n"
			+ "function rows(id) { var l = plugin.getInstance(id).selectDomNodes('/root/row'), s = [];\n"
			+ "  for (var i = 0; i < l.getLength(); i++) s.push(l.item(i).getTextContent() == '' ? '-' : l.item(i).getChildNodes().getLength() + ':' + l.item(i).getTextContent());\n"
			+ "  plugin.getInstance(id).loadTXT('<root/>', 0); return s.join('|'); }\n";

	private String dir() {
		return folder.getRoot().getPath() + "/";
	}

	private String read(String name, String charset) throws Exception {
		return new String(Files.readAllBytes(new File(folder.getRoot(), name).toPath()), charset);
	}

	@Test
	public void copiesBetweenInstancesDataSetsAndFiles() throws Exception {
		String d = dir(), rows = "2:apple pie3|2:pear ü5|2:a+b 50%";
		String three = "3 3 " + rows + "\n";
		assertEquals(three + three + three + three + three + "4 3 " + rows + "\n4 3 " + rows,
				run(LIB + "var d = '" + d + "';\n"
						+ "print(copy(1, \"instance('data')/root/row\", 4 | 0x200, '', d + 'a.csv', 0x20), copy(4 | 0x200, d + 'a.csv', 1, 'out', '/root/row', 0x10), rows('out'));\n"
						+ "print(copy(1, \"instance('data')/root/row\", 8 | 0x200 | 0x1000, '', d + 'a.tab', 0x20), copy(8 | 0x200 | 0x1000, d + 'a.tab', 1, 'out', '/root/row', 0x10), rows('out'));\n"
						+ "print(copy(1, \"instance('data')/root/row\", 0x40 | 0x400 | 0x1000, '', d + 'a.txt', 0x20, ';', '\\r\\n'), copy(0x40 | 0x400 | 0x1000, d + 'a.txt', 1, 'out', '/root/row', 0x10, ';', '\\r\\n'), rows('out'));\n"
						+ "plugin.createInstance('e'); plugin.getInstance('e').loadTXT('<root><row><name/><qty/></row></root>', 0);\n"
						+ "plugin.createDataSet('ds', 1, 'e', '/root/row', false, false); var ds = plugin.getDataSet('ds'); ds.rebuild(false);\n"
						+ "print(copy(1, \"instance('data')/root/row\", 0x10, 'ds', '', 0x12), copy(0x10, 'ds', 1, 'out', '/root/row', 0x10), rows('out'));\n"
						+ "print(copy(0x10, 'ds', 4 | 0x200, '', d + 'ds.csv', 0x20), copy(4 | 0x200, d + 'ds.csv', 1, 'out', '/root/row', 0x10), rows('out'));\n"
						+ "print(copy(1, \"instance('data')/root/row\", 0x20, '', d + 'a.xlsx', 0x20), copy(0x20, d + 'a.xlsx', 1, 'out', '/root/row', 0x10), rows('out'));\n"
						+ "print(copy(0x10, 'ds', 0x20, '', d + 'a.xls', 0x20), copy(0x20, d + 'a.xls', 1, 'out', '/root/row', 0x10), rows('out'));\n"));
		assertEquals("name,qty\napple pie,3\npear ü,5\na+b 50%,\n", read("a.csv", "UTF-8"));
		assertEquals("name,qty\napple pie,3\npear ü,5\na+b 50%,\n", read("ds.csv", "UTF-8"));
		assertEquals("\ufeffname\tqty\napple pie\t3\npear ü\t5\na+b 50%\t\n", read("a.tab", "UTF-8"));
		assertEquals("\ufeffname;qty\r\napple pie;3\r\npear ü;5\r\na+b 50%;\r\n", read("a.txt", "UTF-16LE"));
	}

	@Test
	public void sourceRowsAndFileReading() throws Exception {
		String d = dir(), wide = new String(new char[1500]).replace('\0', 'w');
		file("e.csv", "h1,h2,h3\n,b,\n" + wide + ",,c\n");
		Files.write(new File(folder.getRoot(), "bom8.csv").toPath(), "\ufeffname,qty\nx,1\n".getBytes(StandardCharsets.UTF_8));
		Files.write(new File(folder.getRoot(), "bom16.csv").toPath(), "\ufeffname,qty\ny,2\n".getBytes(StandardCharsets.UTF_16LE));
		file("g.csv", "name,qty\na,1,x\n");
		assertEquals("2 3:b|3:" + wide + "c\n1 2:x1\n1 2:y2\n3 2:apple pie3|2:pear ü5|2:a+b 50%\n3 /,apple pie/3,pear ü/5,a+b 50%/"
				+ "\n3 2:apple pie3|2:pear ü5|2:a+b 50%\n3 2:apple pie3|2:pear ü5|2:a+b 50%\n1 2:a1",
				run(LIB + "var d = '" + d + "';\n"
						// empty fields keep their places; a line longer than 1024 bytes is read
						+ "print(copy(4, d + 'e.csv', 1, 'out', '/root/row', 0x10), rows('out'));\n"
						// with neither BOM flag the source finds a UTF-8 or a UTF-16 mark itself
						+ "print(copy(4 | 0x200, d + 'bom8.csv', 1, 'out', '/root/row', 0x10), rows('out'));\n"
						+ "print(copy(4 | 0x400, d + 'bom16.csv', 1, 'out', '/root/row', 0x10), rows('out'));\n"
						// the first source row is the header row: no target takes it as data
						+ "print(copy(1, \"instance('data')/root/row\", 1, 'out', '/root/row', 0x10), rows('out'));\n"
						// mode 1 (add) fills the dataset's own columns by position
						+ "plugin.createInstance('e'); plugin.getInstance('e').loadTXT('<root><row><name/><qty/></row></root>', 0);\n"
						+ "plugin.createDataSet('ds', 1, 'e', '/root/row', false, false); var ds = plugin.getDataSet('ds'); ds.rebuild(false);\n"
						+ "var k = copy(1, \"instance('data')/root/row\", 0x10, 'ds', '', 1), s = [];\n"
						+ "for (var i = 1; i <= ds.getRowCnt(); i++) s.push(decodeURIComponent(ds.get(i, 'name')) + '/' + decodeURIComponent(ds.get(i, 'qty')));\n"
						+ "print(k, s.join(','));\n"
						// replace (2) keeping only the target's fields (8): the fields come from the existing row
						+ "plugin.createInstance('o'); plugin.getInstance('o').loadTXT('<root><row><name/><qty/></row></root>', 0);\n"
						+ "print(copy(1, \"instance('data')/root/row\", 1, 'o', '/root/row', 0x0A), rows('o'));\n"
						// replace into an instance with no row yet
						+ "print(copy(1, \"instance('data')/root/row\", 1, 'out', '/root/row', 0x12), rows('out'));\n"
						// a row longer than the header row keeps its named fields
						+ "print(copy(4, d + 'g.csv', 1, 'out', '/root/row', 0x10), rows('out'));\n"));
	}
}
