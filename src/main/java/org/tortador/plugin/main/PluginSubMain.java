/*
 * Acts as a secondary plugin object that reuses PluginMain's behaviour. Apart from its accessors
 * and isPluginMain, each method here passes its arguments unchanged to the PluginMain
 * implementation and returns its result, so all real work stays in the superclass. The setters let
 * whoever creates this object inject the mediator, factories, referer and browser window that
 * inherited code reads. isPluginMain answering false is what lets callers tell this object apart
 * from the main plugin.
 */
package org.tortador.plugin.main;

import java.io.IOException;

import javax.xml.parsers.ParserConfigurationException;

import netscape.javascript.JSObject;

import org.tortador.plugin.DataSet;
import org.tortador.plugin.DatabaseConnection;
import org.tortador.plugin.TortadorNode;
import org.tortador.plugin.FileSystem;
import org.tortador.plugin.Instance;
import org.tortador.plugin.Submission;
import org.tortador.plugin.dataset.DataSetBuilderFactory;
import org.tortador.plugin.db.DatabaseConnectionFactory;
import org.tortador.plugin.instance.InstanceFactory;
import org.tortador.plugin.logging.PluginUserLogger;
import org.tortador.plugin.submission.SubmissionFactory;
import org.w3c.dom.Node;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

/**
 * ProgressImageThread assigns a PluginMain to a JApplet, so this is a Swing applet, and as a
 * Component it is serializable, hence serialVersionUID; the three fields below stay null until
 * their setters run.
 */
public class PluginSubMain extends PluginMain {
	private static final long serialVersionUID = -6336018052479902621L;
	/**
	 * Identifier supplied by whoever creates this sub plugin; nothing here checks it for null or
	 * uniqueness.
	 */
	private String id;
	private JSObject window;
	/**
	 * Back reference to the owning plugin, only stored and returned by this class, never called
	 * from it.
	 */
	private PluginMain mainPlugin;

	public void setMainPlugin(PluginMain plugin) {
		mainPlugin = plugin;
	}

