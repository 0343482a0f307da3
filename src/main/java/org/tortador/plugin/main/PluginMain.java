package org.tortador.plugin.main;

import java.io.IOException;
import java.io.InputStream;
import java.io.StringReader;
import java.net.InetAddress;
import java.net.MalformedURLException;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.net.URL;
import java.net.URLClassLoader;
import java.net.URLConnection;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Enumeration;
import java.util.jar.Attributes;
import java.util.jar.Manifest;
import java.util.logging.Level;

import javax.swing.JApplet;
import javax.swing.UIManager;
import javax.swing.UnsupportedLookAndFeelException;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import netscape.javascript.JSObject;

import org.tortador.plugin.DataSet;
import org.tortador.plugin.DatabaseConnection;
import org.tortador.plugin.TortadorNode;
import org.tortador.plugin.FileSystem;
import org.tortador.plugin.Instance;
import org.tortador.plugin.MainModule;
import org.tortador.plugin.Model;
import org.tortador.plugin.NotSupportMethodException;
import org.tortador.plugin.PluginRepository;
import org.tortador.plugin.Submission;
import org.tortador.plugin.Version;
import org.tortador.plugin.dataset.DataSetBuilder;
import org.tortador.plugin.dataset.DataSetBuilderFactory;
import org.tortador.plugin.dataset.DataSetImpl;
import org.tortador.plugin.dataset.Header;
import org.tortador.plugin.db.DatabaseConnectionFactory;
import org.tortador.plugin.file.FileSystemImpl;
import org.tortador.plugin.instance.InstanceFactory;
import org.tortador.plugin.logging.PluginLogger;
import org.tortador.plugin.logging.PluginUserLogger;
import org.tortador.plugin.submission.SubmissionFactory;
import org.tortador.plugin.util.SharedMemory;
import org.tortador.plugin.util.Util;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

/**
 * Tortador Plugin Main Module
 */
public class PluginMain extends JApplet implements MainModule
{
	private static final long serialVersionUID = -4611637333376600937L;
	
	protected InstanceFactory instanceFactory;
	protected SubmissionFactory submissionFactory;
	protected DataSetBuilderFactory dataSetFactory;	
	protected DatabaseConnectionFactory databaseConnectionFactory;

	private FileSystem fileSystem;
	private SimpleDateFormat systemTimeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	
	// JSMediator
	protected JSMediator jsMediator;	

	// Model defaultinstance 속성값
	private String defaultInstanceId;
	
	// Submission Base URL
	private String submitBaseURL;
	
	
	// Progress Image Show/Hide Resource URL
	private String resourceBaseURL;
	private String progressImageURL;

	private Thread gcTracker;
	
	// Plugin 사용자(Web Browser)의 종류
	public static int userBrowser;
	
	// chunkedStream 지원 여부
	public boolean isSupportChunkedStream;
	
	private PluginRepository pluginRepository;
	
	// Caller Plugin Tracker
	protected String referer;
	
	private static String mac_address = null;
	
	/**
	 * This method is called by the applet when the applet is created the
     * first time.
     * Here the <b>GCTracker</b> thread is created; it is started in the start method.
     */ 
	public void init() {
		pluginRepository = new PluginRepository();
		
		Level pLogLevel = null;
		String logLevel;
		
		// Plugin Log Level
		try {
			logLevel= getParameter("log_level").trim();
		} catch(Exception ex) {
			logLevel = "OFF";
		}
		
		if("DEBUG".equalsIgnoreCase(logLevel)) {
			pLogLevel = Level.FINE;
		} else if("INFO".equalsIgnoreCase(logLevel)) {
			pLogLevel = Level.INFO;
		} else if("WARNING".equalsIgnoreCase(logLevel)) {
			pLogLevel = Level.WARNING;
		} else if("ERROR".equalsIgnoreCase(logLevel)) {
			pLogLevel = Level.SEVERE;
		} else if("ALL".equalsIgnoreCase(logLevel)) {
			pLogLevel = Level.ALL;
		} else {
			pLogLevel = Level.OFF;
		}
		
		PluginLogger.setLogLevel(pLogLevel);
		
		PluginLogger.debug("Plugin init begin");
		
		PluginLogger.info("::Parameter plugin log level : "+logLevel);
		
		// Plugin Version Check
		Attributes attr = null;
		
		try {
			URLClassLoader loader = (URLClassLoader)getClass().getClassLoader();
			URL urlMF = loader.findResource("META-INF/MANIFEST.MF");
			InputStream mfStream = urlMF.openStream();
			try {
				attr = new Manifest(mfStream).getMainAttributes();
			} finally {
				Util.release(mfStream);
			}
			
			PluginLogger.info("::Plugin Version : "+attr.getValue("Bundle-Version"));
		} catch(IOException ex) {
		}
		
		// applet parameter setting
		try {
			String isSupportChunked = getParameter("supportChunkedStream");
			isSupportChunkedStream = new Boolean(isSupportChunked).booleanValue();
		} catch (Exception e) {
			isSupportChunkedStream = true;
		}
		
		PluginLogger.info("::Is support chunked stream : "+isSupportChunkedStream);
		
		jsMediator = new JSMediator(this);
		
		instanceFactory = new InstanceFactory(jsMediator);
		
		URL documentBase = getDocumentBase();
		
		submissionFactory = new SubmissionFactory(documentBase);
		submissionFactory.setJSMediator(jsMediator);
		
		dataSetFactory = new DataSetBuilderFactory(jsMediator);
		
		databaseConnectionFactory = new DatabaseConnectionFactory(jsMediator);

		referer = jsMediator.getDocumentBase().toString();		
		
		String b = getParameter("browserType");
		String browsertype = (b == null)?"":b.trim();
		
		if(browsertype.length() > 0) {
			if(browsertype.equals("MSIE"))
				userBrowser = 1;
			else if(browsertype.equals("APPLEWEBKIT"))
				userBrowser = 4;
			else if(browsertype.equals("CHROME"))
				userBrowser = 8;
			else if(browsertype.equals("GECKO"))
				userBrowser = 2;
			else if(browsertype.equals("OPERA"))
				userBrowser = 22;
			else
				PluginLogger.debug("Unknown Browser : "+browsertype);
		} else {

			String ua = ((String)((JSObject)getWindow().getMember("navigator")).getMember("userAgent")).toUpperCase();
			if(ua.indexOf("MSIE") != -1)
				userBrowser = 1;
			else if(ua.indexOf("APPLEWEBKIT/") != -1)
				userBrowser = 4;
			else if(ua.indexOf("CHROME/") != -1)
				userBrowser = 8;
			else if(ua.indexOf("GECKO/") != -1)
				userBrowser = 2;
			else if(ua.indexOf("OPERA") != -1)
				userBrowser = 22;
			else
				PluginLogger.debug("Unknown Browser : "+ua);
		}
		
		try {
			UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
			UIManager.put("FileChooser.noPlacesBar", Boolean.TRUE);
		} catch(UnsupportedLookAndFeelException e) {
			PluginLogger.error(e);
		} catch(ClassNotFoundException e) {
			PluginLogger.error(e);
		} catch(InstantiationException e) {
			PluginLogger.error(e);
		} catch(IllegalAccessException e) {
			PluginLogger.error(e);
		}
		
		GCTracker targetRunnable = new GCTracker();
		gcTracker = new Thread(targetRunnable);
		pluginRepository.setMainPlugin(this);
		
		PluginLogger.debug("Plugin init finish");
	}

