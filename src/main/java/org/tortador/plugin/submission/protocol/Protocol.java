/*
 * Performs one form submission: fires the submit handler, opens an HttpURLConnection to the action
 * URL, and lets Builder write headers and body. It then reads the status and either saves an
 * attachment through FileDownloader or parses the body through Parser. Multipart requests use
 * chunked streaming when the plugin supports it, otherwise a precomputed fixed length. Request and
 * response streams are wrapped according to semicolon-separated type lists, and formatters are
 * picked by protocol name. Afterwards resultCode and submitCheck hold the outcome, the done or
 * error handler runs, and isRun marks a run in progress.
 */
package org.tortador.plugin.submission.protocol;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URISyntaxException;
import java.net.URL;
import java.net.URLDecoder;
import java.text.MessageFormat;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;

import javax.activation.MimetypesFileTypeMap;

import netscape.javascript.JSObject;

import org.tortador.plugin.dataset.DataSetImpl;
import org.tortador.plugin.logging.PluginLogger;
import org.tortador.plugin.main.TortadorPluginException;
import org.tortador.plugin.main.PluginMain;
import org.tortador.plugin.submission.InstanceReference;
import org.tortador.plugin.submission.SubmissionImpl;
import org.tortador.plugin.submission.format.JSONSubmitFormatter;
import org.tortador.plugin.submission.format.MultipartSubmitFormatter;
import org.tortador.plugin.submission.format.SubmitFormatter;
import org.tortador.plugin.submission.format.URLEncodedSubmitFormatter;
import org.tortador.plugin.submission.format.UnEncodedSubmitFormatter;
import org.tortador.plugin.submission.format.XMLSubmitFormatter;
import org.tortador.plugin.submission.io.Base64SubmitInputStream;
import org.tortador.plugin.submission.io.Base64SubmitOutputStream;
import org.tortador.plugin.submission.io.EncSubmitInputStream;
import org.tortador.plugin.submission.io.EncSubmitOutputStream;
import org.tortador.plugin.submission.io.RootSubmitInputStream;
import org.tortador.plugin.submission.io.RootSubmitOutputStream;
import org.tortador.plugin.submission.io.SubmitInputStream;
import org.tortador.plugin.submission.io.SubmitOutputStream;
import org.tortador.plugin.submission.io.ZipSubmitInputStream;
import org.tortador.plugin.submission.io.ZipSubmitOutputStream;
import org.tortador.plugin.util.Util;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class Protocol implements Runnable {
	
	/**
	 * Protocol names are compared against upper-cased input, so these constants are upper case;
	 * "multipart/form-data" matches MULTIPART_FORM_DATA.
	 */
	public static final String UNENCODED = "UNENCODED";
	
	public static final String JSON = "JSON";
	
	public static final String XML = "XML";
	
	public static final String MULTIPART_FORM_DATA = "MULTIPART/FORM-DATA";
	
	public static final String URLENCODED = "URLENCODED";
	
	/**
	 * True from the start of run until the done or error handler has been fired; exposed through
	 * isRunning.
	 */
	protected boolean isRun = false;
	
	/**
	 * Stays -1 when the run fails before a status is read, and -1 falls outside 200–299, so it
	 * counts as an error.
	 */
	protected int resultCode = -1;
	
	protected SubmissionImpl submission;
	
	/**
	 * Set only while run is active; the finally block disconnects it and sets it back to null.
	 */
	protected HttpURLConnection conn;
	
	/**
	 * 1 after a successful run, 0 after a failed one; 0 before any run.
	 */
	protected int submitCheck = 0;
	
	public Protocol(SubmissionImpl submission) {
		this.submission = submission;
	}
	
	public int getSubmitCheck() {
		return submitCheck;
	}
	
	public void run() {
		isRun = true;
		resultCode = -1;
		
		// The submit handler fires before the URL is checked, so it runs even when the submission
		// then fails immediately.
		jsEventFire(submission.getOnSubmitHandler());
		
		boolean hasError = false;
		
		try {
			PluginLogger.debug("submission isAsync : " + submission.isAsync());
			
			URL fullActionURL = submission.getFullActionURL();
			
			// A missing action URL is turned into a MalformedURLException so it lands in the same
			// catch as a bad URL and sets hasError.
			if(fullActionURL == null) {
				PluginLogger.error("action url is null");
				throw new MalformedURLException("action url is null");
			}
			PluginLogger.debug("submit url : " + fullActionURL.toString());
			
			conn = (HttpURLConnection)fullActionURL.openConnection();
			// The method is upper-cased, e.g. "post" becomes "POST". An unknown method makes
			// setRequestMethod throw a ProtocolException, which the IOException catch handles.
			conn.setRequestMethod(submission.getMethod().toUpperCase());
			conn.setDoInput(true);
			conn.setDoOutput(true);
			conn.setUseCaches(false);

			Builder builder = new Builder(submission);
			
			builder.setSubmitOutputStream(createSubmitOutputStream());
			
			String reqProtocol = submission.getReqProtocol();
			
			// The same name is passed twice, so the request protocol alone decides the formatter.
			// An unsupported name yields null, and buildBody then throws TortadorPluginException.
			final SubmitFormatter formatter = getFormatter(reqProtocol, reqProtocol);
			builder.setSubmitFormatter(formatter);
			
			if(reqProtocol.toUpperCase().equals(MULTIPART_FORM_DATA)) {
				if(submission.getJSMediator().getPluginMain().getIsSupportChunkedStream()) {
					PluginLogger.debug("chunked streaming mode");
					// A chunk length of 0 lets HttpURLConnection use its default chunk size.
					conn.setChunkedStreamingMode(0);
				} else {
					PluginLogger.debug("fixed length streaming mode.");

					// Clearing reqType makes the req-type header sent later empty. The stream
					// chain already exists, and for multipart it is the bare root stream anyway.
					submission.setReqType("");
					
					// the fixed parts' lengths depend on the formatter's boundary and the charset name
					final int boundaryLen = formatter.getContentType().length() - "multipart/form-data; boundary=".length();
					// boundaryLen is the content type's length minus the 30-character prefix, e.g.
					// "multipart/form-data; boundary=abc" gives 3. charsetLen is the character
					// count of the charset name, e.g. 5 for "UTF-8".
					final int charsetLen = submission.getReqCharSet().length();
					
					// Precomputes the byte length of the multipart request body
					class MultiPartData {
						/**
						 * {0} is replaced by the part name, giving the header line measured for
						 * every form part.
						 */
						private final String FORM_DATA = "Content-Disposition: form-data; name=\"{0}\"";
						
						private final MessageFormat formDataMsgFormat = new MessageFormat(FORM_DATA);

						private SubmissionImpl submission;
						
						/**
						 * Running total that is never reset, so each instance serves a single
						 * getDataLen call, as done right after construction.
						 */
						private long dataLength = 0;
						
						/**
						 * Fixed per-part overheads: constants plus the boundary length, and for
						 * form parts also the charset name length.
						 */
						private final int FORMTEMPLATELEN = 46 + boundaryLen + charsetLen;
						private final int FILETEMPLATELEN = 78 + boundaryLen;
						private final int ENDBOUNDARYLEN = 6 + boundaryLen;
						/**
						 * Scratch total for one instance reference; it is moved into dataLength
						 * and zeroed after each reference.
						 */
						private int formDataLen = 0;
						
						private String charSet;
						
						public MultiPartData(SubmissionImpl submission) throws IOException {
							this.submission = submission;
							charSet = submission.getReqCharSet();
						}
						
						/**
						 * Recursively walks an instance node. Elements recurse into their
						 * children, and each text or CDATA node counts as one form part named
						 * after its parent element. Other node types add nothing. Example:
						 * <city>Rome</city> adds 43 header bytes for name="city", 4 value bytes
						 * and FORMTEMPLATELEN.
						 */
						private void getInstanceLength(Node node) throws IOException {
							if( node == null) return;
							
							short nodeType = node.getNodeType();
						
							if(nodeType == Node.ELEMENT_NODE) {
								NodeList childs = node.getChildNodes();
								for(int i=0, len=childs.getLength();i<len;i++) {
									getInstanceLength(childs.item(i));
								}
							} else if ( (nodeType == Node.TEXT_NODE) || (nodeType == Node.CDATA_SECTION_NODE) ) {
									Node parentNode = node.getParentNode();
									formDataLen += formDataMsgFormat.format(new Object[] {parentNode.getNodeName()}).getBytes(charSet).length;
									formDataLen += node.getNodeValue().getBytes(charSet).length;
									formDataLen += FORMTEMPLATELEN;
							}
						}
						
						@SuppressWarnings("unchecked")
						public long getDataLen() throws IOException {
							// Each reference resolves to one node by instance id and XPath, and
							// all of its text parts are measured together.
							Iterator<InstanceReference> it = submission.getRefs();
							InstanceReference ref = null;
							
							while(it.hasNext()) {
								ref = it.next();
								String instanceId = ref.getInstanceId();
								String xPath = ref.getXPath();
								
								getInstanceLength(submission.getJSMediator().getInstanceNode(instanceId, xPath));
								
								dataLength += formDataLen;
								formDataLen = 0;
							}
							
							// Every value of a parameter is its own part, so a key with three
							// values adds three templates and three copies of the key's header
							// line.
							Iterator<Map.Entry<String, List<String>>> entryIt = submission.getParameters();
							Map.Entry<String, List<String>> entry = null;
							
							String key = null;
							Iterator<String> dataIt = null;
							String data = null;
							
							while(entryIt.hasNext()) {
								entry = entryIt.next();
								
								key = entry.getKey();
								
								dataIt = entry.getValue().iterator();
								
								while(dataIt.hasNext()) {
									data = dataIt.next();
									
									dataLength += FORMTEMPLATELEN;
									dataLength += formDataMsgFormat.format(new Object[] {key}).getBytes(charSet).length;
									dataLength += data.getBytes(charSet).length;
								}
							}
							
							String dataSetID = null;
							DataSetImpl ds = null;
							
							// Data sets that cannot be found are skipped with a warning. The
							// others are split on '&' and each name and value is URL-decoded
							// before measuring, e.g. "a=x%20y" gives name "a" and the 3-byte value
							// "x y".
							Iterator<String> dataSetIds = submission.getDataSetIds();
							
							String dataSetStr = null;
							
							StringTokenizer tokenizer = null;
							
							charSet = submission.getReqCharSet();
							
							int indexOfEqualMark = 0;
							
							String paramName = null;
							String paramValue = null;
							
							while(dataSetIds.hasNext()) {
								dataSetID = dataSetIds.next();
								
								ds = (DataSetImpl) submission.getJSMediator().getDataSet(dataSetID);
								if(ds == null) {
									PluginLogger.warn("Data Set ID=" + dataSetID + " is not exist");
									continue;
								}
								dataSetStr = ds.getAutoCRUDString();
								
								tokenizer = new StringTokenizer(dataSetStr, "&");
								
								while(tokenizer.hasMoreElements()) {
									data = tokenizer.nextToken();
									indexOfEqualMark = data.indexOf("=");

									paramName = URLDecoder.decode(data.substring(0, indexOfEqualMark), charSet);
									paramValue = URLDecoder.decode(data.substring(indexOfEqualMark+1, data.length()), charSet);
									dataLength += FORMTEMPLATELEN;
									dataLength += formDataMsgFormat.format(new Object[] {paramName}).getBytes(charSet).length;
									dataLength += paramValue.getBytes(charSet).length;
								}
							}
							
							Iterator<String> itUploadFile = submission.getUpLoadFileNames();
							String fileName = null;
							File theUploadFile = null;
							String contentType = null;
							
							// The MIME map is built from a classpath mime.types resource on each
							// call, and the resource stream is released once the map is loaded.
							InputStream in = Thread.currentThread().getContextClassLoader().getResourceAsStream("org/tortador/plugin/submission/format/mime.types");
							MimetypesFileTypeMap fileTypeMap = new MimetypesFileTypeMap(in);
							Util.release(in);
							
							// Each upload file adds its size (File.length gives 0 for a missing
							// file), the file template, the bytes of "file", the name as given and
							// its content type, where an unknown type counts as
							// application/octet-stream.
							while(itUploadFile.hasNext()) {
								fileName = itUploadFile.next();
								theUploadFile = new File(fileName);
								// The long file size is added to the long total.
								dataLength += theUploadFile.length();
								dataLength += FILETEMPLATELEN;
								dataLength += "file".getBytes(charSet).length;
								dataLength += fileName.getBytes(charSet).length;

								contentType = fileTypeMap.getContentType(theUploadFile);
								if(contentType == null) contentType = "application/octet-stream";
								dataLength += contentType.getBytes(charSet).length;
							}

							// The closing boundary is counted once, after all parts.
							dataLength += ENDBOUNDARYLEN;

							return dataLength;
						}
					}
					long dataLen = new MultiPartData(submission).getDataLen();
					PluginLogger.debug("request multipart length : " + dataLen);
					// If the body written later differs from this length, HttpURLConnection fails
					// the write with an IOException, which the catch below turns into an error
					// result.
					conn.setFixedLengthStreamingMode(dataLen);
				}
			}
			
			//builder Header
			builder.buildHeader(conn);
			
			// Headers are added before getOutputStream, because request properties can no longer
			// be set once the connection is established.
			builder.buildBody(conn.getOutputStream());
			
			// The progress handler fires after the body has been written but before the response
			// is read.
			jsEventFire(submission.getOnSubmitProgressHandler());
			
			// Only when userBrowser equals 8 are the response's Set-Cookie values copied, one by
			// one, into the page's document.cookie. getHeaderFields makes the connection read the
			// response headers.
			if(PluginMain.userBrowser == 8) {
				JSObject jsObject = (JSObject)submission.getJSMediator().getPluginMain().getWindow().getMember("document");

				List setCookieList = (List)conn.getHeaderFields().get("Set-Cookie");

				if(setCookieList != null) {
					for(Object cookieValue : setCookieList) {
						jsObject.setMember("cookie", cookieValue);
					}
				}
			}

			resultCode = conn.getResponseCode();
			PluginLogger.debug("Http Response Code : " + resultCode);
			
			InputStream in = null;
			
			// A status of 400 or more reads the error stream instead and marks the run as failed,
			// but that body is still saved or parsed below.
			if(resultCode >= HttpURLConnection.HTTP_BAD_REQUEST) { 
				in = conn.getErrorStream();
				hasError = true;
			} else {
				in = conn.getInputStream();
			}
			
			String contentDisposition = conn.getHeaderField("content-disposition");
			
			// An attachment is saved to a file instead of parsed. Example: attachment;
			// filename="a%20b.txt" gives a b.txt.
			if( (contentDisposition != null) && (contentDisposition.startsWith("attachment"))) {
				String defaultFileName = null;

				if(contentDisposition.contains("filename=")) {
					// URLDecoder also turns '+' into a space, and it decodes with the response
					// charset.
					defaultFileName = URLDecoder.decode(fileNameOf(contentDisposition), submission.getResCharSet());

				} else {
					// An empty default name is passed when the header has no filename parameter.
					defaultFileName = "";
				}

				// The boolean result is ignored, so a cancelled save dialog still ends as success
				// when the status is 2xx.
				FileDownloader.fileDownload(submission.getJSMediator(), in, defaultFileName, submission.isWaitCursor(), Util.toNotNull(conn.getHeaderField("res-type")));
			
			} else {
				//no_content, reset_content
				Parser parser = null;
				int contentLength = conn.getContentLength();
				// Length -1 (unknown) or positive is parsed. Length 0 and a no-content reply, which
				// has no length, skip parsing.
				if((contentLength == -1 && resultCode != HttpURLConnection.HTTP_NO_CONTENT) || contentLength > 0) {
					// An empty res-protocol makes getFormatter fall back to the submission's own
					// response protocol.
					String servResProtocol = Util.toNotNull(conn.getHeaderField("res-protocol"));
					
					String servResType = Util.toNotNull(conn.getHeaderField("res-type"));
					
					parser = new Parser(submission);
					
					// The response type list decides how the raw stream is wrapped before the
					// formatter reads it.
					parser.setSubmitInputStream(createSubmitInputStream(servResType, in));
					
					parser.setSubmitFormatter(getFormatter(servResProtocol, submission.getResProtocol()));
					
					// This overload takes the charset from the res-charset response header.
					parser.parse(conn);
				}
			}
		} catch(MalformedURLException e) {
			PluginLogger.error(e); hasError = true;
		} catch(URISyntaxException e) {
			PluginLogger.error(e); hasError = true;
		} catch(IOException sfe) {
			PluginLogger.error(sfe); hasError = true;
		} catch(TortadorPluginException sfe) {
			// Unlike the other exceptions, TortadorPluginException is not logged here; the run is
			// only marked as failed.
			hasError = true;
		} catch(Throwable t) {
			t.printStackTrace(); PluginLogger.error(t); hasError = true;
		} finally {
			// Runs on every path, so conn is null again once the run ends.
			if(conn != null) {
				conn.disconnect();
				conn = null;
			}
		}
		
		// Any caught exception or a status outside 200–299 fails the run; e.g. 304, or -1 when no
		// status was read, both fire the error handler.
		if( hasError || ((resultCode < HttpURLConnection.HTTP_OK) || (resultCode > 299)) ) {
			submitCheck = 0;
			
			jsEventFire(submission.getOnSubmitErrorHandler());
		} else {
			submitCheck = 1;
			
			jsEventFire(submission.getOnSubmitDoneHandler());
		}
		isRun = false;
	}
	
	/**
	 * The value after "filename=" in a Content-Disposition header: the quoted text, or everything
	 * up to the next ';', so later parameters are cut off.
	 */
	protected static String fileNameOf(String contentDisposition) {
		// Takes everything after "filename=". A quoted value ends at the next quote, otherwise at
		// ';'. Example: filename="r.pdf"; size=3 gives r.pdf, and filename=r.pdf; x=1 also gives
		// r.pdf. An unclosed quote with no ';' is returned as is, quote included.
		String fileName = contentDisposition.substring(contentDisposition.indexOf("filename=") + "filename=".length()).trim();
		if(fileName.startsWith("\"") && fileName.indexOf('"', 1) > 0)
			return fileName.substring(1, fileName.indexOf('"', 1));
		if(fileName.indexOf(';') >= 0)
			return fileName.substring(0, fileName.indexOf(';')).trim();
		return fileName;
	}

	public boolean isRunning() {
		return isRun;
	}
	
	public int getResultCode() {
		return resultCode;
	}
	
	/**
	 * Null or blank handler names are skipped; the submission is passed as the function's only
	 * argument.
	 */
	protected void jsEventFire(String eventHandlerFunName) {
		PluginLogger.debug("call js function name : " + eventHandlerFunName);
		if( (eventHandlerFunName != null) && (!"".equals(eventHandlerFunName.trim())) )
			submission.getJSMediator().scriptFunctionCall(eventHandlerFunName, new Object[] {submission});
	}

	/**
	 * Always starts from a RootSubmitOutputStream, which is returned unwrapped when reqType is
	 * null or empty or the protocol is multipart. Entries are processed from last to first, so the
	 * first listed becomes the outermost wrapper: "ZIP;BASE64" yields Zip(Base64(Root)). Matching
	 * ignores case and surrounding spaces, and unknown entries are skipped.
	 */
	protected SubmitOutputStream createSubmitOutputStream() throws IOException {
		SubmitOutputStream out = null;
		
		String reqType = submission.getReqType();
		
		String reqProtocol = submission.getReqProtocol();
		
		reqProtocol = ((reqProtocol == null) ? "" : reqProtocol.toUpperCase());
		
		out = new RootSubmitOutputStream();
		
		if( (reqType == null) || "".equals(reqType) || MULTIPART_FORM_DATA.equals(reqProtocol)) return out;
		
		String[] encTypes = reqType.split("[;]");
		
		for(int i=encTypes.length-1;i>=0;i--) {
			encTypes[i] = encTypes[i].trim().toUpperCase();
			
			if("ENC/AES".equals(encTypes[i])) {
				out = new EncSubmitOutputStream(out);
			} else if("BASE64".equals(encTypes[i])) {
				out = new Base64SubmitOutputStream(out);	
			} else if("ZIP".equals(encTypes[i])) {
				out = new ZipSubmitOutputStream(out);
			}
		}
		
		return out;
	}
	
	/**
	 * Mirrors createSubmitOutputStream around the raw response stream: "BASE64;ZIP" yields
	 * Base64(Zip(Root(in))), and a null or empty type list returns the root stream alone.
	 */
	protected SubmitInputStream createSubmitInputStream(String servResType, InputStream in) throws IOException {
		SubmitInputStream i = new RootSubmitInputStream(in);
		
		if(servResType == null || "".equals(servResType)) return i;
		
		String[] encTypes = servResType.split("[;]");
		
		for(int z=encTypes.length-1;z>=0;z--) {
			encTypes[z] = encTypes[z].trim().toUpperCase();
			
			if("ENC/AES".equals(encTypes[z])) {
				i = new EncSubmitInputStream(i);
			} else if("BASE64".equals(encTypes[z])) {
				i = new Base64SubmitInputStream(i);	
			} else if("ZIP".equals(encTypes[z])) {
				i = new ZipSubmitInputStream(i);
			}
		}
		
		return i;
	}
	
	/**
	 * The server's protocol name takes precedence, and the fallback is used when it is null or
	 * blank. Both are compared in upper case, e.g. "json" selects the JSON formatter. An unknown
	 * name is logged and yields null.
	 */
	protected SubmitFormatter getFormatter(String servResponseProtocol, String enctype) {
		SubmitFormatter formatter = null;
		
		String protocol = (((servResponseProtocol == null) || servResponseProtocol.trim().equals("")) ? enctype.toUpperCase() : servResponseProtocol.toUpperCase());
		
		if(Protocol.URLENCODED.equals(protocol)) {
			formatter = new URLEncodedSubmitFormatter(submission);
		} else if(Protocol.MULTIPART_FORM_DATA.equals(protocol)) {
			formatter = new MultipartSubmitFormatter(submission);
		} else if(Protocol.XML.equals(protocol)) {
			formatter = new XMLSubmitFormatter(submission);
		} else if(Protocol.JSON.equals(protocol)) {
			formatter = new JSONSubmitFormatter(submission);
		} else if(Protocol.UNENCODED.equals(protocol)) {
			formatter = new UnEncodedSubmitFormatter(submission);
		} else {
			PluginLogger.warn("Protocol : " + protocol + " Not Support");
		}
		return formatter;
	}
}
