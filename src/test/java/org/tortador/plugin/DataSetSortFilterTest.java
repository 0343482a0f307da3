/*
 * Drives a data set over four rows from page scripts and checks the id order after sorting,
 * composite filtering and find, then the auto-CRUD string built from table, key and update-column
 * settings. Each script prints lines, and the whole output is compared with one expected string,
 * so each print maps to one expected line.
 */
package org.tortador.plugin;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class DataSetSortFilterTest extends PageTest {
	static final String OPEN = DataSetTest.open("<root><list><row><id>1</id><name>b</name><n>3</n></row><row><id>2</id><name>a</name><n>10</n></row>"
			+ "<row><id>3</id><name>c</name><n>9.5</n></row><row><id>4</id><name>a</name><n></n></row></list></root>")
			+ "function ids() { return rows(function(i) { return ds.get(i, 'id'); }, ','); }";

	/** Sort by number or text, both ways, on several keys; composite filter (also after inserts and synced deletes), its positions, and find. */
	@Test
	public void sortFilterFind() throws Exception {
		// find counts positions among the filtered rows, so ids 2 and 4 come back as 1,2, while
		// compositeIdx counts over all rows in their original order, where n > 5 holds for ids 2
		// and 3; no match gives an empty string, and a malformed or unknown-column query gives
		// null.
		String out = run(OPEN + "plugin.createDataSet('ds', 1, 'a', '/root/list/row', false, false); var ds = plugin.getDataSet('ds'); ds.rebuild(false);"
				+ "ds.setSortItem('n', 2, true); ds.sort(); print(ids());"
				+ "ds.clearSortItem(); ds.setSortItem('n', 1, true); ds.sort(); print(ids());"
				+ "ds.clearSortItem(); ds.setSortItem('name', 1, true); ds.setSortItem('n', 2, false); ds.setSortItem('name', 1, false); ds.sort();"
				+ "print(ids(), ds.getSortItemColumNames(), ds.getSortItem('name'), ds.getSortItem('n'), ds.getSortItem('id'));"
				+ "ds.clearSortItem(); ds.setSortItem('name', 2, true); ds.sort(); print(ids());"
				+ "print(ds.compositeFilter(\"name='a'\", true, false), ids(), ds.find('name:a'), ds.compositeIdx('n > 5'), '[' + ds.compositeIdx('n > 50') + ']');"
				+ "ds.compositeFilter('', false, false); print(ids(), ds.find('name:a,n:10'), '[' + ds.find('name:zz') + ']', ds.find('bad'), ds.find('zz:a'));"
				+ "ds.deleteRow(1); ds.compositeFilter('id > 0', true, false); print(ids());"
				+ "ds.compositeFilter('id > 0', true, true); print(ids(), ds.getStatus(1));"
				// clearing the filter keeps a deleted row hidden
				+ "ds.compositeFilter('', false, false); print(ids());"
				+ "plugin.createDataSet('s', 1, 'a', '/root/list/row', true, false); ds = plugin.getDataSet('s'); ds.rebuild(false);"
				+ "ds.deleteRow(1); ds.insertRow(1, false); ds.set(1, 'id', '0'); ds.set(1, 'name', 'a'); ds.compositeFilter(\"name='a'\", true, false); print(ids());");
		// Type 2 sorts n as numbers (blank, 3, 9.5, 10 gives 4,1,3,2) and type 1 as text (blank,
		// '10', '3', '9.5' gives 4,2,1,3); a second sort item on name is ignored, so name
		// ascending then n descending gives 2,4,1,3; a deleted row, status 4, shows only when the
		// filter's third argument is true.
		assertEquals("4,1,3,2\n"
				+ "4,2,1,3\n"
				+ "2,4,1,3 name,n name,1,true n,2,false null\n"
				+ "2,4,1,3\n"
				+ "1 2,4 1,2, 2,3, []\n"
				+ "1,2,3,4 2, [] null null\n"
				+ "2,3,4\n"
				+ "1,2,3,4 4\n"
				+ "2,3,4\n"
				+ "0,2,4", out);
	}

	/** Auto-CRUD tables, keys and update columns, and the string of changed (or all) rows with original values. */
	@Test
	public void autoCRUD() throws Exception {
		// crud() drops the first three &-separated entries, the keys, the update columns and the
		// XRAUTOCUD header, leaving only the row entries.
		String out = run(OPEN + "function crud() { return decodeURIComponent(ds.getAutoCRUDString()).split('&').slice(3).join('&'); }"
				+ "plugin.createDataSet('ds', 1, 'a', '/root/list/row', true, false); var ds = plugin.getDataSet('ds'); ds.rebuild(false);"
				+ "ds.addCRUDTable('EMP'); ds.setPrefix('EMP', 't1'); ds.addPrimaryKey('EMP', 'id', 'EMP_ID');"
				+ "ds.addUpdateColumn('EMP', 'id', 'EMP_ID'); ds.addUpdateColumn('EMP', 'name', 'EMP_NM');"
				+ "print(ds.getCRUDTableNames(), ds.getPrefix('EMP'), ds.getPrimaryKeys('EMP'), ds.getUpdateCols('EMP'));"
				+ "print(decodeURIComponent(ds.getAutoCRUDString()));"
				+ "ds.set(1, 'name', 'x'); ds.set(1, 'id', '11'); ds.addRow(); ds.set(5, 'id', '5'); ds.deleteRow(2); print(crud());"
				+ "ds.setCRUDAttr('alltype', 'true'); print(ds.getCRUDAttr('alltype'), crud().split('CRUDTYPE=').length - 1);"
				+ "plugin.createDataSet('o', 1, 'a', '/root/list/row', true, true); ds = plugin.getDataSet('o'); ds.rebuild(false);"
				+ "ds.addCRUDTable('EMP'); ds.setPrefix('EMP', 'p'); ds.addUpdateColumn('EMP', 'name', 'EMP_NM'); ds.set(2, 'name', 'y'); print(crud());"
				+ "ds = plugin.getDataSet('ds'); ds.clearUpdateColumns('EMP'); print('[' + ds.getUpdateCols('EMP') + ']', ds.getPrimaryKeys('EMP'));"
				+ "ds.addUpdateColumn('EMP', 'name', 'N'); ds.addUpdateColumn('EMP', 'id', 'I'); ds.removeUpdateColumn('EMP', 'id', 'I');"
				+ "ds.removePrimaryKey('EMP', 'id', 'EMP_ID'); print(ds.getUpdateCols('EMP'), '[' + ds.getPrimaryKeys('EMP') + ']');"
				+ "ds.addPrimaryKey('EMP', 'id', 'K'); ds.clearPrimaryKeys('EMP'); print('[' + ds.getPrimaryKeys('EMP') + ']', ds.getUpdateCols('EMP'));"
				+ "print(ds.removeCRUDTable('EMP'), '[' + ds.getCRUDTableNames() + ']', ds.getPrimaryKeys('EMP'), ds.getPrefix('EMP'));"
				// a second table with no update columns gets no CRUD type entries
				+ "ds.addCRUDTable('EMP'); ds.setPrefix('EMP', 't1'); ds.addUpdateColumn('EMP', 'name', 'N'); ds.addCRUDTable('DEPT'); ds.setPrefix('DEPT', 't2');"
				+ "print(crud().split('CRUDTYPE=').length - 1, crud().indexOf('t2CRUDTYPE'));");
		assertEquals("EMP t1 id:EMP_ID id:EMP_ID,name:EMP_NM\n"
				+ "t1PRIMARYKEYS=id:EMP_ID,&t1UPDATECOLUMNS=id:EMP_ID,name:EMP_NM,&XRAUTOCUD=t1:EMP&\n"
				+ "t1id=11&t1id__origin=1&t1name=x&t1CRUDTYPE=U&t1id=2&t1id__origin=2&t1name=a&t1CRUDTYPE=D&t1id=5&t1id__origin=5&t1name=&t1CRUDTYPE=I&\n"
				+ "true 5\n"
				+ "pname=y&pname__origin=c&pCRUDTYPE=U&\n"
				+ "[] id:EMP_ID\n"
				+ "name:N []\n"
				+ "[] name:N\n"
				+ "0 [] null null\n"
				+ "5 -1", out);
	}
}
