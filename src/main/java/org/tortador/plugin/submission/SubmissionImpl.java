/*
 * Collects the state of one form submission and starts the exchange by handing itself to a
 * Protocol. That state is parameters, headers, instance references, data-set ids, upload file
 * names, query strings, the action target and request/response settings. Callers fill it through
 * the add and set methods, then call send or sendUserData. Each of those builds a protocol inside
 * AccessController.doPrivileged, runs it on the calling thread or a new one depending on async,
 * and keeps it in the protocol field so getResultCode and isRunning can report on it. Upload file
 * names are cleared after each exchange; parameters, headers and references are kept across sends.
 * The base URL, doc base and JS mediator come from the SubmissionFactory given to the constructor,
 * and most methods log any failure other than TortadorPluginException and rethrow it wrapped in
 * one.
 */
package org.tortador.plugin.submission;

import java.net.MalformedURLException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.security.AccessController;
import java.security.PrivilegedAction;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.tortador.plugin.Submission;
import org.tortador.plugin.logging.PluginLogger;
import org.tortador.plugin.main.TortadorPluginException;
import org.tortador.plugin.main.JSMediator;
import org.tortador.plugin.main.PluginMain;
import org.tortador.plugin.submission.protocol.Protocol;
import org.tortador.plugin.submission.protocol.UserDataProtocol;
import org.tortador.plugin.util.Util;

/**
 * Implementation of {@link Submission}.
 */
public class SubmissionImpl implements Submission {

	private static final long serialVersionUID = 5536301153747291852L;
	private SubmissionFactory submissionFactory;

	/**
	 * Maps each parameter id to its values in the order they were added; one id can carry several
	 * values.
	 */
	private Map<String, List<String>> parameters = new HashMap<String, List<String>>();
	/**
	 * Header name to value; a repeated name accumulates its values here, joined with "; ", instead
	 * of replacing them.
	 */
	private Map<String, String> headers = new HashMap<String, String>();
	private List<InstanceReference> requestRefs = new ArrayList<InstanceReference>();
	/**
	 * Data-set ids kept without duplicates by addDataSetId, in insertion order.
	 */
	private List<String> dataSetRequestRefs = new ArrayList<String>();
	private List<InstanceReference> responseRefs = new ArrayList<InstanceReference>();
	/**
	 * File paths for the next exchange only; send and sendUserData clear this list afterwards.
	 */
	private List<String> uploadFiles = new ArrayList<String>();

	private boolean async;
	private boolean waitCursor;
	/**
	 * The action resolved against the submit base URL by setAction, while attributeActionUri keeps
	 * the value as given, which is what getAttrStr("action") returns.
	 */
	private String actionUri = "";
	private String attributeActionUri = "";
	private String method = "POST";
	private String reqCharSet = "utf-8";
	private String resCharSet = "utf-8";
	private String reqProtocol = "";
	private String resProtocol = "";
	private String reqType = "";
	private String resType = "";
	private String onSubmitHandler;
	private String onSubmitErrorHandler;
	private String onSubmitDoneHandler;
	private String onSubmitProgress;
	private List<String> queryStrings = new ArrayList<String>();
	/**
	 * The last protocol started by send or sendUserData; it stays null until the first send, which
	 * getResultCode and isRunning check for.
	 */
	private Protocol protocol;
	private UserDataProtocol userDataProtocol;

	public SubmissionImpl(SubmissionFactory submissionFactory) {
		this.submissionFactory = submissionFactory;
	}

	/**
	 * {@inheritDoc}
	 */
	public void addCRUDString(String query) {
		// TortadorPluginException passes through unchanged so it is not logged and wrapped twice;
		// any other throwable is logged, then wrapped.
		try {
			queryStrings.add(query);
		} catch (TortadorPluginException pe) {
			throw pe;
		} catch (Throwable th) {
			PluginLogger.error(th);
			throw new TortadorPluginException(th);
		}
	}