	/**
	 * This method is called by the applet or after it leaves the old state,
     * after the init method has executed.
     * In this method, the <b>GCTracker</b> threads are started.
	 */	
	public void start() {
		PluginLogger.debug("Plugin start begin");

		if(gcTracker.getState() != Thread.State.NEW) {
			gcTracker = null;
			GCTracker targetRunnable = new GCTracker();
			gcTracker = new Thread(targetRunnable);
		}

		gcTracker.start();
		
		PluginLogger.debug("Plugin start finish");
	}
	
	/**
	 * This method is called when the applet leaves its 
     * active state.
     * It occurs immediately before the applet goes to the "stop" state. 
     * In this method, the <b>GCTracker</b> tread are closed.
	 */
	public void stop() {
		PluginLogger.debug("Plugin Stop begin");

		try {
			if(gcTracker != null && gcTracker.getState() != Thread.State.TERMINATED)
				gcTracker.interrupt();
		} catch (Throwable e) {
			PluginLogger.error(e);
		}
		
		try {
			if(progressImageThread != null) {
				progressImageThread.setRun(false);
				progressImageThread.setIsShow(false);
				if(progressImageThread.getState() != Thread.State.TERMINATED) {
					try {
						progressImageThread.interrupt();
					} catch (Throwable e) {
					}
				}
				
				progressImageThread = null;
			}
		} catch (Throwable e) {
			PluginLogger.error(e);
		}
		
		PluginLogger.debug("Plugin Stop finish");
	}
	
	/**
	 * This method is called when the applet is terminating and being unloaded from memory.
     * In this method, all data are released.
     */
	public void destroy() {
		PluginLogger.debug("Plugin destroy begin");

		close();
		
		gcTracker = null;
		
		PluginLogger.debug("Plugin destroy finish");
	}
	
	public String getReferer() {
		return referer;
	}
	
	/**
     * Returns the JavaScript reference for the window containing the applet.
     *
     * @return JavaScript reference for the window containing the applet.
     */
	public JSObject getWindow() {
		return JSObject.getWindow(this);
    }	

	public PluginMain createPlugin(String pluginId, String referer, JSObject window) {
		PluginLogger.debug("Create Plugin : "+pluginId);
		
		if(pluginRepository.isPluginExist(pluginId)) {
			PluginLogger.debug("Exist Plugin : "+pluginId);
			return pluginRepository.getPlugin(pluginId);
		} else {
			PluginLogger.debug("Create New Plugin : "+pluginId);
			
			PluginSubMain subPlugin = new PluginSubMain();
			subPlugin.setWindow(window);
			subPlugin.setMainPlugin(this);
			subPlugin.setId(pluginId);
			subPlugin.setReferer(referer);
            subPlugin.setJsMediator(new JSMediator(subPlugin));
            subPlugin.setInstanceFactory(new InstanceFactory(subPlugin.getJsMediator()));
            subPlugin.setSubmissionFactory(new SubmissionFactory(submissionFactory.getDocBase()));
            subPlugin.getSubmissionFactory().setJSMediator(subPlugin.getJsMediator());
            subPlugin.setDataSetFactory(new DataSetBuilderFactory(subPlugin.getJsMediator()));
            subPlugin.setDatabaseConnectionFactory(new DatabaseConnectionFactory(subPlugin.getJsMediator()));
            pluginRepository.addPlugin(pluginId,subPlugin);
            return subPlugin;
		}
	}
	
	public PluginMain getPlugin(String id) {
		PluginLogger.debug("getPlugin id : "+id);
		PluginSubMain plugin = pluginRepository.getPlugin(id);
		
		if(plugin == null) 
			throw new TortadorPluginException("getPlugin id : '"+id+"' is null.");
		
		return plugin;
	}
	
	public void removePlugin(String id) {
		PluginLogger.debug("remove plugin id : "+id);
		
		if(pluginRepository.isPluginExist(id)) {
			PluginMain main = pluginRepository.getPlugin(id);
			main.stop();
			main.close();
			pluginRepository.removePlugin(id);
		}
	}
	
	/**
     * Returns a string representing the version of the Tortador Plugin.
     * 
     * @return plugin version.
     */
	public String getVersion() {
		return Version.getVersion();
	}
    