	public PluginMain getMainPlugin() {
		return mainPlugin;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	/**
	 * Reads and writes the mediator field declared in PluginMain, so a value set here is the one
	 * the inherited methods see.
	 */
	public JSMediator getJsMediator() {
		return jsMediator;
	}

	public void setJsMediator(JSMediator jsMediator) {
		this.jsMediator = jsMediator;
	}

	/**
	 * Like the mediator accessors, these factory getters and setters work on fields declared in
	 * PluginMain, letting a creator share or replace the instance, submission, dataset and
	 * database factories that inherited code reads.
	 */
	public InstanceFactory getInstanceFactory() {
		return instanceFactory;
	}

	public void setInstanceFactory(InstanceFactory instanceFactory) {
		this.instanceFactory = instanceFactory;
	}

	public SubmissionFactory getSubmissionFactory() {
		return submissionFactory;
	}

	public void setSubmissionFactory(SubmissionFactory submissionFactory) {
		this.submissionFactory = submissionFactory;
	}

	public DataSetBuilderFactory getDataSetFactory() {
		return dataSetFactory;
	}

	public void setDataSetFactory(DataSetBuilderFactory dataSetFactory) {
		this.dataSetFactory = dataSetFactory;
	}

	public DatabaseConnectionFactory getDatabaseConnectionFactory() {
		return databaseConnectionFactory;
	}

	public void setDatabaseConnectionFactory(DatabaseConnectionFactory databaseConnectionFactory) {
		this.databaseConnectionFactory = databaseConnectionFactory;
	}

	/**
	 * Only a setter here: the referer field is inherited and read by PluginMain code.
	 */
	public void setReferer(String referer) {
		this.referer = referer;
	}

	/**
	 * ProgressImageThread's one-argument constructor takes its window through getWindow, so a
	 * progress thread built for this plugin uses the JSObject given here, and gets null before
	 * setWindow is called.
	 */
	public void setWindow(JSObject window) {
		this.window = window;
	}

	public JSObject getWindow() {
		return window;
	}

	/**
	 * Package-visible overrides such as this one and the getRemote methods keep the superclass
	 * visibility, so they remain callable only from org.tortador.plugin.main.
	 */
	void loadModelFromURL(final String url, final int mode) {
		super.loadModelFromURL(url, mode);
	}

	public void init() {
		super.init();
	}

	public void start() {
		super.start();
	}

	public void stop() {
		super.stop();
	}

	public void destroy() {
		super.destroy();
	}

	/**
	 * Creating a further plugin is left entirely to PluginMain even when requested through a sub
	 * plugin.
	 */
	public PluginMain createPlugin(String _id, String _classId_, JSObject _attachedNode_) {
		return super.createPlugin(_id, _classId_, _attachedNode_);
	}

	public void removePlugin(String id) {
		super.removePlugin(id);
	}

	public String getVersion() {
		return super.getVersion();
	}

	public void createDataSet(String type, int id, String uri, String filePath,
			boolean firstRowHeader, boolean trimValues) {
		super.createDataSet(type, id, uri, filePath, firstRowHeader, trimValues);
	}

	public DataSet getDataSet(String id) {
		return super.getDataSet(id);
	}

	public void removeDataSet(String id) {
		super.removeDataSet(id);
	}

	public void createInstance(String id) {
		super.createInstance(id);
	}

	public Instance getInstance(String id) {
		return super.getInstance(id);
	}

	public void removeInstance(String id) {
		super.removeInstance(id);
	}

	public void loadTXT(String model, int mode) {
		super.loadTXT(model, mode);
	}

	public void loadURL(String url, int mode) {
		super.loadURL(url, mode);
	}

	public void loadURL(String url, boolean async) {
		super.loadURL(url, async);
	}

	public void loadXML(Node node, int mode) {
		super.loadXML(node, mode);
	}

	public void setSubmitBaseUrl(String baseUrl) {
		super.setSubmitBaseUrl(baseUrl);
	}

	public void createSubmission(String id) {
		super.createSubmission(id);
	}

	public Submission getSubmission(String id) {
		return super.getSubmission(id);
	}

	public void removeSubmission(String id) {
		super.removeSubmission(id);
	}

	/**
	 * All connection parameters pass through untouched; any checking of them is PluginMain's.
	 */
	public DatabaseConnection getConnection(String jdbcDriver, int port, String server, int resID,
			String db, String password) {
		return super.getConnection(jdbcDriver, port, server, resID, db, password);
	}

	public String getHostName() {
		return super.getHostName();
	}

	String getRemoteHostName() {
		return super.getRemoteHostName();
	}

	public String getClientIP() {
		return super.getClientIP();
	}

	String getRemoteClientIP() {
		return super.getRemoteClientIP();
	}

	public String getMacAddr() {
		return super.getMacAddr();
	}

	String getRemoteMacAddr() {
		return super.getRemoteMacAddr();
	}

	public String getDefInstanceID() {
		return super.getDefInstanceID();
	}

	public FileSystem getFileSystemObject() {
		return super.getFileSystemObject();
	}

	public PluginUserLogger getLogger() {
		return super.getLogger();
	}

	public String getSystemTime() {
		return super.getSystemTime();
	}

	public void setSystemTime(int newYear, int newMonth, int newDate, int newHrs, int newMin,
			int newSec) {
		super.setSystemTime(newYear, newMonth, newDate, newHrs, newMin, newSec);
	}

	public void setProgressImg(String url) {
		super.setProgressImg(url);
	}

	public void progressAction(boolean setting, String lock) {
		super.progressAction(setting, lock);
	}

	public void setMsgFile(String msgFile) {
		super.setMsgFile(msgFile);
	}

	public void setResourceUrl(String recourcePath) {
		super.setResourceUrl(recourcePath);
	}

	public Object callJSFunction(String funcName) {
		return super.callJSFunction(funcName);
	}

	public void close() {
		super.close();
	}

	protected String getResourceBaseURL() {
		return super.getResourceBaseURL();
	}

	protected String getSubmitBaseURL() {
		return super.getSubmitBaseURL();
	}

	/**
	 * The parser and I/O checked exceptions from PluginMain reach the caller unchanged.
	 */
	@Override
	Boolean loadModel(InputSource source, int mode) throws ParserConfigurationException,
			SAXException, IOException {
		return super.loadModel(source, mode);
	}

	public void shareNode(final String shareId, final String refPlugin, final String refNode) {
		super.shareNode(shareId, refPlugin, refNode);
	}

	public TortadorNode getSharedNode(final String shareId) {
		return super.getSharedNode(shareId);
	}

	public String getInstanceIDListStr() {
		return super.getInstanceIDListStr();
	}

	public String getDataSetIDListStr() {
		return super.getDataSetIDListStr();
	}

	public String getSubmissionIdListStr() {
		return super.getSubmissionIdListStr();
	}

	/**
	 * Returns false so callers can recognise this object as a sub plugin rather than the main one.
	 */
	public boolean isPluginMain() {
		return false;
	}
}