	/**
	 * {@inheritDoc}
	 */
	public Iterator<String> getCRUDStrings() {
		try {
			// The iterator walks the live list, so removing through it changes this submission,
			// and adding a query while iterating makes the iterator fail on its next step.
			return queryStrings.iterator();
		} catch (TortadorPluginException pe) {
			throw pe;
		} catch (Throwable th) {
			PluginLogger.error(th);
			throw new TortadorPluginException(th);
		}
	}

	/**
	 * {@inheritDoc}
	 */
	public void resetCRUDString() {
		try {
			queryStrings.clear();
		} catch (TortadorPluginException pe) {
			throw pe;
		} catch (Throwable th) {
			PluginLogger.error(th);
			throw new TortadorPluginException(th);
		}
	}

	// parameter
	/**
	 * {@inheritDoc}
	 */
	public void addParameter(String parameterId, String parameterValue) {
		// A null value is stored as an empty string, so a parameter added with null still appears
		// under its id.
		if (parameterValue == null) {
			parameterValue = "";
		}
		try {
			List<String> list;
			// Values for an existing id are appended rather than replaced, e.g. adding ("k","a")
			// then ("k","b") gives k -> [a, b].
			if (parameters.containsKey(parameterId)) {
				list = parameters.get(parameterId);
			} else {
				list = new ArrayList<String>();
				parameters.put(parameterId, list);
			}
			list.add(parameterValue);
		} catch (TortadorPluginException pe) {
			throw pe;
		} catch (Throwable th) {
			PluginLogger.error(th);
			throw new TortadorPluginException(th);
		}
	}

	/**
	 * {@inheritDoc}
	 */
	public Iterator<Map.Entry<String, List<String>>> getParameters() {
		try {
			return parameters.entrySet().iterator();
		} catch (TortadorPluginException pe) {
			throw pe;
		} catch (Throwable th) {
			PluginLogger.error(th);
			throw new TortadorPluginException(th);
		}
	}

	/**
	 * {@inheritDoc}
	 */
	public String getParameter(String key) {
		try {
			// Stays null when the id is unknown or its list is empty; otherwise only the first
			// value is returned, even when several were added.
			String parameter = null;
			if (parameters.containsKey(key)) {
				List<String> list = parameters.get(key);
				if (list.size() > 0) {
					parameter = list.get(0);
				}
			}

			// encode the value unless userBrowser is 1, on JRE 1.7 or later
			if (PluginMain.userBrowser != 1 && Util.getJREVersionNumber() >= 1.7) {
				parameter = Util.getEncodeData(parameter);
			}
			return parameter;
		} catch (TortadorPluginException pe) {
			throw pe;
		} catch (Throwable th) {
			PluginLogger.error(th);
			throw new TortadorPluginException(th);
		}
	}

	/**
	 * {@inheritDoc}
	 */
	public String getParameterKeyString() {
		// Joins the parameter ids with commas in HashMap iteration order, which is unspecified;
		// ids "a" and "b" give "a,b" or "b,a".
		StringBuffer buffer = new StringBuffer();
		for (String param : parameters.keySet()) {
			buffer.append(param);
			buffer.append(",");
		}
		// Drops the trailing comma; with no parameters the result is an empty string.
		if (buffer.length() > 0) {
			buffer.delete(buffer.length() - 1, buffer.length());
		}
		return buffer.toString();
	}

	/**
	 * {@inheritDoc}
	 */
	public void removeParameter(String key) {
		try {
			parameters.remove(key);
		} catch (TortadorPluginException pe) {
			throw pe;
		} catch (Throwable th) {
			PluginLogger.error(th);
			throw new TortadorPluginException(th);
		}
	}

	/**
	 * {@inheritDoc}
	 */
	public void clearParameter() {
		try {
			parameters.clear();
		} catch (TortadorPluginException pe) {
			throw pe;
		} catch (Throwable th) {
			PluginLogger.error(th);
			throw new TortadorPluginException(th);
		}
	}