	/**
	 * Creates a DataSet that <br>
	 * identified with a <b>dataSetId</b> is connected to the source<br>
     * describe a <b>connectionInfo</b><br>
     * with respect to the query <b>query</b>.
     *  
	 * @param dataSetId	- the DataSet ID.
	 * @param sourceType - the Type of source.
	 * @param connectionInfo - the Information for connect to source.
	 * @param query - SQL, SOAP, URL etc
     * @param instanceSync - the boolean value.
     * @param useOriginalvalue - the boolean value.
     * 
	 * @exception TortadorPluginException
	 * 
	 * @see Instance
	 */
	public void createDataSet(String dataSetId, int sourceType, String connectionInfo, String query
			, boolean instanceSync, boolean useOriginalvalue) {
		if(dataSetFactory.isExistsDataSet(dataSetId)) {
			PluginLogger.warn("DataSet ID : "+dataSetId+" Already Created");
			return;
		}
		
		DataSetBuilder builder = dataSetFactory.createDataSetBuilder(sourceType);
		try {
			DataSetImpl dataSet = (DataSetImpl)builder.create(dataSetId, connectionInfo, query,useOriginalvalue, instanceSync);
			Header header = dataSet.getHeader();
			switch(sourceType) {
				case 1:
					
					//save header info
					Node root = getFirstElement(getInstance(connectionInfo).selectDomNodes(query));
					// no row yet: the data set starts without columns
					if(root == null) break;
					NodeList list = root.getChildNodes();
					int len = list.getLength();
					for(int i=0;i<len;i++) {
						Node n = list.item(i);
						if(n.getNodeType() == Node.ELEMENT_NODE) {
							String name = ((Element)n).getNodeName();
							header.addHeaderColumn(name);
						}
					}
					
					break;
			}
			
			dataSetFactory.setDataSet(dataSetId, dataSet);
		} catch(TortadorPluginException e) {
			throw e;
		} catch (Throwable e) {
			PluginLogger.error(e);
			throw new TortadorPluginException(e);
		}
	}
	
	/**
     * Returns the DataSet identified by <b>dataSetId</b>.
     * 
	 * @param in dataSetId - the DataSet ID to get the DataSet.
	 * @return DataSet - get DataSet object
	 * 
	 * @exception TortadorPluginException
	 * 
	 * @see DataSet	
	 */
	public DataSet getDataSet(String dataSetId) {
		try {
			return dataSetFactory.getDataSet(dataSetId);
		} catch(TortadorPluginException e) {
			throw e;
		} catch (Throwable e) {
			PluginLogger.error(e);
			throw new TortadorPluginException(e);
		}
	}
	
	/**
     * Removes the DataSet identified by <b>dataSetId</b>.
     * 
	 * @param in dataSetId - the DataSet ID to be removed.
	 * 
	 * @exception TortadorPluginException
	 * 	 
	 * @see DataSet
	 */
	public void removeDataSet(String dataSetId) {
		try {
			dataSetFactory.removeDataSet(dataSetId);
		} catch(TortadorPluginException e) {
			throw e;
		} catch (Throwable e) {
			PluginLogger.error(e);
			throw new TortadorPluginException(e);
		}
	}
	
	/**
     * Creates a Instance identified by <b>instanceId</b>.
     * 
	 * @param in instanceId - the Instance ID which is created.
	 * 
	 * @exception TortadorPluginException
	 * 
	 * @see Instance
	 */
	public void createInstance(String instanceId) {
		try {
			instanceFactory.createInstance(instanceId);
		} catch(TortadorPluginException e) {
			throw e;
		} catch (Throwable e) {
			PluginLogger.error(e);
			throw new TortadorPluginException(e);
		}
	}
	
	/**
     * Returns the Instance identified by <b>instanceId</b>.
     * 
	 * @param in instanceId - the Instance ID to get the Instance.
	 * @return Instance - get Instance object
	 * 
	 * @exception TortadorPluginException
	 * 
	 * @see Instance	
	 */
	public Instance getInstance(String instanceId) {
		try {
			return instanceFactory.getInstance(instanceId);
		} catch(TortadorPluginException e) {
			throw e;
		} catch (Throwable e) {
			PluginLogger.error(e);
			throw new TortadorPluginException(e);
		}		
	}
	
	/**
     * Removes the Instance identified by <b>instanceId</b>.
     * 
	 * @param in instanceId - the Instance ID to be removed.
	 * 
	 * @exception TortadorPluginException
	 * 	 
	 * @see Instance
	 */
	public void removeInstance(String instanceId) {
		try {
			instanceFactory.removeInstance(instanceId);
		} catch(TortadorPluginException e) {
			throw e;
		} catch (Throwable e) {
			PluginLogger.error(e);
			throw new TortadorPluginException(e);
		}		
	}
	
	/**
     * Parses the value of the text format given by <b>docTxt</b> variable as a model document.<br>
     * If <b>docTxt</b> string has <b>&lt;tortador:model&gt;</b> element,<br>
     * then <b>&lt;str:instance&gt;</b>, <b>&lt;str:submission&gt;</b>, <b>&lt;dataset:dataset&gt;</b> elements<br>
     * will be created automatically parsed.		 
     * 
	 * @param in docTxt - the model doc.
	 * @param in mode - the load mode.
	 * 
	 * @exception TortadorPluginException
     * 
	 * @see Instance
	 */
	public void loadTXT(String docTxt, int mode) {
		PluginLogger.debug("model load txt begin");
		
		try {
			StringReader sr = new StringReader(docTxt);
			loadModel(new InputSource(sr), mode);
		} catch(TortadorPluginException e) {
			throw e;
		} catch (Throwable e) {
			PluginLogger.error(e);
			throw new TortadorPluginException(e);		
		}
		
		PluginLogger.debug("model load txt finish");
	}
	
