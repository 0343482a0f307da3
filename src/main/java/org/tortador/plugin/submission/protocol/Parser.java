/*
 * Reads a response body by handing a SubmitInputStream chain and a charset name to the formatter;
 * unless both have been set through the setters, either parse call silently does nothing.
 */
package org.tortador.plugin.submission.protocol;

import java.io.IOException;
import java.net.HttpURLConnection;

import org.tortador.plugin.submission.SubmissionImpl;
import org.tortador.plugin.submission.format.SubmitFormatter;
import org.tortador.plugin.submission.io.SubmitInputStream;

public class Parser {
	private SubmissionImpl submission;
	
	private SubmitInputStream submitInputStream;
	
	private SubmitFormatter formatter;
	
	public Parser(SubmissionImpl submission) {
		this.submission = submission;
	}
	
	public void setSubmitInputStream(SubmitInputStream submitInputStream) {
		this.submitInputStream = submitInputStream;
	}
	
	public void setSubmitFormatter(SubmitFormatter formatter) {
		this.formatter = formatter;
	}
	
	/**
	 * The charset comes from the server's res-charset response header, which is null when the
	 * header is absent.
	 */
	public void parse(HttpURLConnection connection) throws IOException {
		if( (formatter != null) && (submitInputStream != null) ) { 
			formatter.readBody(submitInputStream, connection.getHeaderField("res-charset"));
		}
	}
	
	public void parse(SubmitInputStream submitInputStream, String encoding) throws IOException {
		if( (formatter != null) && (this.submitInputStream != null) ) {
			formatter.readBody(submitInputStream, encoding);
		}
	}
}