	// uploadFiles
	/**
	 * {@inheritDoc}
	 */
	public void setUpLoadFileNames(String uploadFileName) {
		try {
			// A null or empty argument adds nothing.
			if ((uploadFileName == null) || ("".equals(uploadFileName))) {
				return;
			}

			String[] splitUploadFileName = null;
			// Several paths may be given in one string separated by ';', e.g. "a.txt; b.txt;a.txt"
			// yields a.txt and b.txt once each after trimming and duplicate checks.
			if (uploadFileName.indexOf(";") > -1) {
				splitUploadFileName = uploadFileName.split("[;]");
			} else {
				splitUploadFileName = new String[1];
				splitUploadFileName[0] = uploadFileName;
			}
			for (int i = 0; i < splitUploadFileName.length; i++) {
				if (splitUploadFileName[i] == null)
					continue;
				splitUploadFileName[i] = splitUploadFileName[i].trim();
				// Blank pieces, such as the one between two adjacent semicolons, are skipped.
				if (splitUploadFileName[i].equals("")) {
					continue;
				}
				if (uploadFiles.contains(splitUploadFileName[i])) {
					PluginLogger.debug("UploadFile FilePath : " + splitUploadFileName[i] + " is Already Registered");
				} else {
					uploadFiles.add(splitUploadFileName[i]);
				}
			}
		} catch (TortadorPluginException pe) {
			throw pe;
		} catch (Throwable th) {
			PluginLogger.error(th);
			throw new TortadorPluginException(th);
		}
	}

	/**
	 * {@inheritDoc}
	 */
	public Iterator<String> getUpLoadFileNames() {
		try {
			return uploadFiles.iterator();
		} catch (TortadorPluginException pe) {
			throw pe;
		} catch (Throwable th) {
			PluginLogger.error(th);
			throw new TortadorPluginException(th);
		}
	}

	// Refs
	/**
	 * {@inheritDoc}
	 */
	public void appendRef(String instanceId, String xPath) {
		try {
			requestRefs.add(new InstanceReference(instanceId, xPath));
		} catch (TortadorPluginException pe) {
			throw pe;
		} catch (Throwable th) {
			PluginLogger.error(th);
			throw new TortadorPluginException(th);
		}
	}

	/**
	 * {@inheritDoc}
	 */
	public Iterator<InstanceReference> getRefs() {
		try {
			return requestRefs.iterator();
		} catch (TortadorPluginException pe) {
			throw pe;
		} catch (Throwable th) {
			PluginLogger.error(th);
			throw new TortadorPluginException(th);
		}
	}

	/**
	 * {@inheritDoc}
	 */
	public String getRequestRefString() {
		// Builds "instanceId:xPath" pairs joined by ';', e.g. refs (m1, /a) and (m2, /b) give
		// "m1:/a;m2:/b"; the final ';' is removed, and no refs give "".
		StringBuffer buffer = new StringBuffer();
		Iterator<InstanceReference> irIterator = getRefs();
		InstanceReference ref = null;
		while (irIterator.hasNext()) {
			ref = irIterator.next();
			buffer.append(ref.getInstanceId());
			buffer.append(":");
			buffer.append(ref.getXPath());
			buffer.append(";");
		}
		if (buffer.length() > 0) {
			buffer.delete(buffer.length() - 1, buffer.length());
		}
		return buffer.toString();
	}

	/**
	 * {@inheritDoc}
	 */
	public void removeRef(String instanceId, String xPath) {
		try {
			// List.remove drops the first stored reference equal to a new one built from the same
			// arguments, so this relies on InstanceReference equality; nothing happens when no
			// match exists.
			requestRefs.remove(new InstanceReference(instanceId, xPath));
		} catch (TortadorPluginException pe) {
			throw pe;
		} catch (Throwable th) {
			PluginLogger.error(th);
			throw new TortadorPluginException(th);
		}
	}