	/**
     * Parses the value of the URL given by <b>url</b> variable as a model document. 
     * 
	 * @param in url - the model.
	 * @exception TortadorPluginException
	 */
	public void loadURL(String url, int mode) {
		PluginLogger.debug("model cached load url begin url="+url+", mode="+mode);
		
		String fullURL = Util.getFullURL(getResourceBaseURL(), url);
		try {
			new PluginPrivilegedAction<Void>(this, "loadModelFromURL", new Class[] {String.class, Integer.TYPE}
							, new Object[] {fullURL, Integer.valueOf(mode)}).doRun();
		} catch(TortadorPluginException e) {
			throw e;
		} catch (Throwable e) {
			PluginLogger.error(e);
			throw new TortadorPluginException(e);
		}
		
		PluginLogger.debug("model load url finish");
	}
	/**
	 * Parses the value of the URL given by <b>url</b> variable as a model document. 
	 * 
	 * @param in url - the model document on the server.
	 * @param in mode - the load mode.
	 * @exception TortadorPluginException
	 */
	void loadModelFromURL(String url, int mode) {
		InputStream is = null;
		
	    try {
	      URL urlConnection = new URL(url);
		  URLConnection connection = urlConnection.openConnection();

		  connection.setUseCaches(false);
		  connection.setDoInput(true);
		  connection.setDoOutput(false);

		  connection.connect();

		  is = connection.getInputStream();
		  loadModel(new InputSource(is), mode);
	    } catch(TortadorPluginException e) {
			throw e;
	    } catch (Throwable e) {
	    	PluginLogger.error(e);
	    	throw new TortadorPluginException(e);
		} finally {
			Util.release(is);
			is = null;
		}
	}

	/**
	 * Parses the value of the URL given by <b>url</b> variable as a model document. 
	 * 
	 * @param in url - the model document on the server.
	 * @param in clear - true loads with mode 1, false with mode 0
	 * @exception TortadorPluginException
	 */
	public void loadURL(String url, boolean clear) {
		int mode = (clear) ? 1 : 0;
		loadURL(url, mode);
	}
	
	/**
     * Parses the value of the <b>&lt;tortador:model&gt;</b> node as a model document.
     * If <b>&lt;tortador:model&gt;</b> string has <b>&lt;str:instance&gt;</b> elements,
     * then <b>str:instance</b> elements will be automatically parsed.
     * 
	 * @param node - model node.
	 */
	@Override
	public void loadXML(Node node, int mode)
	{
		PluginLogger.debug("model load xml begin");
		try {
			parseModel(node, mode);
		} catch(TortadorPluginException e) {
			throw e;
		} catch (Throwable e) {
			PluginLogger.error(e);
			throw new TortadorPluginException(e);
		}
		
		PluginLogger.debug("model load xml finish");
	}

	/**
     * Set to the Base URL under a plugin. 
     * 
     * @param in submitBaseUrl - the Base URL.
	 */
	public void setSubmitBaseUrl(String submitBaseURL) {
		String fullURL = getBaseURL(submitBaseURL);
		
		this.submitBaseURL = fullURL;
		
		try {
			submissionFactory.setSubmitBaseUrl(fullURL);
		} catch(TortadorPluginException e) {
			throw e;
		} catch (Throwable e) {
			PluginLogger.error(e);
			throw new TortadorPluginException(e);
		}
	}
	    
	/**
	 * Creates a Submission that <br>
	 * identified with a <b>submissionId</b>.
	 *  
	 * @param in submissionId - the Submission ID.
	 * 
	 * @exception TortadorPluginException
	 * 
	 * @see Submission
	 */
	public void createSubmission(String submissionId) {
		try {
			submissionFactory.createSubmission(submissionId);
		} catch(TortadorPluginException e) {
			throw e;
		} catch (Throwable e) {
			PluginLogger.error(e);
			throw new TortadorPluginException(e);
		}
	}
	
	/**
	 * Returns the Submission identified by <b>submissionId</b>.
	 * 
	 * @param in submissionId - the Submission ID to get the Submission.
	 * @return Submission - get Submission object
	 * 
	 * @exception TortadorPluginException
	 * 
	 * @see Submission
	 */
	public Submission getSubmission(String submissionId) {
		try {
			return submissionFactory.getSubmission(submissionId);
		} catch(TortadorPluginException e) {
			throw e;
		} catch (Throwable e) {
			PluginLogger.error(e);
			throw new TortadorPluginException(e);
		}		
	}
	
	/**
	 * Removes the Submission identified by <b>submissionId</b>.
	 * 
	 * @param in submissionId - the Submission ID to be removed.
	 * 
	 * @exception TortadorPluginException
	 * 
	 * @see Submission
	 */
	public void removeSubmission(String submissionId) {
		try {
			submissionFactory.removeSubmission(submissionId);
		} catch(TortadorPluginException e) {
			throw e;
		} catch (Throwable e) {
			PluginLogger.error(e);
			throw new TortadorPluginException(e);
		}	
	}

	/**
     * Returns the <b>DatabaseConnection</b> object for the specified <b>name</b> 
     * as an <b>host</b>, <b>port</b>, <b>user</b>, <b>password</b> variable.
     * 
     * @return DatabaseConnection - the <b>DatabaseConnection</b> object.
     */
	public DatabaseConnection getConnection(String name, int type, String host, int port, String user, String password) {
		try {
			return databaseConnectionFactory.getDatabaseConnection(name, type, host, port, user, password);
		} catch(TortadorPluginException e) {
			throw e;
		} catch (Throwable e) {
			PluginLogger.error(e);
			throw new TortadorPluginException(e);
		}
	}
	
    /**
     * Returns the equivalent host name.
     *
     * @return the local host's host name
     */
	public String getHostName() {
		try {
			return new PluginPrivilegedAction<String>(this, "getRemoteHostName", new Class[] {}
								, new Object[] {}).doRun();
		} catch(TortadorPluginException e) {
			throw e;
		} catch (Throwable e) {
			PluginLogger.error(e);
			throw new TortadorPluginException(e);
		}
	}
	
	String getRemoteHostName() {
		try {
			InetAddress localAddr = InetAddress.getLocalHost();
			
			return localAddr.getHostName();
		} catch(TortadorPluginException e) {
			throw e;
		} catch (Throwable e) {
			PluginLogger.error(e);
			throw new TortadorPluginException(e);
		}
	}
	
