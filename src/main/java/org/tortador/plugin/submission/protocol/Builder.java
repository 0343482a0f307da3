/*
 * Writes one HTTP request onto a connection. buildHeader adds the submission's own headers and
 * then a fixed set of request headers. buildBody sends the formatter's output through the
 * configured stream chain into the connection's output. Both setters must be called first, because
 * buildHeader already reads the output stream's content type and may fall back to the formatter's.
 */
package org.tortador.plugin.submission.protocol;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.util.Iterator;
import java.util.Map;

import org.tortador.plugin.Version;
import org.tortador.plugin.main.TortadorPluginException;
import org.tortador.plugin.main.JSMediator;
import org.tortador.plugin.submission.SubmissionImpl;
import org.tortador.plugin.submission.format.SubmitFormatter;
import org.tortador.plugin.submission.io.SubmitOutputStream;

public class Builder {
	private SubmissionImpl submission;
	
	/**
	 * Top of the request stream chain; buildBody points its innermost sink at the connection's
	 * output stream.
	 */
	private SubmitOutputStream submitOutputStream;
	
	private SubmitFormatter submitFormatter;
	
	public Builder(SubmissionImpl submission) {
		this.submission = submission;
	}
	
	public void setSubmitOutputStream(SubmitOutputStream submitOutputStream) {
		this.submitOutputStream = submitOutputStream;
	}
	
	public void setSubmitFormatter(SubmitFormatter submitFormatter) {
		this.submitFormatter = submitFormatter;
	}
	
	public void buildHeader(HttpURLConnection conn) throws IOException {
		//물리적으로 쓰여지는 데이터 타입
		String reqType 		= submitOutputStream.getContentType();
		String reqProtocol 	= submission.getReqProtocol();
		
		JSMediator jsMediator = submission.getJSMediator();
		
		Iterator<Map.Entry<String, String>> it = submission.getHeaders();
		while(it.hasNext()) {
			Map.Entry<String, String> entry = it.next();
			addRequestHeader(conn, entry.getKey(), entry.getValue(), null);
		}
		
		addRequestHeader(conn, "Referer", submission.getJSMediator().getPluginMain().getReferer(), null);
		addRequestHeader(conn, "Accept-Language", jsMediator.getLocale().getLanguage(), null);
		addRequestHeader(conn, "Pragma", "no-cache", null);
		addRequestHeader(conn, "tortaDor-Version", Version.getVersion(), null);
		// The stream chain's content type takes precedence; the formatter's is used only when the
		// stream reports null.
		addRequestHeader(conn, "Content-Type", (reqType == null ? submitFormatter.getContentType() : reqType), null);
		// Only the two charset headers have a fallback: a null charset is sent as utf-8, while any
		// other null value leaves its header out entirely.
		addRequestHeader(conn, "req-charset", submission.getReqCharSet(), "utf-8");
		addRequestHeader(conn, "res-charset", submission.getResCharSet(), "utf-8");
		addRequestHeader(conn, "req-protocol", reqProtocol, null);
		addRequestHeader(conn, "res-protocol", submission.getResProtocol(), null);
		
		addRequestHeader(conn, "req-type", submission.getReqType(), null);
		addRequestHeader(conn, "res-type", submission.getResType(), null);
	}
	
	/**
	 * The caller's stream becomes the chain's sink before writing, and finish runs only if
	 * writeBody returns without throwing.
	 */
	public void buildBody(OutputStream out) throws IOException {
		if( (submitOutputStream != null) && (submitFormatter != null) ) {
			submitOutputStream.setOutputStream(out);
			submitFormatter.writeBody(submitOutputStream);
			submitOutputStream.finish();
		} else {
			throw new TortadorPluginException("Submission Fail : SubmissionOutputStream(" + 
			(submitOutputStream != null) + ") SubmissionFormatter(" + (submitFormatter != null) + ")");
		}
	}

	/**
	 * The default is consulted only for null. An empty string is not null, so it is sent as an
	 * empty header value.
	 */
	protected void addRequestHeader(HttpURLConnection connection, String headerName, String headerValue, String defaultValue) {
		 if(headerValue == null) {
			 headerValue = defaultValue;
		 }
		 
		 if(headerValue == null) return;
		 
		 connection.addRequestProperty(headerName, headerValue);
	}
}