	/**
	 * {@inheritDoc}
	 */
	public void addDataSetId(String id) {
		try {
			// Duplicate ids are ignored, so one remove takes an id out completely.
			if (!dataSetRequestRefs.contains(id)) {
				dataSetRequestRefs.add(id);
			}
		} catch (TortadorPluginException pe) {
			throw pe;
		} catch (Throwable th) {
			PluginLogger.error(th);
			throw new TortadorPluginException(th);
		}
	}

	/**
	 * {@inheritDoc}
	 */
	public void removeDataSetId(String id) {
		if (dataSetRequestRefs.contains(id)) {
			dataSetRequestRefs.remove(id);
		}
	}

	/**
	 * {@inheritDoc}
	 */
	public Iterator<String> getDataSetIds() {
		try {
			return dataSetRequestRefs.iterator();
		} catch (TortadorPluginException pe) {
			throw pe;
		} catch (Throwable th) {
			PluginLogger.error(th);
			throw new TortadorPluginException(th);
		}
	}

	/**
	 * {@inheritDoc}
	 */
	public String getDataSetIdString() {
		// Comma-joined data-set ids in insertion order, e.g. "ds1,ds2"; empty when none were
		// added.
		StringBuffer buffer = new StringBuffer();
		Iterator<String> dataSetIds = getDataSetIds();
		while (dataSetIds.hasNext()) {
			buffer.append(dataSetIds.next());
			buffer.append(",");
		}
		if (buffer.length() > 0) {
			buffer.delete(buffer.length() - 1, buffer.length());
		}
		return buffer.toString();
	}

	/**
	 * {@inheritDoc}
	 */
	public void clearRef() {
		try {
			// Clears both request instance references and data-set ids; response references are
			// left as they are.
			requestRefs.clear();
			dataSetRequestRefs.clear();
		} catch (TortadorPluginException pe) {
			throw pe;
		} catch (Throwable th) {
			PluginLogger.error(th);
			throw new TortadorPluginException(th);
		}
	}

	// attribute
	/**
	 * {@inheritDoc}
	 */
	public void setAsync(boolean doAsync) {
		this.async = doAsync;
	}

	/**
	 * {@inheritDoc}
	 */
	public boolean isAsync() {
		return async;
	}

	/**
	 * {@inheritDoc}
	 */
	public void setWaitCursor(boolean waitCursor) {
		this.waitCursor = waitCursor;
	}

	/**
	 * {@inheritDoc}
	 */
	public boolean isWaitCursor() {
		return waitCursor;
	}

	/**
	 * {@inheritDoc}
	 */
	public String getSubmitBaseUrl() {
		try {
			return submissionFactory.getSubmitBaseUrl();
		} catch (TortadorPluginException pe) {
			throw pe;
		} catch (Throwable th) {
			PluginLogger.error(th);
			throw new TortadorPluginException(th);
		}
	}

	/**
	 * {@inheritDoc}
	 */
	public void setAction(String fullactionUri) {
		// Keeps the raw value for getAttrStr and stores the resolved form, built from the
		// factory's submit base URL, as the action used by getAction and getFullActionURL.
		attributeActionUri = fullactionUri;
		this.actionUri = Util.getFullURL(submissionFactory.getSubmitBaseUrl(), fullactionUri);
	}

	/**
	 * {@inheritDoc}
	 */
	public String getAction() {
		return actionUri;
	}

	@SuppressWarnings("null")
	public URL getFullActionURL() throws URISyntaxException, MalformedURLException {
		if (actionUri == null) {
			return null;
		}
		try {
			if (actionUri.toUpperCase().startsWith("HTTP")) {
				return new URL(actionUri);
			} else {
				URI docBase = null;
				String sBaseUrl = getSubmitBaseUrl();
				if (sBaseUrl == null || "".equals(sBaseUrl.trim())) {
					docBase = submissionFactory.getDocBase().toURI();
				} else {
					docBase = new URI(sBaseUrl);
				}
				URI resolveURI = docBase.resolve(actionUri);
				PluginLogger.debug("Submit URI : " + resolveURI.toString());
				return resolveURI.toURL();
			}

		} catch (TortadorPluginException pe) {
			throw pe;
		} catch (Throwable th) {
			PluginLogger.error(th);
			throw new TortadorPluginException(th);
		}
	}