    /**
     * Returns the IP address string in text form.
     * 
     * @return  the raw IP address in a <b>String</b>.
     */
	public String getClientIP() {
		try {
			return new PluginPrivilegedAction<String>(this, "getRemoteClientIP", new Class[] {}
											, new Object[] {}).doRun();
		} catch(TortadorPluginException e) {
			throw e;
		} catch (Throwable e) {
			PluginLogger.error(e);
			throw new TortadorPluginException(e);
		}
	}
	
	String getRemoteClientIP() {
		try {
			InetAddress localAddr = InetAddress.getLocalHost();
			
			return localAddr.getHostAddress();
		} catch(TortadorPluginException e) {
			throw e;
		} catch (Throwable e) {
			PluginLogger.error(e);
			throw new TortadorPluginException(e);
		}
	}
	
	/**
	 * Returns MAC Address string
	 * Using getRemoteMacAddr() method.
	 * 
	 * @return String mac address
	 */
	public String getMacAddr() {
		if(mac_address != null)
			return mac_address;
		
		try {
			mac_address = new PluginPrivilegedAction<String>(this, "getRemoteMacAddr", new Class[] {}
											, new Object[] {}).doRun();
			return mac_address;
		} catch(TortadorPluginException e) {
			throw e;
		} catch (Throwable e) {
			PluginLogger.error(e);
			throw new TortadorPluginException(e);
		}
	}
	
	/**
	 * return MAC Address
	 * 
	 * @return String mac address
	 */
	String getRemoteMacAddr() {
		try {
			String format = "";
			
			NetworkInterface ni = getActiveNetworkInterface();
			if(ni == null)
				return null;
				
			byte[] address = ni.getHardwareAddress();
			
			int i = 0;
			for(byte b : address) {
				if(i > 0)
					format += "-";
				
				String newString = Integer.toHexString(b);
				
				newString = "0" + newString;
				
				format += newString.substring(newString.length()-2);
				
				i++;
			}
				
			return format.toUpperCase();
		} catch(TortadorPluginException e) {
			throw e;
		} catch (Throwable e) {
			PluginLogger.error(e);
			throw new TortadorPluginException(e);
		}
	}
	
	/**
     * Returns the DefInstanceID string in text form.
     * 
     * @return  the DefInstanceID in a <b>String</b>.
     */	
	public String getDefInstanceID() {
		return defaultInstanceId;
	}
	
	/**
     * Returns FileSystem object.
     * 
     * @return  FileSystem object.
     */
	public FileSystem getFileSystemObject() {
		try {
			if(fileSystem == null)
				fileSystem = new FileSystemImpl(userBrowser);
			return fileSystem;
		} catch(TortadorPluginException e) {
			throw e;
		} catch (Throwable e) {
			PluginLogger.error(e);
			throw new TortadorPluginException(e);
		}
	}
	
	/**
     * Returns Plugin Logger object.
     * 
     * @return  Plugin Logger object.
     */
	public PluginUserLogger getLogger() {
		return PluginUserLogger.getInstance();
	}
	
	/**
     * Returns the System Time string in text form.
     * 
     * @return  the System Time in a <b>String</b>.
     */
	public String getSystemTime() {
		try {
			long currentTime = System.currentTimeMillis();
			
			Date date = new Date(currentTime);
			
			return systemTimeFormat.format(date);
		} catch(TortadorPluginException e) {
			throw e;
		} catch (Throwable e) {
			PluginLogger.error(e);
			throw new TortadorPluginException(e);
		}
	}
	
    /**
     * For future use.
     */		
	public void setSystemTime(int year, int month, int day, int hour
            , int minute, int second) {
		throw new NotSupportMethodException();
	}
	
	/**
	 * Set to the ProgressImage URL to be displayed at startup. 
     * <p>
     * <b>setProgressImg</b> method operates in conjunction with the <b>progressAction method</b>. 
     * </p>
     *  
     * @param in progressImageURL - the image URL to be displayed at startup.
     */
	public void setProgressImg(String progressImageURL) {
		this.progressImageURL = progressImageURL;
	}

	// 이미지 변경 : null일 때는 기본 이미지, 주소값이 들어오면 해당 이미지로 교체
	// 이미지가 상대 경로로 설정되었을 때 resourceBaseURL값과 합쳐질 수 있도록 한다.
	
	/**
     * Shows or Hides the ProgressImage on the <b>screen center</b>.
     *  
     * @param visible - the boolean value.
     * @param url - the imageURL.
     * 
     * @see setProgressImg method
     */
	public void progressAction(boolean visible, String url) {
		if(progressImageThread == null) {
			progressImageThread = new ProgressImageThread(this);
			progressImageThread.setRun(true);
			progressImageThread.start();
		}
		
		if(visible == true) {
			if(url == null)
				url = progressImageURL;
			// nothing to show when no image was given nor set with setProgressImg
			if(url == null)
				return;
			
			String fullURL = Util.getFullURL(getResourceBaseURL(), url);
			
			progressImageThread.setImageURL(fullURL);
			progressImageThread.setIsShow(visible);
			
			if(progressImageThread.isSleep()) {
				progressImageThread.interrupt();
			}
		} else {
			progressImageThread.setIsShow(visible);
		}
	}
	
	public void progressAction(boolean visible, String url, JSObject window) {
		if(progressImageThread == null) {
			progressImageThread = new ProgressImageThread(this, window);
			progressImageThread.setRun(true);
			progressImageThread.start();
		}
		
		if(visible == true) {
			if(url == null)
				url = progressImageURL;
			// nothing to show when no image was given nor set with setProgressImg
			if(url == null)
				return;
			String fullURL = Util.getFullURL(getResourceBaseURL(), url);
			
			progressImageThread.setImageURL(fullURL);
			progressImageThread.setIsShow(visible);
			
			if(progressImageThread.isSleep()) {
				progressImageThread.interrupt();
			}
		} else {
			progressImageThread.setIsShow(visible);
		}
	}
	
    /**
     * For future use.
     */		
	public void setMsgFile(String xmlfilePath) {
		throw new NotSupportMethodException();
	}	
	
