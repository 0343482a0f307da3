/*
 * Tests submissions against the test web server's echo, status and download paths, and against a
 * separate capturing HttpServer for an async upload. LOAD loads MODEL and defines done and failed,
 * which the submission's listeners call and which push the result code and answer item onto r.
 * Each test varies protocol, layer types, charsets, reference bindings, handlers or the async
 * flag, then compares what the handlers and print report.
 */
package org.tortador.plugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Base64;

import org.junit.Test;

import com.sun.net.httpserver.HttpServer;

/**
 * Submissions to the web-server stand-in: /echo gives the body back with res-* headers from the
 * request's req-* headers, so the plug-in's own layers and parsers read a real reply.
 */
public class SubmissionTest extends PageTest {
	/**
	 * order holds the data sent, with an escaped ampersand and a non-ASCII letter to exercise
	 * encoding; answer is the default instance and receives the echoed /root.
	 */
	private static final String MODEL = "<xr:model xmlns:xr='http://www.tortador.org/tortador' xmlns:xf='http://www.w3.org/2002/xforms'"
			+ " xmlns:ev='http://www.w3.org/2001/xml-events' defaultinstance='answer'>"
			+ "<xf:instance id='order'><root><item>apple pie &amp; ü</item><qty>3</qty></root></xf:instance>"
			+ "<xf:instance id='answer'><root><item/><qty/></root></xf:instance>"
			+ "<xr:submission id='s' action='echo' req-protocol='XML' res-protocol='XML'>"
			+ "<ev:listener event='onsubmitdone' handler='done()'/><ev:listener event='onsubmiterror' handler='failed()'/>"
			+ "<xr:request-ref instanceid='order' ref='/root'/><xr:response-ref instanceid='answer' ref='/root'/></xr:submission></xr:model>";
	/**
	 * item decodes the percent-encoded value the plug-in returns; done and failed only collect
	 * into r, so a test prints r once at the end.
	 */
	private static final String LOAD = "plugin.loadURL('m.xml', 0); var s = plugin.getSubmission('s'), r = [];\n"
			+ "function item() { return decodeURIComponent(plugin.getInstance('answer').getValue('/root/item')); }\n"
			+ "function done() { r.push('done ' + s.getResultCode() + ' ' + item()); }\n"
			+ "function failed() { r.push('failed ' + s.getResultCode()); }\n";

	@Test
	public void sendsEachProtocolThroughEachLayer() throws Exception {
		file("m.xml", MODEL);
		// Every protocol goes through every layer string, 25 sends; the last string stacks ZIP,
		// AES and Base64 in one value.
		String[] protocols = { "XML", "JSON", "URLENCODED", "UNENCODED", "MULTIPART/FORM-DATA" };
		String[] layers = { "", "ZIP", "BASE64", "ENC/AES", "ZIP;ENC/AES;BASE64" };
		StringBuilder expected = new StringBuilder();
		// p.length() < 5 picks XML and JSON, the only names shorter than five letters, so only
		// they expect the item text back; each pair then prints its send result, 1.
		for (String p : protocols)
			for (String t : layers)
				expected.append("done 200 ").append(p.length() < 5 ? "apple pie & ü" : "").append('\n').append(p).append('[').append(t).append("] 1\n");
		// only XML and JSON replies are read back into the instance
		assertEquals(expected + "item=apple+pie+%26+%C3%BC&qty=3&\nitem=apple pie & ü&qty=3&", run(LOAD
				+ "['" + String.join("','", protocols) + "'].forEach(function(p) { ['" + String.join("','", layers) + "'].forEach(function(t) {\n"
				+ "  plugin.getInstance('answer').setValue('/root/item', '');\n"
				+ "  s.setReqProtocol(p); s.setResProtocol(p); s.setReqType(t); s.setResType(t); r.push(p + '[' + t + '] ' + s.send()); }); });\n"
				+ "print(r.join('\\n')); s.setReqType('');\n"
				+ "s.setReqProtocol('URLENCODED'); print(s.getSubmitData()); s.setReqProtocol('UNENCODED'); print(s.getSubmitData());"));
	}

