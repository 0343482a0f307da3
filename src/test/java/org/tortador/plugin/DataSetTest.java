/*
 * Checks a data set built over the rows of an instance: rebuilding, reading and writing cells,
 * adding, inserting and deleting rows, row statuses, columns and row attributes, with and without
 * the instance kept in step. Scripts run in the page, and their printed lines are compared with
 * one expected string.
 */
package org.tortador.plugin;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class DataSetTest extends PageTest {
	static final String DATA = "<root><list><row key=\"k1\"><id>1</id><name>Kim</name></row><row><id>2</id><name>Lee</name></row>"
			+ "<row><id>3</id><name>Park</name></row></list></root>";

	/** a page script that loads data into instance a; rows(f, sep) joins f(i) over the rows of ds */
	static String open(String data) {
		// d() passes null through, because decodeURIComponent(null) would return the text 'null';
		// other values are decoded before printing.
		return "function d(v) { return v == null ? v : decodeURIComponent(v); }"
				+ "var a = plugin.getInstance('a'); a.loadTXT('" + data + "', 0);"
				+ "function rows(f, sep) { var s = []; for (var i = 1; i <= ds.getRowCnt(); i++) s.push(f(i)); return s.join(sep); }";
	}

	/**
	 * st() joins each row's status code, so '18122' reads as five rows.
	 */
	static final String OPEN = open(DATA) + "function st() { return rows(function(i) { return ds.getStatus(i); }, ''); }";

	/** A data set over an instance, edited from the page with the instance kept in step. */
	@Test
	public void editThroughPage() throws Exception {
		// Before rebuild the row count is 0, and rebuild returns 3, the rows the XPath finds; with
		// sync on, set writes the instance at once while getOrigin keeps Kim, and the edited row
		// gets status 8.
		String out = run(OPEN + "plugin.createDataSet('ds', 1, 'a', '/root/list/row', true, true); var ds = plugin.getDataSet('ds');"
				+ "print(ds.getRowCnt(), ds.rebuild(false), ds.getRowCnt(), ds.getColCnt(), ds.getColName(1), ds.getColName(2));"
				+ "print(ds.set(1, 'name', 'Cho'), d(ds.get(1, 'name')), d(ds.getOrigin(1, 'name')), d(a.getValue('/root/list/row[1]/name')), ds.getStatus(1));"
				+ "ds.addRow(); ds.set(4, 'id', '4'); ds.set(4, 'name', 'Yoon');"
				+ "print(ds.getRowCnt(), ds.getStatus(4), a.selectNodes('//row').getLength(), d(a.getValue('/root/list/row[4]/name')));"
				+ "print(ds.insertRow(2, false), ds.getStatus(2), d(ds.get(3, 'name')), a.selectNodes('//row').getLength(), a.getValue('/root/list/row[2]/id'));"
				+ "print(ds.deleteRow(3), ds.getRowCnt(), ds.getDelTableRowCnt(), d(ds.getDelTableValue(1, 'name')), a.selectNodes('//row').getLength());"
				+ "var rows = JSON.parse(ds.getRowDataStr(1, 10));"
				+ "print(rows.length, rows.map(function(r) { return r.id + ':' + r.name; }).join(' '), JSON.parse(ds.getRowDataStr(2, 3)).length);");
		// addRow marks status 2 and insertRow(2, false) status 16; deleting row 3 moves Lee to the
		// deleted table and removes its node, and getRowDataStr(2, 3) yields only rows 2 and 3.
		assertEquals("0 3 3 2 id name\n"
				+ "1 Cho Kim Cho 8\n"
				+ "4 2 4 Yoon\n"
				+ "5 16 Lee 5 \n"
				+ "0 4 1 Lee 4\n"
				+ "4 1:Cho : 3:Park 4:Yoon 2", out);
	}

	/** Row statuses, deletes with and without instance sync, restoring originals, columns, bad rows and columns. */
	@Test
	public void statusesAndColumns() throws Exception {
		// Without sync the instance keeps Lee after set, and setting a cell to its current value
		// leaves status 1.
		String out = run(OPEN + "plugin.createDataSet('ds', 1, 'a', '/root/list/row', false, false); var ds = plugin.getDataSet('ds'); ds.rebuild(false);"
				+ "ds.set(1, 'name', 'Kim'); ds.set(2, 'name', 'X'); ds.addRow(); ds.insertRow(4, true); ds.set(5, 'id', '9');"
				+ "print(st(), d(ds.get(2, 'name')), d(a.getValue('/root/list/row[2]/name')), ds.getStatusIndex(2, ';'));"
				+ "ds.deleteRow(2); print(st(), ds.getDelTableRowCnt(), a.selectNodes('//row').getLength());"
				+ "ds.deleteRow(4); print(st(), a.selectNodes('//row').getLength());"
				+ "ds.set(1, 'name', 'Z'); ds.set(2, 'name', 'Q'); ds.restoreOriginVal(true); print(d(ds.get(1, 'name')), d(ds.get(2, 'name')));"
				+ "ds.set(2, 'name', 'Q'); ds.set(1, 'name', 'Z'); ds.setIndex(2); ds.restoreOriginVal(false); print(d(ds.get(1, 'name')), d(ds.get(2, 'name')));"
				+ "ds.setStatusAll(1); ds.setStatusRange(2, 3, 8); ds.setStatus(1, 2); print(st(), ds.getStatusIndex(8, null));"
				+ "print(ds.addColumn('age'), ds.addColumn(2, 'mid'), ds.addColumn(9, 'far'), ds.getColCnt(), ds.getColName(2), ds.getColName(3), ds.getColName(4));"
				+ "ds.set(1, 'mid', 'm'); print(d(ds.get(1, 'mid')), d(ds.get(1, 'name')), ds.removeColumn('age'), ds.getColCnt());"
				+ "print(ds.set(9, 'name', 'x'), ds.set(1, 'nope', 'x'), ds.get(9, 'name'), '[' + ds.get(1, 'nope') + ']');"
				+ "ds.setRowAttr(2, 'k', 'v'); print(ds.getRowAttr(1, 'key'), ds.getRowAttr(2, 'k'), ds.getRowAttr(9, 'k'));"
				+ "ds.setRowsAttr('k', 'w'); print(ds.getRowsAttr('k'));"
				+ "ds.compositeFilter('id > 99', true, false); print(ds.getRowCnt(), ds.addColumn(1, 'z'), ds.getColName(1));"
				+ "plugin.getInstance('b').loadTXT('<root><list><row><x>1</x></row></list></root>', 0);"
				+ "plugin.createDataSet('t', 1, 'b', '/root/list/row', false, false); var t = plugin.getDataSet('t'); t.rebuild(false);"
				+ "print(ds.cloneCol('id', 't'), t.getColCnt(), t.getRowCnt(), d(t.get(1, 'id')), d(t.get(3, 'id')), ds.cloneCol('id', 'none'));"
				// a data set over an instance without rows starts without columns
				+ "plugin.getInstance('n').loadTXT('<root><list/></root>', 0); plugin.createDataSet('n', 1, 'n', '/root/list/row', true, false);"
				+ "var n = plugin.getDataSet('n'); n.rebuild(false); n.addColumn('id'); n.addRow(); n.set(1, 'id', '5');"
				+ "print(n.getColCnt(), plugin.getInstance('n').getXML('/root/list').replace(/\\s+/g, ''));");
		// restoreOriginVal(true) reverts all rows and false only the row picked by setIndex;
		// addColumn returns 0, or -1 for position 9 past the last column; set returns 0 for a
		// missing row or column; get gives null for a missing row but an empty string for a
		// missing column; getStatusIndex defaults to a comma separator.
		assertEquals("18122 X Lee 4;5;\n"
				+ "1122 0 5\n"
				+ "112 4\n"
				+ "Kim Park\n"
				+ "Z Park\n"
				+ "288 2,3,\n"
				+ "0 0 -1 4 mid name age\n"
				+ "m Z 0 3\n"
				+ "0 0 null []\n"
				+ "k1 v null\n"
				+ "[[1, w], [2, w], [3, w]]\n"
				+ "0 0 z\n"
				+ "true 2 5 1 3 false\n"
				+ "1 <list><row><id>5</id></row></list>", out);
	}
}