	/**
	 * Set to the Resource Base URL under a plugin. 
     * <p>
     * <b>setResourceUrl</b> method operates in conjunction with the <b>progressAction method</b>. 
     * </p>
     *  
     * @param in resourceBaseURL - the Resource Base URL.
     * 
     * @see progressAction method
	 */		
	public void setResourceUrl(String resourceBaseURL) {
		this.resourceBaseURL = getBaseURL(resourceBaseURL);
	}	
	
	/**
     * Calls the javascript function specified <b>funcName</b>.
     * 
     * @param in funcName - the javascript function name.
     * 	 
	 * @return the call result of function
	 */
	public Object callJSFunction(String funcName) {
		return jsMediator.scriptFunctionCall(funcName, null);
	}	
	
	public void close() {
		if(fileSystem != null)
			fileSystem.close();
		
		if(submissionFactory != null) {
			submissionFactory.clear();
		}
		
		// Instance List Clear
		if(instanceFactory != null) {
			instanceFactory.clear();
		}
    	
    	// DataSet List Clear
    	if(dataSetFactory != null) {
    		dataSetFactory.clear();
    	}
    	
    	// DatabaseConnection List Clear
    	if(databaseConnectionFactory != null) {
    		databaseConnectionFactory.clear();
    	}
	}

	protected String getResourceBaseURL()
	{
		PluginLogger.debug("Before ResourceBaseURL : "+resourceBaseURL);
		if(resourceBaseURL != null && !"".equals(resourceBaseURL))
			return resourceBaseURL;
		
		// the factory's document base: a sub-plug-in has no applet stub of its own; its folder ends
		// at the last "/" before any query or fragment
		String url = submissionFactory.getDocBase().toString();
		int idx = url.split("[?#]")[0].lastIndexOf("/");
		if(idx < url.length()-1)
			url = url.substring(0, idx+1);
		
		PluginLogger.debug("return url : "+url);
		return url;
	}

	protected String getSubmitBaseURL() {
		return submitBaseURL;
	}
	
	private ProgressImageThread progressImageThread = null;
	
	private NetworkInterface getActiveNetworkInterface() throws SocketException {
		for(Enumeration<NetworkInterface> list = NetworkInterface.getNetworkInterfaces()
													;list.hasMoreElements();) {
			
			NetworkInterface ni = list.nextElement();
			
			if(ni == null)
				continue;
			else if(ni.isLoopback())
				continue;
			else if(ni.isUp() && ni.getHardwareAddress() != null)
				return ni;
		}
		
		return null;
	}
	
	Boolean loadModel(InputSource source, int mode) throws ParserConfigurationException
																, SAXException, IOException {
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		factory.setNamespaceAware(true);
		factory.setValidating(false);
		factory.setXIncludeAware(false);
		factory.setIgnoringComments(true);
		factory.setIgnoringElementContentWhitespace(true);
		// no external entities or DTDs are resolved while parsing a model
		factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
		factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		factory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
		factory.setExpandEntityReferences(false);
		
		DocumentBuilder builder = factory.newDocumentBuilder();
		Document document = builder.parse(source);
		Node node = document.getDocumentElement();

		parseModel(node, mode);
		
		return true;
	}
	
	private void parseModel(Node node, int mode) {
		if(node == null || node.getNodeType() != Node.ELEMENT_NODE) {
			return;
		}
		
		if(mode == 0) {
			// Submission, Instance, Dataset 객체 List CLear 하기
			submissionFactory.clear();			
			instanceFactory.clear();
			dataSetFactory.clear();
		}
		
		Element elem = (Element)node;
		
		// Model defaultinstance 속성값 설정
		String defaultinstance = elem.getAttributeNS(null, "defaultinstance");
		
		// if mode = 0, set defaultinstance
		if(mode == 0)
			defaultInstanceId = defaultinstance;
		
		NodeList list = elem.getElementsByTagNameNS(Model.INSTANCE.getNamespaceURI()
															, Model.INSTANCE.getLocalPart());
		instanceParse(list);
		
		list = elem.getElementsByTagNameNS(Model.DATASET.getNamespaceURI()
															, Model.DATASET.getLocalPart());
		datasetParse(list);

		list = elem.getElementsByTagNameNS(Model.SUBMISSION.getNamespaceURI()
														, Model.SUBMISSION.getLocalPart());
		submissionParse(list);
		
	}

	private void instanceParse(NodeList list) {
		int len = list.getLength();
		for(int i=0;i<len;i++) {
			Element e = (Element)list.item(i);
			String id = e.getAttributeNS(null, "id");
			
			if(!instanceFactory.exists(id))
				createInstance(id);

			Instance instance = getInstance(id);
			
			Node node = e.getFirstChild();
			// an instance element without a child element leaves the instance empty
			while(node != null && node.getNodeType() != Node.ELEMENT_NODE) {	
				node = node.getNextSibling();
			}
			
			if(node != null && node.getNodeType() == Node.ELEMENT_NODE)
				instance.loadXML(node, 1);
		}
	}
	
