package org.tortador.plugin.submission;

import java.net.URL;
import java.util.Hashtable;

import org.tortador.plugin.Submission;
import org.tortador.plugin.logging.PluginLogger;
import org.tortador.plugin.main.JSMediator;

/**
 * Keeps at most one Submission per ID. It also holds what all its submissions share: the document
 * base, the submit base URL and the JS mediator.
 */
public class SubmissionFactory {

	private final Hashtable<String, Submission> submissionMap;

	private URL docBase;

	private String submitBaseUrl;

	private JSMediator jsMediator;

	public SubmissionFactory(URL docBase) {
		this.docBase = docBase;
		submissionMap = new Hashtable<String, Submission>();
	}

	/**
	 * A duplicate ID only logs a warning and keeps the existing submission.
	 */
	public synchronized void createSubmission(String submissionId) {
		if (!submissionMap.containsKey(submissionId)) {
			submissionMap.put(submissionId, new SubmissionImpl(this));
		} else {
			PluginLogger.warn("Submission ID : " + submissionId + " Already Created");
		}
	}

	/**
	 * Returns null for an ID that was never created.
	 */
	public Submission getSubmission(String submissionId) {
		return submissionMap.get(submissionId);
	}

	public void removeSubmission(String submissionId) {
		submissionMap.remove(submissionId);
	}

	public void clear() {
		submissionMap.clear();
	}

	public URL getDocBase() {
		return docBase;
	}

	public String getSubmitBaseUrl() {
		return submitBaseUrl;
	}

	public void setSubmitBaseUrl(String submitBaseUrl) {
		this.submitBaseUrl = submitBaseUrl;
	}

	public JSMediator getJSMediator() {
		return jsMediator;
	}

	public void setJSMediator(JSMediator jsMediator) {
		this.jsMediator = jsMediator;
	}

	/**
	 * Joins IDs with commas in Hashtable order. Returns null when there are no submissions.
	 */
	public String getSubmissionIdListStr() {
		return submissionMap.isEmpty() ? null : String.join(",", submissionMap.keySet());
	}
}