	/**
	 * {@inheritDoc}
	 */
	public void setMethod(String method) {
		this.method = method;
	}

	/**
	 * {@inheritDoc}
	 */
	public String getMethod() {
		return method;
	}

	// responseRef
	/**
	 * {@inheritDoc}
	 */
	public void setResponseRef(String instanceId, String xPath) {
		// Registers the reference with its add flag false.
		setResponseRef(instanceId, xPath, false);
	}

	/**
	 * {@inheritDoc}
	 */
	public void setResponseRef(String instanceId, String xPath, boolean add) {
		try {
			InstanceReference instanceReference = new InstanceReference(instanceId, xPath, add);
			// An equal reference already in the list is only logged, so each response target is
			// kept once.
			if (responseRefs.contains(instanceReference)) {
				PluginLogger.debug("Response Ref InstanceId : " + instanceId + ", XPath : " + xPath + " is Already Registered");
			} else {
				responseRefs.add(instanceReference);
			}
		} catch (TortadorPluginException pe) {
			throw pe;
		} catch (Throwable th) {
			PluginLogger.error(th);
			throw new TortadorPluginException(th);
		}
	}

	/**
	 * {@inheritDoc}
	 */
	public Iterator<InstanceReference> getResponseRefs() {
		try {
			return responseRefs.iterator();
		} catch (TortadorPluginException pe) {
			throw pe;
		} catch (Throwable th) {
			PluginLogger.error(th);
			throw new TortadorPluginException(th);
		}
	}

	/**
	 * {@inheritDoc}
	 */
	public String getResponseRefString() {
		// Like getRequestRefString but each entry also carries its add flag, e.g.
		// "m1:/a:false;m2:/b:true".
		StringBuffer buffer = new StringBuffer();
		Iterator<InstanceReference> irIterator = getResponseRefs();
		InstanceReference ref = null;
		while (irIterator.hasNext()) {
			ref = irIterator.next();
			buffer.append(ref.getInstanceId());
			buffer.append(":");
			buffer.append(ref.getXPath());
			buffer.append(":");
			buffer.append(ref.isAdd());
			buffer.append(";");
		}
		if (buffer.length() > 0) {
			buffer.delete(buffer.length() - 1, buffer.length());
		}
		return buffer.toString();
	}

	// header
	/**
	 * {@inheritDoc}
	 */
	public void setHeader(String key, String value) {
		if (value == null) {
			value = "";
		}
		try {
			// The value is encoded with the request charset current at this call, so setReqCharset
			// must come before setHeader for it to take effect.
			String encodeDate = Util.getEncodeData(value, reqCharSet);
			// A second value for the same key is joined to the stored one, e.g. "a=1" then "b=2"
			// store "a=1; b=2" (each part as encoded).
			if (headers.containsKey(key)) {
				String before = headers.get(key);
				encodeDate = before + "; " + encodeDate.trim();
			}
			headers.put(key, encodeDate);
		} catch (TortadorPluginException pe) {
			throw pe;
		} catch (Throwable th) {
			PluginLogger.error(th);
			throw new TortadorPluginException(th);
		}
	}

	/**
	 * {@inheritDoc}
	 */
	public Iterator<Map.Entry<String, String>> getHeaders() {
		try {
			return headers.entrySet().iterator();
		} catch (TortadorPluginException pe) {
			throw pe;
		} catch (Throwable th) {
			PluginLogger.error(th);
			throw new TortadorPluginException(th);
		}
	}

	/**
	 * {@inheritDoc}
	 */
	public String getHeader(String key) {
		try {
			return headers.get(key);
		} catch (TortadorPluginException pe) {
			throw pe;
		} catch (Throwable th) {
			PluginLogger.error(th);
			throw new TortadorPluginException(th);
		}
	}

	/**
	 * {@inheritDoc}
	 */
	public void setReqCharset(String charset) {
		this.reqCharSet = charset;
	}

