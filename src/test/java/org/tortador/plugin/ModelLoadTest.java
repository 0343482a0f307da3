/*
 * Checks that the plug-in builds instances, data sets and submissions from a model document read
 * through loadURL, loadTXT and loadXML. Each test writes model files into the served folder, runs
 * a page script through PageTest.run and compares the printed lines. The STATE script prints one
 * summary line after each load, so successive loads can be compared. Mode 0 replaces what is
 * loaded and mode 1 adds to it, which modes checks by loading MODEL and MORE in turn.
 */
package org.tortador.plugin;

import static org.junit.Assert.assertEquals;

import java.net.URL;

import org.junit.Test;
import org.tortador.host.Browser;

public class ModelLoadTest extends PageTest {
	/**
	 * Namespace declarations carried by every model root here, shared by MODEL, MORE and the
	 * inline models in modes.
	 */
	static final String NS = "xmlns:xr='http://www.tortador.org/tortador' xmlns:xf='http://www.w3.org/2002/xforms' xmlns:ev='http://www.w3.org/2001/xml-events'";

	/**
	 * A two-row emp instance feeding data set ds, an answer instance and two submissions: send
	 * posts emp's /root/list and binds the reply into answer, while get sets its method and both
	 * charsets itself. The autocrud block gives ds table EMP with prefix t1, key EMP_ID from id
	 * and update column EMP_NM from name, which loadURL prints back.
	 */
	static final String MODEL = "<xr:model " + NS + " defaultinstance='emp'>"
			+ "<xf:instance id='emp'><root><list><row><id>1</id><name>Kim</name></row><row><id>2</id><name>Lee</name></row></list></root></xf:instance>"
			+ "<xf:instance id='answer'><root><ok/></root></xf:instance>"
			+ "<xr:dataset id='ds' sourceType='instance' useoriginval='true' instanceSync='true'>"
			+ "<xr:connectioninfo>emp</xr:connectioninfo><xr:query>/root/list/row</xr:query>"
			+ "<xr:columns><xr:column sourceName='id'/><xr:column sourceName='name'/></xr:columns>"
			+ "<xr:autocrud><xr:table name='EMP' prefix='t1'><xr:primarykeys><xr:column name='EMP_ID' sourceName='id'/></xr:primarykeys>"
			+ "<xr:updatecolumns><xr:column name='EMP_NM' sourceName='name'/></xr:updatecolumns></xr:table></xr:autocrud></xr:dataset>"
			+ "<xr:submission id='send' action='echo' req-protocol='XML' res-protocol='XML'><ev:listener event='onsubmitdone' handler='sent()'/>"
			+ "<xr:request-ref instanceid='emp' ref='/root/list'/><xr:response-ref instanceid='answer' ref='/root'/></xr:submission>"
			+ "<xr:submission id='get' action='status/200' method='GET' req-charset='euc-kr' res-charset='iso-8859-1'/></xr:model>";

	// a second model: more for emp, a new instance and data set, another default instance
	static final String MORE = "<xr:model " + NS + " defaultinstance='b'>"
			+ "<xf:instance id='emp'><root><list><row><id>3</id><name>Park</name></row></list></root></xf:instance>"
			+ "<xf:instance id='b'><root><x>2</x></root></xf:instance>"
			+ "<xr:dataset id='ds2' sourceType='instance'><xr:connectioninfo>b</xr:connectioninfo><xr:query>/root/x</xr:query>"
			+ "<xr:columns/><xr:autocrud/></xr:dataset></xr:model>";

	/**
	 * ids sorts each comma-separated ID list so the printed order does not depend on how the
	 * plug-in stores them, and passes null through, which is how the empty submission list shows
	 * after MORE replaces everything. The last value counts emp rows: 2 for MODEL alone, 3 once
	 * MORE adds its row.
	 */
	static final String STATE = "function ids(s) { return s == null ? s : s.split(',').sort().join(); }"
			+ "function state() { print(ids(plugin.getInstanceIDListStr()), ids(plugin.getDataSetIDListStr()), ids(plugin.getSubmissionIdListStr()),"
			+ " plugin.getDefInstanceID(), plugin.getInstance('emp').selectNodes('/root/list/row').getLength()); }";