	@Test
	public void layerPaddingAndMultipartBody() throws Exception {
		file("m.xml", MODEL);
		File up = file("up.txt", "upload body");
		String out = run(LOAD
				// a 32-byte body fills two AES blocks exactly: no zero block is added
				+ "s.setReqProtocol('URLENCODED'); s.setReqType('ENC/AES;BASE64'); print(s.getSubmitData()); s.setReqType('');\n"
				// without chunked streaming the multipart length is counted first: a 10-letter charset
				+ "s.setReqProtocol('MULTIPART/FORM-DATA'); s.setReqCharset('iso-8859-1'); for (var i = 0; i < 5; i++) s.send(); print(r.join(','));\n"
				+ "s.setUpLoadFileNames('" + up + "'); print(s.getSubmitData());");
		// A limit of 3 keeps the whole multipart body, which has its own line breaks, in lines[2].
		String[] lines = out.split("\n", 3);
		// Decoding Base64 gives the cipher text length; 32 means the two full blocks were not
		// followed by a padding block.
		assertEquals(32, Base64.getDecoder().decode(lines[0]).length);
		// All five sends with the 10-letter charset must complete; each pushes 'done 200 ' with an
		// empty item because the multipart reply is not read back.
		assertEquals("done 200 ,done 200 ,done 200 ,done 200 ,done 200 ", lines[1]);
		// The body opens with the delimiter line, so the text before the first CR is the delimiter
		// used throughout.
		String boundary = lines[2].substring(0, lines[2].indexOf('\r'));
		// The file part carries the full path as filename and is followed by the closing
		// delimiter, the delimiter plus '--'.
		assertTrue(lines[2], lines[2].contains("name=\"file\"; filename=\"" + up + "\"\r\nContent-Type: text/plain\r\n\r\nupload body\r\n" + boundary + "--\r\n"));
		// Instance values go out as decoded text declared in the part's charset, here the
		// iso-8859-1 set earlier.
		assertTrue(lines[2].contains(boundary + "\r\nContent-Disposition: form-data; name=\"item\"\r\nContent-Type: text/plain; charset=iso-8859-1\r\n\r\napple pie & \u00fc\r\n"));
	}

	@Test
	public void repliesAndHandlers() throws Exception {
		file("m.xml", MODEL);
		// x returns answer's /root without whitespace and resets it to one <i>0</i>, so each print
		// shows one reply. With add true, a's matches are appended after <i>0</i>; with add false
		// the two <list> matches replace the target in turn, leaving <i>2</i>. status/500 fires
		// the error handler with 500, status/204 counts as done, and the action-less z reports -1
		// and stops running.
		assertEquals("done\n<root><list><i>0</i><i>1</i><i>2</i></list><EXRIAERRMSG>oops</EXRIAERRMSG></root>\ndone\n<root><list><i>2</i></list></root>\n"
				+ "done\n<root><list><i>2</i></list></root>\nfailed 500\ndone\ndone\nfailed -1\nfalse", run(LOAD
				+ "plugin.getInstance('order').loadTXT('<root><list><i>1</i></list><list><i>2</i></list><EXRIAERRMSG>oops</EXRIAERRMSG></root>', 0);\n"
				+ "function x() { var t = decodeURIComponent(plugin.getInstance('answer').getXML('/root')).replace(/\\s+/g, ''); plugin.getInstance('answer').loadTXT('<root><list><i>0</i></list></root>', 0); return t; }\n"
				+ "function sub(id, protocol, add) { plugin.createSubmission(id); var q = plugin.getSubmission(id); q.setAction('echo'); q.setReqProtocol(protocol); q.setResProtocol(protocol);\n"
				+ "  q.setOnSubmitDoneHandler(\"print('done')\"); q.setOnSubmitErrorHandler(\"print('failed ' + plugin.getSubmission('\" + id + \"').getResultCode())\");\n"
				+ "  q.appendRef('order', '/root/list[1]'); q.appendRef('order', '/root/list[2]'); q.setResponseRef('answer', '/root/list', add); return q; }\n"
				+ "x(); var a = sub('a', 'XML', true); a.appendRef('order', '/root/EXRIAERRMSG'); a.send(); print(x());\n"
				// two matching elements each replace the target in turn
				+ "sub('b', 'XML', false).send(); print(x()); var j = sub('j', 'JSON', false); j.send(); print(x());\n"
				+ "a.setAction('status/500'); a.send(); j.setAction('status/204'); j.send();\n"
				// a wait cursor without a progress image shows nothing
				+ "j.setAction('echo'); j.setWaitCursor(true); j.send();\n"
				// no action: the error handler fires and the submission stops running
				+ "var z = sub('z', 'XML', false); z.setAction(null); z.send(); print(z.isRunning());"));
		// a page that loads no model has no default instance: the XML reply is bound all the same;
		// a handler given by its name gets the submission
		assertEquals("sent echo\n1 pear", run("plugin.getInstance('o').loadTXT('<root><item>pear</item></root>', 0); plugin.createSubmission('n');"
				+ "var n = plugin.getSubmission('n'); n.setAction('echo'); n.setReqProtocol('XML'); n.setResProtocol('XML'); n.appendRef('o', '/root');"
				+ "function sent(s) { print('sent', s.getAction()); } n.setOnSubmitDoneHandler('sent');"
				+ "n.setResponseRef('p', '/root'); print(n.send(), decodeURIComponent(plugin.getInstance('p').getValue('/root/item')));"));
	}