	/**
	 * {@inheritDoc}
	 */
	public String getReqCharSet() {
		return reqCharSet;
	}

	/**
	 * {@inheritDoc}
	 */
	public void setResCharset(String charset) {
		this.resCharSet = charset;
	}

	/**
	 * {@inheritDoc}
	 */
	public String getResCharSet() {
		return resCharSet;
	}

	/**
	 * {@inheritDoc}
	 */
	public void setReqProtocol(String protocol) {
		this.reqProtocol = protocol;
	}

	/**
	 * {@inheritDoc}
	 */
	public String getReqProtocol() {
		return reqProtocol;
	}

	/**
	 * {@inheritDoc}
	 */
	public void setResProtocol(String protocol) {
		this.resProtocol = protocol;
	}

	/**
	 * {@inheritDoc}
	 */
	public String getResProtocol() {
		return resProtocol;
	}

	/**
	 * {@inheritDoc}
	 */
	public void setReqType(String reqType) {
		// Null is stored as an empty string, so getReqType never returns null after this setter.
		if (reqType == null) {
			reqType = "";
		}
		this.reqType = reqType;
	}

	/**
	 * {@inheritDoc}
	 */
	public String getReqType() {
		return reqType;
	}

	/**
	 * {@inheritDoc}
	 */
	public void setResType(String resType) {
		if (resType == null) {
			resType = "";
		}
		this.resType = resType;
	}

	/**
	 * {@inheritDoc}
	 */
	public String getResType() {
		return resType;
	}

	/**
	 * {@inheritDoc}
	 */
	public void setSubmitHandler(String eventName, String handlerName) {
		// Event names match ignoring case; a null or unrecognised event name leaves all handlers
		// unchanged.
		if (eventName == null) {
			return;
		}
		if ("onsubmit".equalsIgnoreCase(eventName)) {
			setOnSubmitHandler(handlerName);
		} else if ("onsubmiterror".equalsIgnoreCase(eventName)) {
			setOnSubmitErrorHandler(handlerName);
		} else if ("onsubmitdone".equalsIgnoreCase(eventName)) {
			setOnSubmitDoneHandler(handlerName);
		} else if ("onsubmitprogress".equalsIgnoreCase(eventName)) {
			setOnSubmitProgressHandler(handlerName);
		}
	}

	/**
	 * {@inheritDoc}
	 */
	public void setOnSubmitHandler(String functionName) {
		onSubmitHandler = functionName;
	}

	/**
	 * {@inheritDoc}
	 */
	public String getOnSubmitHandler() {
		return onSubmitHandler;
	}

	/**
	 * {@inheritDoc}
	 */
	public void setOnSubmitErrorHandler(String functionName) {
		onSubmitErrorHandler = functionName;
	}

	/**
	 * {@inheritDoc}
	 */
	public String getOnSubmitErrorHandler() {
		return onSubmitErrorHandler;
	}

	/**
	 * {@inheritDoc}
	 */
	public void setOnSubmitDoneHandler(String functionName) {
		onSubmitDoneHandler = functionName;
	}

	/**
	 * {@inheritDoc}
	 */
	public String getOnSubmitDoneHandler() {
		return onSubmitDoneHandler;
	}

	/**
	 * {@inheritDoc}
	 */
	public void setOnSubmitProgressHandler(String functionName) {
		onSubmitProgress = functionName;
	}

	/**
	 * {@inheritDoc}
	 */
	public String getOnSubmitProgressHandler() {
		return onSubmitProgress;
	}

	/**
	 * {@inheritDoc}
	 */
	public int getResultCode() {
		try {
			// Reports -1 until send or sendUserData has created a protocol.
			if (protocol == null) {
				return -1;
			}
			return protocol.getResultCode();
		} catch (TortadorPluginException pe) {
			throw pe;
		} catch (Throwable th) {
			PluginLogger.error(th);
			throw new TortadorPluginException(th);
		}
	}