	private void datasetParse(NodeList list) {
		int len = list.getLength();
		for(int i=0;i<len;i++) {
			Element e = (Element)list.item(i);
			String id = e.getAttributeNS(null, "id");
			if(id == null || "".equals(id)) {
				PluginLogger.warn("DataSet ID is Not Defined");
				continue;
			}
			
			String sourceId = e.getAttributeNS(null, "sourceType");
			if(sourceId == null || "".equals(sourceId)) {
				PluginLogger.warn("DataSet ID="+id+" is Source Not Defined");
				continue;
			}

			int sourceType = dataSetFactory.getSrcType(sourceId);

			boolean useOriginalVal = Boolean.parseBoolean(e.getAttributeNS(null, "useoriginval"));
			boolean instanceSync = Boolean.parseBoolean(e.getAttributeNS(null, "instanceSync"));
			
			Element connectElem = getFirstElement(e.getElementsByTagNameNS(Model.CONNECTION_INFO.getNamespaceURI()
																	, Model.CONNECTION_INFO.getLocalPart()));
			String connectInfo = (connectElem == null) ? null : connectElem.getTextContent();
			
			Element queryElem = getFirstElement(e.getElementsByTagNameNS(Model.QUERY.getNamespaceURI()
																	, Model.QUERY.getLocalPart()));
			String query = (queryElem == null) ? null : queryElem.getTextContent();
			
			DataSetBuilder builder = dataSetFactory.createDataSetBuilder(sourceType);
			
			if(connectInfo == null || "".equals(connectInfo) 
					|| query == null || "".equals(query)) {
				PluginLogger.warn("DataSet ID="+id+" connection info : "+connectInfo+" and/or query : "+query+" is not defined");
				continue;
			}
			
			DataSetImpl dataSet = (DataSetImpl) builder.create(id, connectInfo, query, useOriginalVal, instanceSync);

			Element columnId = getFirstElement(e.getElementsByTagNameNS(Model.COLUMNS.getNamespaceURI(), Model.COLUMNS.getLocalPart()));
			
			if(columnId != null)
				parseColumns(dataSet, columnId);
			
			Element autoCRUDId = getFirstElement(e.getElementsByTagNameNS(Model.AUTOCRUD.getNamespaceURI()
																	, Model.AUTOCRUD.getLocalPart()));
			if(autoCRUDId != null)
				parseAutoCRUD(dataSet, autoCRUDId);			

			dataSet.rebuild(false);
			dataSetFactory.setDataSet(id, dataSet);
		}
	}
	
	private void parseColumns(DataSetImpl dataSet, Element columnsId) {
		NodeList list = columnsId.getChildNodes();
		
		int len = list.getLength();
		
		Header header = dataSet.getHeader();
		
		for(int i=0;i<len;i++) {
			Node n = list.item(i);
			if(n.getNodeType() == Node.ELEMENT_NODE) {
				Element e = (Element)n;
				if(Model.COLUMN.getLocalPart().equals(e.getLocalName())){
					
					String name = e.getAttributeNS(null, "sourceName");
					
					header.addHeaderColumn(name);
				}
			}
		}
	}
	
	private void parseAutoCRUD(DataSetImpl dataSet, Element elem) {
		NodeList list = elem.getChildNodes();
		int len = list.getLength();
		
		for(int i=0;i<len;i++) {
			Node n = list.item(i);
			if(n.getNodeType() == Node.ELEMENT_NODE 
					&& Model.TABLE.getLocalPart().equals(n.getLocalName())){
				Element e = (Element)n;

				String name = e.getAttributeNS(null, "name");
				String prefix = e.getAttributeNS(null, "prefix");
				
				dataSet.addCRUDTable(name);
				dataSet.setPrefix(name, prefix);
				
				NodeList primaryList = getFirstElement(e.getElementsByTagNameNS(
								Model.PRIMARYKEYS.getNamespaceURI(), Model.PRIMARYKEYS.getLocalPart()
								)).getChildNodes();
				
				int pLen = primaryList.getLength();
				
				for(int j=0;j<pLen;j++) {
					
					Node node = primaryList.item(j);
					
					if(node.getNodeType() == Node.ELEMENT_NODE 
							&& Model.COLUMN.getLocalPart().equals(node.getLocalName())){ 

						Element primaryElem = (Element)node;
						
						String instanceId = primaryElem.getAttributeNS(null, "name");
						String datasetId = primaryElem.getAttributeNS(null, "sourceName");
						
						dataSet.addPrimaryKey(name, datasetId, instanceId);
					}
				}
				
				NodeList updateList = getFirstElement(e.getElementsByTagNameNS(
						Model.UPDATECOLUMNS.getNamespaceURI(), Model.UPDATECOLUMNS.getLocalPart()
						)).getChildNodes();
				
				int uLen = updateList.getLength();
				
				for(int j=0;j<uLen;j++) {
					
					Node node = updateList.item(j);
					
					if(node.getNodeType() == Node.ELEMENT_NODE 
							&& Model.COLUMN.getLocalPart().equals(node.getLocalName())){ 

						Element updateColumnId = (Element)node;
						
						String instanceId = updateColumnId.getAttributeNS(null, "name");
						String datasetId = updateColumnId.getAttributeNS(null, "sourceName");
						
						dataSet.addUpdateColumn(name, datasetId, instanceId);
					}
				}
			}
		}
	}
	