	@Test
	public void asyncSendsAndUserData() throws Exception {
		file("m.xml", MODEL);
		File up = file("up.txt", "async upload");
		StringBuffer got = new StringBuffer();
		// A second server on a loopback port chosen by the system records request bodies, so the
		// async multipart upload is checked where it arrives.
		HttpServer capture = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		capture.createContext("/", ex -> {
			got.append(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
			// A length of -1 sends the 200 with no response body.
			ex.sendResponseHeaders(200, -1);
			ex.close();
		});
		capture.start();
		try {
			// The synchronous sendUserData fires done first, so r reaches 4 once the three async
			// completions arrive, and fin then closes the window.
			run(LOAD + "function fin(t) { print(t); if (r.push(t) == 4) window.close(); }\ndone = function() { fin('done ' + item()); };\n"
					+ "print(JSON.stringify(s.sendUserData('a=1\\r\\nb=ü\\n'))); s.setAsync(true); print(s.send());\n"
					+ "plugin.createSubmission('w'); var w = plugin.getSubmission('w'); w.setAction('echo'); w.setReqProtocol('UNENCODED'); w.setAsync(true); w.setOnSubmitDoneHandler(\"fin('w done')\"); print(w.sendUserData('async'));\n"
					+ "plugin.createSubmission('u'); var u = plugin.getSubmission('u'); u.setAction('http://127.0.0.1:" + capture.getAddress().getPort() + "/up');\n"
					+ "u.setReqProtocol('MULTIPART/FORM-DATA'); u.setAsync(true); u.setOnSubmitDoneHandler(\"fin('u done')\"); u.setUpLoadFileNames('" + up + "'); print(u.send());");
			// Fails when the window has not closed within 10000 ms, that is when not all four
			// handler calls ran.
			assertTrue(browser().waitClosed(10000));
		} finally {
			capture.stop(0);
		}
		String[] lines = printed().split("\n");
		// Entries 5 to 7 come from the three async handlers, whose order varies, so only that
		// range is sorted before comparing.
		Arrays.sort(lines, 5, 8);
		// Async send returns 0 and async sendUserData returns null, while the synchronous user
		// data call returns the echoed text with its CR and LF intact.
		assertEquals("done \n\"a=1\\r\\nb=ü\\n\"\n0\nnull\n0\ndone apple pie & ü\nu done\nw done", String.join("\n", lines));
		// The blank line ends the part's headers, so the file content arrived as the body of a
		// multipart part.
		assertTrue(got.toString(), got.toString().contains("\r\n\r\nasync upload\r\n"));
	}

	/** The page reads the status of the user data exchange it just made. */
	@Test
	public void userDataResultCode() throws Exception {
		file("m.xml", MODEL);
		// getResultCode follows the latest sendUserData: 200 from echo, then 500 once the action
		// is status/500.
		assertEquals("200 500", run(LOAD + "s.sendUserData('x'); var c = s.getResultCode(); s.setAction('status/500'); s.sendUserData('x');"
				+ "print(c, s.getResultCode());"));
	}

	@Test
	public void downloadsAnAttachment() throws Exception {
		file("m.xml", MODEL);
		file("dl.txt", "downloaded ü");
		File saved = new File(folder.getRoot(), "saved.txt"), again = new File(folder.getRoot(), "again.txt");
		// A one-element array so the picker lambda can record the name it was offered.
		String[] offered = new String[1];
		// The next file chooser records its suggested name and answers with saved.txt.
		FileSystemTest.answerPicker(fc -> {
			offered[0] = fc.getSelectedFile().getName();
			fc.setSelectedFile(saved);
			return true;
		});
		// send returns 1 and done still fires with code 200 after the reply is saved through the
		// chooser.
		assertEquals("1 done 200 ", run(LOAD + "s.setAction('download/dl.txt'); var k = s.send(); print(k, r);"));
		FileSystemTest.answerPicker(fc -> {
			fc.setSelectedFile(again);
			return true;
		});
		// the stand-in sends no res-type header with a download
		eval("print(s.sendUserData('x'))");
		// The chooser was offered the last part of the download path.
		assertEquals("dl.txt", offered[0]);
		// Both the send and the user data exchange wrote the reply bytes to the chosen files,
		// keeping the UTF-8 ü.
		assertEquals("downloaded ü", new String(Files.readAllBytes(saved.toPath()), StandardCharsets.UTF_8));
		assertEquals("downloaded ü", new String(Files.readAllBytes(again.toPath()), StandardCharsets.UTF_8));
	}
}
