/*
 * Declares the plugin's top-level entry point: a registry that creates, returns and removes data
 * sets, instances and submissions by string ID. The create methods return nothing, so callers
 * fetch the new object afterwards with the same ID. It also hands out database connections, the
 * file system object, the user logger, host and network details, and the browser window. Lists of
 * the registered IDs come back as single strings.
 */
package org.tortador.plugin;

import netscape.javascript.JSObject;

import org.tortador.plugin.logging.PluginUserLogger;
import org.w3c.dom.Node;

public interface MainModule {
	/**
	 * Source types take bits 0x1 to 0x80, and the file-type flags start at 0x100, so one source
	 * and its file options fit in one int without overlap.
	 */
	public static final int ETBINSTANCESOURCE = 0x0001;
	public static final int ETBDBSOURCE = 0x0002;
	public static final int ETBCSVFILESOURCE = 0x0004;
	public static final int ETBTABFILESOURCE = 0x0008;
	public static final int ETBDATASETSOURCE = 0x0010;
	public static final int ETBEXCELFILESOURCE = 0x0020;
	public static final int ETBDELIMITERSOURCE = 0x0040;
	public static final int ETBADOSOURCE = 0x0080;
	public static final int ETBASCIIFILETYPE = 0x100;
	public static final int ETBUTF8FILETYPE = 0x200;
	public static final int ETBUTF16FILETYPE = 0x400;
	public static final int ETBBOMFILETYPE = 0x1000;
	public static final int ETBNOBOMFILETYPE = 0x2000;
	public static final int ETBAUTOBOMFILETYPE = 0x4000;
	public static final int ETBBOMREMOVEREAD = 0x8000;
	public static final int ETBBOMWRITE = 0x10000;
	
	/**
	 * Browser codes are bit values tested by mask.
	 */
	public static final int MSIE = 1;
	public static final int GECKO = 2;
	public static final int APPLEWEBKIT = 4;
	public static final int CHROME = 8;
	/**
	 * 22 sets the GECKO (2) and APPLEWEBKIT (4) bits, so a mask test for either of them also
	 * matches OPERA.
	 */
	public static final int OPERA = 22;//16+4+2;
	public String getVersion();
	public void createDataSet(String type, int connectionId, String connectionString, String id,boolean supportCRUD, boolean binding);
	public DataSet getDataSet(String id);
	public void removeDataSet(String id);
	public void createInstance(String id);
	public Instance getInstance(String id);
	public void removeInstance(String id);
	public void setSubmitBaseUrl(String baseUrl);
	public void createSubmission(String id);
	public Submission getSubmission(String id);
	public void removeSubmission(String id);
	public DatabaseConnection getConnection(String connString, int type, String connName, int waitTimeout, String userName, String passwd);
	public String getHostName();
	public String getClientIP();
	public String getMacAddr();
	public String getDefInstanceID();
	public FileSystem getFileSystemObject();
	public PluginUserLogger getLogger();
	public String getSystemTime();
	public void setSystemTime(int year, int month, int day, int hrs, int min, int sec);
	public void loadTXT(String txtString, int loadType);
	public void loadURL(String sUrl, int loadType);
	/**
	 * This overload takes a boolean where the other loadURL takes an int load type.
	 */
	public void loadURL(String sUrl, boolean ansync);
	public void loadXML(Node txtString, int loadType);
	public void setProgressImg(String drsPathFile);
	public void progressAction(boolean isStart, String bubble);
	public void setMsgFile(String drsMsgFile);
	public void setResourceUrl(String resourceUrl);
	public Object callJSFunction(String soapCallXML);
	public void close();
	public String getInstanceIDListStr();
	public String getDataSetIDListStr();
	public String getSubmissionIdListStr();
	/**
	 * JSObject is the Java-to-JavaScript bridge type, so the page's script objects are reached
	 * through it.
	 */
	public JSObject getWindow();
}