	/** A model from the server makes its instances, data set (columns, auto-CRUD) and submissions. */
	@Test
	public void loadURL() throws Exception {
		// The model sits beside page.html, so the relative name 'm.xml' in the script resolves
		// against the page's folder.
		file("m.xml", MODEL);
		// Each print covers one object: the summary, two instance values, the data set's shape and
		// flags, its auto-CRUD table, then each submission's settings.
		String out = run(STATE + "plugin.loadURL('m.xml', 0); state();"
				+ "var ds = plugin.getDataSet('ds'), s = plugin.getSubmission('send'), g = plugin.getSubmission('get');"
				+ "print(decodeURIComponent(plugin.getInstance('emp').getValue('/root/list/row[2]/name')), plugin.getInstance('answer').getXML('/root/ok').trim());"
				+ "print(ds.getRowCnt(), ds.getColCnt(), decodeURIComponent(ds.get(2, 'name')), ds.isDataSync(), ds.isKeepOriginalValue(), ds.getSourceQuery());"
				+ "print(ds.getCRUDTableNames(), ds.getPrefix('EMP'), ds.getPrimaryKeys('EMP'), ds.getUpdateCols('EMP'));"
				+ "print(s.getAction(), s.getMethod(), s.getReqCharSet(), s.getResCharSet(), s.getReqProtocol(), s.getResProtocol());"
				+ "print(g.getAction(), g.getMethod(), g.getReqCharSet(), g.getResCharSet());");
		// send declares no method or charsets, so it reads back POST and utf-8 for both; get keeps
		// GET, euc-kr and iso-8859-1.
		assertEquals("answer,emp ds get,send emp 2\n"
				+ "Lee <ok/>\n"
				+ "2 2 Lee true true /root/list/row\n"
				+ "EMP t1 id:EMP_ID name:EMP_NM\n"
				+ "echo POST utf-8 utf-8 XML XML\n"
				+ "status/200 GET euc-kr iso-8859-1", out);
		// a page address whose query holds a "/" still loads by a name relative to its folder
		Browser page = Browser.open(new URL(url("page.html") + "?back=/home"));
		// Opening page.html again re-runs the same script; equal output shows that the '/' in the
		// query does not change the folder 'm.xml' is resolved in.
		try {
			assertEquals(out, page.eval("__printed.join('\\n')"));
		} finally {
			// This page is closed here because closeAll only closes the browser that run opened.
			page.close();
		}
	}

	/** Mode 1 adds to what is loaded (and to existing instances), mode 0 replaces all; loadTXT, loadURL's boolean form, loadXML. */
	@Test
	public void modes() throws Exception {
		// Under models/, the relative 'm.xml' only loads if setResourceUrl('models') is applied;
		// more.xml is given as a full URL instead.
		file("models/m.xml", MODEL);
		file("more.xml", MORE);
		// The sequence is a boolean false load of MODEL, a boolean true load of MORE that adds to
		// it, a mode 0 text load of MORE, then a mode 0 DOM load of MODEL. The builder must be
		// namespace-aware so the xr: and xf: elements keep their namespaces.
		String out = run(STATE + "plugin.setResourceUrl('models'); plugin.loadURL('m.xml', false); state();"
				+ "plugin.loadURL('" + url("more.xml") + "', true); state();"
				+ "print(plugin.getDataSet('ds2').getRowCnt(), plugin.getDataSet('ds').getRowCnt());"
				+ "plugin.loadTXT(`" + MORE + "`, 0); state();"
				+ "var f = javax.xml.parsers.DocumentBuilderFactory.newInstance(); f.setNamespaceAware(true);"
				+ "var doc = f.newDocumentBuilder().parse(new org.xml.sax.InputSource(new java.io.StringReader(`" + MODEL + "`)));"
				+ "plugin.loadXML(doc.getDocumentElement(), 0); state();"
				+ "plugin.loadTXT(\"<xr:model " + NS + "><xf:instance id='e'/></xr:model>\", 1); print(plugin.getInstance('e').getXML('/').trim());"
				// a data set without auto-CRUD loads
				+ "plugin.loadTXT(\"<xr:model " + NS + "><xr:dataset id='ds3' sourceType='instance'><xr:connectioninfo>emp</xr:connectioninfo><xr:query>/root/list/row</xr:query><xr:columns/></xr:dataset></xr:model>\", 1); print(plugin.getDataSet('ds3').getRowCnt());"
				+ "function err(f) { try { f(); return 'none'; } catch (e) { return e.javaException.getClass().getSimpleName(); } }"
				+ "print(err(function() { plugin.loadURL('none.xml', 0); }), err(function() { plugin.loadTXT('<xr:model', 0); }));");
		// After MORE is added, its row joins emp's two (3) and b becomes the default instance; ds2
		// reads 1 row from b while ds keeps 2. The <root/> line is the empty instance e, and both
		// a missing file and unclosed model text raise TortadorPluginException.
		assertEquals("answer,emp ds get,send emp 2\n"
				+ "answer,b,emp ds,ds2 get,send emp 3\n"
				+ "1 2\n"
				+ "b,emp ds2 null b 1\n"
				+ "answer,emp ds get,send emp 2\n"
				+ "<root/>\n"
				+ "2\n"
				+ "TortadorPluginException TortadorPluginException", out);
	}
}
