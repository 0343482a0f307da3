/*
 * Checks the XML instance API a page script uses: XPath selection, reading and writing values,
 * building, cloning, removing and sharing nodes, load modes, and how missing paths and bad input
 * behave. Each script prints results that are compared with one expected string.
 */
package org.tortador.plugin;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class InstanceTest extends PageTest {
	static final String DATA = "<root><list><row id=\"1\"><name>x y</name><n>3</n></row><row id=\"2\"><name>z</name><n>10</n></row></list></root>";

	/**
	 * err() returns the Java exception's message from a failed call, or 'none' when the call
	 * succeeds.
	 */
	static final String HELPERS = "function d(v) { return v == null ? v : decodeURIComponent(v); }"
			+ "function xml(p) { return a.getXML(p).replace(/\\s+/g, ''); }"
			+ "function err(f) { try { f(); return 'none'; } catch (e) { return String(e.javaException.getMessage()); } }";

	/** The page edits an instance by XPath: select, get/set, create/append, clone, remove, XML and JSON out, share. */
	@Test
	public void xpathEditing() throws Exception {
		// getNodeValue on an element gives its joined text, 'x y' plus '3', and cloneNode with
		// false copies only the element and its attributes.
		String out = run(HELPERS + "plugin.createInstance('a'); var a = plugin.getInstance('a'); a.loadTXT('" + DATA + "', 0);"
				+ "var rows = a.selectNodes('/root/list/row'); print(rows.getLength(), rows.item(1).getNodeName(), d(rows.item(0).getNodeValue()));"
				+ "a.setValue('/root/list/row[1]/name', 'new'); a.setValue('/root/list/row[2]/@id', '7');"
				+ "print(d(a.getValue('/root/list/row[1]/name')), d(a.getValue('//row[n=10]/@id')), d(a.selectSingleNode('/root/list/row[2]').getAttribute('id')));"
				+ "a.appendNode('/root/list', a.createNode('row', 'v', 1)); a.appendNode('/root/list', a.cloneNode('/root/list/row[1]', true));"
				+ "print(xml('/root/list/row[3]'), xml('/root/list/row[4]'), a.cloneNode('/root/list/row[1]', false).getXML().trim());"
				+ "a.removeNode('/root/list/row[position() > 2]'); print(a.selectNodes('//row').getLength());"
				+ "var json = JSON.parse(a.selectNodesStr('/root/list/row')); print(json.length, json[0].name, json[1].n);"
				+ "plugin.shareNode('a', '/root/list/row[1]', 'r1'); a.setValue('/root/list/row[1]/name', 'later');"
				+ "var b = plugin.getInstance('b'); b.selectSingleNode('/root').appendChild(plugin.getSharedNode('r1'));"
				+ "print(d(b.getValue('/root/row/name')), d(plugin.getSharedNode('r1').getNodeValue()), plugin.getInstanceIDListStr().split(',').sort().join());"
				+ "plugin.removeInstance('b'); print(plugin.getInstanceIDListStr(), plugin.getInstance('b').getXML('/root').trim());");
		// shareNode copies the row when called: the later 'later' shows in neither b nor the
		// shared node, which still reads new3; getInstance('b') creates b, and after
		// removeInstance a fresh getInstance gives an empty root.
		assertEquals("2 row x y3\n"
				+ "new 7 7\n"
				+ "<row>v</row> <rowid=\"1\"><name>new</name><n>3</n></row> <row id=\"1\"/>\n"
				+ "2\n"
				+ "2 new 10\n"
				+ "new new3 a,b\n"
				+ "a <root/>", out);
	}

	/** Load modes (0 replaces the root, 1 appends its children), node kinds, made paths, missing paths, errors. */
	@Test
	public void loadModesAndPaths() throws Exception {
		file("more.xml", "<root><u>1</u></root>");
		// Mode 1 adds the loaded root's children under the current root, so list and u make 2;
		// mode 0 replaces the whole document.
		String out = run(HELPERS + "var a = plugin.getInstance('a'); print(xml('/'));"
				+ "a.loadTXT('" + DATA + "', 1); a.loadURL('more.xml', 1); print(a.selectNodes('/root/*').getLength(), xml('/root/u'));"
				+ "a.loadURL('more.xml', 0); print(xml('/'));"
				+ "a.loadTXT('<other><z/></other>', 0); a.appendNodeByTxt('/other', '<y/>'); print(xml('/'), a.getValue('/root'));"
				+ "a.loadTXT('<root/>', 0);"
				+ "a.appendNode('/root', a.createNode('', 't<', 3)); a.appendNode('/root', a.createNode('', 'c', 8));"
				+ "a.appendNode('/root', a.createNode('', 'd<', 4)); a.appendNode('/root', a.createNullNode('e', 1));"
				+ "a.selectSingleNode('/root/e').setAttribute('k', 'v'); print(xml('/root'));"
				+ "print(a.selectOrCreateNode('/root/p/q').getNodeName(), a.selectOrCreateNode('/root/p/r').getNodeName(), xml('/root/p'));"
				+ "a.appendNodeByTxt('/root/p', '<s>1</s><s>2</s>'); print(xml('/root/p'), a.selectNodes('/root/*').getLength());"
				+ "print(err(function() { a.appendNodeByTxt('/root/none', '<s/>'); }), a.selectNodes('/root/*').getLength());"
				+ "print(a.getValue('/root/none'), '[' + a.getXML('/root/none') + ']', a.selectSingleNode('/none'), a.cloneNode('/none', true));"
				+ "print(err(function() { a.appendNode('/root/none', a.createNode('x', '', 1)); }));"
				+ "print(err(function() { a.getValue('/root/['); }).indexOf('XPathExpressionException') >= 0);"
				+ "print(err(function() { a.loadTXT('<root>', 0); }).indexOf('SAXParseException') >= 0, xml('/root/e'));");
		assertEquals("<root/>\n"
				+ "2 <u>1</u>\n"
				+ "<root><u>1</u></root>\n"
				+ "<other><z/><y/></other> null\n"
				+ "<root>t&lt;<!--c--><![CDATA[d<]]><ek=\"v\"/></root>\n"
				+ "q r <p><q/><r/></p>\n"
				+ "<p><q/><r/><s>1</s><s>2</s></p> 2\n"
				+ "Node Not Found : /root/none 2\n"
				+ "null [] null null\n"
				+ "Node Not Found : /root/none\n"
				+ "true\n"
				+ "true <ek=\"v\"/>", out);
	}
}