	/**
	 * {@inheritDoc}
	 */
	public boolean isRunning() {
		try {
			// False until a protocol has been created; afterwards it reflects the most recently
			// started exchange.
			if (protocol == null) {
				return false;
			}
			return protocol.isRunning();
		} catch (TortadorPluginException pe) {
			throw pe;
		} catch (Throwable th) {
			PluginLogger.error(th);
			throw new TortadorPluginException(th);
		}
	}

	// send
	/**
	 * {@inheritDoc}
	 */
	public int send() {

		JSMediator jsMediator = submissionFactory.getJSMediator();
		// Shows the wait indicator on the plugin window; the finally block below hides it once
		// doPrivileged returns, which in async mode is as soon as the thread starts.
		if (isWaitCursor()) {
			jsMediator.progressAction(true, null, jsMediator.getPluginMain().getWindow());
		}
		try {
			// runs the protocol with privileges, on a new thread when async
			class SubmissionAction implements PrivilegedAction<Boolean> {
				private SubmissionImpl submissionImpl;

				SubmissionAction(SubmissionImpl submissionImpl) {
					this.submissionImpl = submissionImpl;
				}

				public Boolean run() {

					try {
						// Assigned to the field first so getResultCode and isRunning see the new
						// exchange even while it runs on another thread.
						final Protocol running = protocol = new Protocol(submissionImpl);
						if (submissionImpl.isAsync()) {
							// the upload list is cleared once the request is sent
							new Thread(new Runnable() {
								public void run() {
									running.run();
									// In async mode the upload list is cleared on the worker
									// thread after the request finishes, since the calling thread
									// returns before then.
									uploadFiles.clear();
								}
							}).start();
						} else {
							protocol.run();
						}
					} catch (TortadorPluginException pe) {
						throw pe;
					} catch (Throwable th) {
						PluginLogger.error(th);
						throw new TortadorPluginException(th);
					}
					return true;
				}
			}

			AccessController.doPrivileged(new SubmissionAction(this));
		} catch (TortadorPluginException pe) {
			throw pe;
		} catch (Throwable th) {
			PluginLogger.error(th);
			throw new TortadorPluginException(th);
		} finally {
			if (isWaitCursor()) {
				jsMediator.progressAction(false, null);
			}
		}
		// In sync mode the protocol has finished by now, so the upload list can be cleared here.
		if (!isAsync()) {
			uploadFiles.clear();
		}
		// In async mode this check is read right after the thread starts, while the request may
		// still be running.
		return protocol.getSubmitCheck();
	}

	/**
	 * Sets the value of the named attribute.
	 * 
	 * @param attrName
	 *            attribute name
	 * @param attrValue
	 *            attribute value
	 */
	public void setAttrStr(String attrName, String attrValue) {
		if (attrValue == null) {
			attrValue = "";
		}
		// Names match ignoring case and unknown names are ignored; unlike setAction, "action" here
		// stores the value unresolved in both action fields.
		if (attrName.equalsIgnoreCase("action")) {
			this.actionUri = attrValue;
			this.attributeActionUri = attrValue;
		} else if (attrName.equalsIgnoreCase("method")) {
			this.method = attrValue;
		} else if (attrName.equalsIgnoreCase("req-protocol")) {
			this.reqProtocol = attrValue;
		} else if (attrName.equalsIgnoreCase("res-protocol")) {
			this.resProtocol = attrValue;
		} else if (attrName.equalsIgnoreCase("req-type")) {
			this.reqType = attrValue;
		} else if (attrName.equalsIgnoreCase("res-type")) {
			this.resType = attrValue;
		} else if (attrName.equalsIgnoreCase("req-charset")) {
			this.reqCharSet = attrValue;
		} else if (attrName.equalsIgnoreCase("res-charset")) {
			this.resCharSet = attrValue;
		} else if (attrName.equalsIgnoreCase("async")) {
			// Boolean.parseBoolean gives true only for "true" in any case; any other value,
			// including "", turns async off.
			this.async = Boolean.parseBoolean(attrValue);
		}
	}