	private void submissionParse(NodeList list) {
		int len = list.getLength();
		for(int i=0;i<len;i++) {
			Element e = (Element)list.item(i);
			String id = e.getAttributeNS(null, "id");
			String action = e.getAttributeNS(null, "action");
			String method = e.getAttributeNS(null, "method");
			boolean asyn = Boolean.parseBoolean(e.getAttributeNS(null, "async"));
			boolean waitcursor = Boolean.parseBoolean(e.getAttributeNS(null, "waitcursor"));
			String reqCharset = e.getAttributeNS(null, "req-charset");
			String resCharset = e.getAttributeNS(null, "res-charset");
			String reqProtocol = e.getAttributeNS(null, "req-protocol");
			String respProtocol = e.getAttributeNS(null, "res-protocol");
			String reqType = e.getAttributeNS(null, "req-type");
			String resType = e.getAttributeNS(null, "res-type");
			
			submissionFactory.createSubmission(id);
			Submission sub = submissionFactory.getSubmission(id);
			
			sub.setAction(action);
			if(e.hasAttributeNS(null, "method"))
				sub.setMethod(method);
			sub.setAsync(asyn);
			sub.setWaitCursor(waitcursor);
			if(e.hasAttributeNS(null, "req-charset"))
				sub.setReqCharset(reqCharset);
			if(e.hasAttributeNS(null, "res-charset"))
				sub.setResCharset(resCharset);
			sub.setReqProtocol(reqProtocol);
			sub.setResProtocol(respProtocol);
			sub.setReqType(reqType);
			sub.setResType(resType);
			
			// load Listeners
			NodeList listeners = e.getElementsByTagNameNS(Model.LISTENER.getNamespaceURI()
																, Model.LISTENER.getLocalPart());
			int sLen = listeners.getLength();
			for(int j=0;j<sLen;j++) {
				Element event = (Element)listeners.item(j);
				String eventId = event.getAttributeNS(null, "event");
				String handlerId = event.getAttributeNS(null, "handler");
				sub.setSubmitHandler(eventId, handlerId);
			}
			
			// load Parameters
			NodeList parameters = e.getElementsByTagNameNS(Model.PARAMETER.getNamespaceURI()
					, Model.PARAMETER.getLocalPart());
			
			sLen = parameters.getLength();
			
			for(int j=0;j<sLen;j++) {
				Element event = (Element)parameters.item(j);
				String name = event.getAttributeNS(null, "name");
				String value = event.getAttributeNS(null, "value");
				sub.addParameter(name, value);
			}
			
			// load req-ref
			NodeList reqRefs = e.getElementsByTagNameNS(Model.REQ_REF.getNamespaceURI()
														, Model.REQ_REF.getLocalPart());
			
			sLen = reqRefs.getLength();
			for(int j=0;j<sLen;j++) {
				Element event = (Element)reqRefs.item(j);
				if(event.hasAttributeNS(null, "datasetid")) {
					sub.addDataSetId(event.getAttributeNS(null, "datasetid"));
				} else if(event.hasAttributeNS(null, "instanceid")) {
					String instanceId = event.getAttributeNS(null, "instanceid");
					String path = event.getAttributeNS(null, "ref");
					sub.appendRef(instanceId, path);
				}
			}
			
			// load res-ref
			NodeList resRefs = e.getElementsByTagNameNS(Model.RES_REF.getNamespaceURI()
														, Model.RES_REF.getLocalPart());
			sLen = resRefs.getLength();
			for(int j=0;j<sLen;j++) {
				Element event = (Element)resRefs.item(j);
				String instanceId = event.getAttributeNS(null, "instanceid");
				String path = event.getAttributeNS(null, "ref");
				boolean addMode = Boolean.parseBoolean(event.getAttributeNS(null, "add"));
				sub.setResponseRef(instanceId, path, addMode);
			}			
			
			// load Header
			NodeList headers = e.getElementsByTagNameNS(Model.HEADER.getNamespaceURI(),
					Model.HEADER.getLocalPart());
			sLen = headers.getLength();
			for(int j=0;j<sLen;j++) {
				Element hdr = (Element)headers.item(j);
				String name = hdr.getAttributeNS(null, "name");
				String value = hdr.getAttributeNS(null, "value");
				sub.setHeader(name, value);
			}
			
		}
	}
	
	private Element getFirstElement(NodeList list) {
		int len = list.getLength();
		Element result = null;
		for(int i=0;i<len;i++) {
			Node node = list.item(i);
			if(node.getNodeType() == Node.ELEMENT_NODE) {
				result = (Element)node;
				break;
			}
		}
		
		return result;
	}
	
	private String getBaseURL(String baseURL) {
		
		if(!baseURL.endsWith("/")) {
			baseURL += "/";
		}
		
		// full url ?
		if(baseURL.startsWith("/") || baseURL.indexOf("://") == -1) {
			URL documentBase = submissionFactory.getDocBase();
			
			try {
				URL url = new URL(documentBase.getProtocol(), documentBase.getHost(), documentBase.getPort(), (baseURL.startsWith("/") ? "" : "/") + baseURL);
				return url.toString();
			} catch (MalformedURLException e) {
				PluginLogger.error(e);
				throw new TortadorPluginException(e);
			}
		} else {
			return baseURL;
		}
	}
	
	public void shareNode(String instanceId, String xpath, String refName) {
		TortadorNode node = getInstance(instanceId).selectSingleNode(xpath).cloneNode(true);
		SharedMemory.getInstance().set(refName, node);
	}
	
	public TortadorNode getSharedNode(String refName) {
		return SharedMemory.getInstance().get(refName);
	}
	

   /**
    * list of Instance 
    * 
    * @return String InstanceID list
    *         Separator - ','  
	*/	
	public String getInstanceIDListStr() {
		return instanceFactory.getInstanceIDListStr();
	}
	
	
   /**
     * list of DataSet 
	*
    * @return String DataSetID list
    *         Separator - ','
	*/
	public String getDataSetIDListStr() {
		return dataSetFactory.getDataSetIDListStr();
	}
	
   /**
     * list of Submission 
	*
    * @return String SubmissionID list
    *         Separator - ','
	*/
	public String getSubmissionIdListStr() {
		return submissionFactory.getSubmissionIdListStr();
	}
	
	public boolean getIsSupportChunkedStream() {
		return isSupportChunkedStream;
	}

	public boolean isPluginMain() {
		return true;
	}
	
	public PluginRepository getPluginRepository() {
		return pluginRepository;
	}

	public PluginMain getMainPlugin() {
		return this;
	}
	
	public String getJREVersionString() {
		return Util.getJREVersionString();
	}
	
	public float getJREVersionNumber() {
		return Util.getJREVersionNumber();
	}
	
	/**
	 * HEAP Memory 정보
	 * tortador plug-in을 실행하면 내부적으로 할당되는 HEAP memory 정보를 콘솔에 출력한다.
	 */	
	public void printCurrentHeapInfo() {
		int MB = 1024*1024; 
		     
        Runtime info = Runtime.getRuntime();

        long totalMem = info.totalMemory()/MB;
        long freeMem = info.freeMemory()/MB;
        long usedMem = (info.totalMemory() - info.freeMemory())/MB;
        long maxMem = info.maxMemory()/MB;
	     
        System.out.println("##### Heap utilization statistics [MB] #####");
        System.out.println("Used Memory : " + usedMem);
        System.out.println("Free Memory : " + freeMem);
        System.out.println("Total Memory:" + totalMem);
        System.out.println("Max Memory:" + maxMem);
        System.out.println("############################################");
	}
}