	/**
	 * Returns the value of the named attribute.
	 * 
	 * @param attrName
	 *            attribute name
	 * @return attribute value, or null for an unknown name
	 */
	public String getAttrStr(String attrName) {
		if (attrName.equalsIgnoreCase("action")) {
			return attributeActionUri;
		} else if (attrName.equalsIgnoreCase("method")) {
			return method;
		} else if (attrName.equalsIgnoreCase("req-protocol")) {
			return reqProtocol;
		} else if (attrName.equalsIgnoreCase("res-protocol")) {
			return resProtocol;
		} else if (attrName.equalsIgnoreCase("req-type")) {
			return reqType;
		} else if (attrName.equalsIgnoreCase("res-type")) {
			return resType;
		} else if (attrName.equalsIgnoreCase("req-charset")) {
			return reqCharSet;
		} else if (attrName.equalsIgnoreCase("res-charset")) {
			return resCharSet;
		} else if (attrName.equalsIgnoreCase("async")) {
			// Returned as "true" or "false".
			return String.valueOf(async);
		}
		return null;
	}

	/**
	 * Returns the JS mediator of the submission factory.
	 * 
	 * @return JS mediator
	 */
	public JSMediator getJSMediator() {
		return submissionFactory.getJSMediator();
	}

	// user data
	/**
	 * Builds the data to submit.
	 * 
	 * @return built submit data
	 */
	public String getSubmitData() {

		// Builds with a fresh UserDataProtocol that is not stored, so it does not change what
		// getResultCode or isRunning report.
		return new UserDataProtocol(this).getBuildData();
	}

	/**
	 * Binds the given data through a user data protocol.
	 * 
	 * @param trans
	 *            data to bind
	 */
	public void bindUserData(String trans) {
		// Binding uses a fresh, unstored UserDataProtocol, like getSubmitData.
		new UserDataProtocol(this).bindData(trans);
	}

	// user data communication
	/**
	 * Sends the given data through a user data protocol and returns its result.
	 * 
	 * @param sData
	 *            data to send
	 * @return result of the user data protocol
	 */
	public String sendUserData(String sData) {
		JSMediator jsMediator = submissionFactory.getJSMediator();
		if (isWaitCursor()) {
			jsMediator.progressAction(true, null);
		}
		try {
			class SubmissionAction implements PrivilegedAction<Boolean> {
				private SubmissionImpl submissionImpl;
				private String sData;

				SubmissionAction(SubmissionImpl submissionImpl, String sData) {
					this.submissionImpl = submissionImpl;
					this.sData = sData;
				}

				public Boolean run() {
					try {
						// The same object goes into both fields, so getResultCode and isRunning
						// then follow this user-data exchange.
						protocol = userDataProtocol = new UserDataProtocol(submissionImpl);
						userDataProtocol.setSendData(sData);
						if (submissionImpl.isAsync()) {
							new Thread(userDataProtocol).start();
						} else {
							userDataProtocol.run();
						}
					} catch (TortadorPluginException pe) {
						throw pe;
					} catch (Throwable th) {
						PluginLogger.error(th);
						throw new TortadorPluginException(th);
					}
					return true;
				}
			}
			AccessController.doPrivileged(new SubmissionAction(this, sData));
		} catch (TortadorPluginException pe) {
			throw pe;
		} catch (Throwable th) {
			PluginLogger.error(th);
			throw new TortadorPluginException(th);
		} finally {
			if (isWaitCursor()) {
				jsMediator.progressAction(false, null);
			}
		}
		// Unlike send, the upload list is cleared here in both modes, even while an async exchange
		// is still running.
		uploadFiles.clear();
		if (!isAsync()) {
			// In sync mode the send data is reset once the run has finished; in async mode it is
			// left for the running thread.
			userDataProtocol.setSendData(null);
		}
		// In async mode the result is read while the thread may still be working.
		return userDataProtocol.getResult();
	}

}
