/*
 * Sends a submission's prepared request body over HTTP and captures the reply, and can also build
 * a request body or parse a response string for the same submission. run() opens a connection to
 * the submission's full action URL and lets a Builder write the headers. It then writes whatever
 * setSendData stored and either hands an attachment to FileDownloader or reads the body text into
 * result. getBuildData and bindData drive a Builder or Parser with a formatter chosen from the
 * request or response protocol. run fires the submit and progress handlers, then exactly one of
 * done or error, and keeps isRun, resultCode, submitCheck and conn current along the way.
 */
package org.tortador.plugin.submission.protocol;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URISyntaxException;
import java.net.URL;
import java.net.URLDecoder;
import java.util.List;

import netscape.javascript.JSObject;

import org.tortador.plugin.logging.PluginLogger;
import org.tortador.plugin.main.TortadorPluginException;
import org.tortador.plugin.main.PluginMain;
import org.tortador.plugin.submission.SubmissionImpl;
import org.tortador.plugin.submission.io.SubmitInputStream;
import org.tortador.plugin.submission.io.SubmitOutputStream;
import org.tortador.plugin.util.Util;

public class UserDataProtocol extends Protocol
{
	/**
	 * Response text from the last run; only assigned when a non-attachment reply with non-zero or
	 * unknown length is read, so otherwise it keeps the earlier value.
	 */
	private String result;	
	/**
	 * Body written verbatim by run, encoded with the request charset; if it was never set, the
	 * write throws and the run ends in the error handler.
	 */
	private String sendData;
	
	public UserDataProtocol(SubmissionImpl submission)
	{
		super(submission);
	}
	
	public String getResult()
	{
		return this.result;
	}	
	
	public void setSendData(String sendData)
	{
		this.sendData = sendData; 
	}
	
	/**
	 * Keeps the text after the last '/' or '\', so "a\\b/c.txt" gives "c.txt"; with no separator
	 * both indexes are -1 and the whole name is kept, while "." or ".." become "".
	 */
	private static String toBaseFileName(String name)
	{
		String baseName = name.substring(Math.max(name.lastIndexOf('/'), name.lastIndexOf('\\')) + 1);
		
		if(".".equals(baseName) || "..".equals(baseName))
		{
			return "";
		}
		
		return baseName;
	}
	
	/**
	 * Encodes resultData with the response charset, wraps it in a stream chosen by the response
	 * type and lets the Parser read it into the submission; encoding and read failures are only
	 * printed.
	 */
	public void bindData(String resultData)
	{			
		String resProtocol = submission.getResProtocol();
		String resType = submission.getResType();
		String resCharSet = submission.getResCharSet(); 
		Parser parser = new Parser(submission);
		
		try
		{
			SubmitInputStream submitInputStream = createSubmitInputStream(resType, new ByteArrayInputStream(resultData.getBytes(resCharSet)));
			parser.setSubmitInputStream(submitInputStream);
			parser.setSubmitFormatter(getFormatter(resProtocol, resProtocol));
			
			parser.parse(submitInputStream, resCharSet);			
		}
		catch (UnsupportedEncodingException e) 
		{
			e.printStackTrace();
		}
		catch (IOException e) 
		{				
			e.printStackTrace();
		}
	}
	
	/**
	 * Renders the body into memory and decodes it with the request charset; returns null if
	 * building or decoding throws, and a failed stream creation leaves the builder with a null
	 * stream.
	 */
	public String getBuildData()
	{			
		String reqProtocol = submission.getReqProtocol();
		String reqCharSet = submission.getReqCharSet();
		Builder builder = new Builder(submission);
		
		SubmitOutputStream os = null;
		try {
			os = createSubmitOutputStream();
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		builder.setSubmitOutputStream(os);
		builder.setSubmitFormatter(getFormatter(reqProtocol, reqProtocol));
		
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		String postData = null;
		try
		{
			builder.buildBody(bos);
			
			postData = new String(bos.toByteArray(), reqCharSet);
			bos.flush();
			bos.close();			
		}
		catch (UnsupportedEncodingException e) 
		{
			e.printStackTrace();
		}
		catch (IOException e) 
		{				
			e.printStackTrace();
		}
		
		return postData;		
	}
	
	public void run()
	{
		PluginLogger.debug("user data submit start");
		isRun = true;
		// -1 marks that no HTTP status has been received yet.
		resultCode = -1;
		jsEventFire(submission.getOnSubmitHandler());
		boolean isOccurredError = false;
		try
		{
			PluginLogger.debug("submission isAsync : " + submission.isAsync());
			URL url = submission.getFullActionURL();
			
			if(url == null)
			{
				PluginLogger.error("action url is null");
				// Thrown so the run ends in the error handler below and isRun is cleared.
				throw new MalformedURLException("action url is null");
			}
			
			PluginLogger.debug("submit url : " + url.toString());
			conn = (HttpURLConnection)url.openConnection();		
			conn.setRequestMethod(submission.getMethod().toUpperCase());
			
			conn.setDoInput(true);
			// Output must be enabled before getOutputStream is called to send the body.
			conn.setDoOutput(true);
			conn.setUseCaches(false);				
			
			Builder builder = new Builder(submission);
			SubmitOutputStream os = createSubmitOutputStream();
			builder.setSubmitOutputStream(os);
			String reqProtocol = submission.getReqProtocol();
			builder.setSubmitFormatter(getFormatter(reqProtocol, reqProtocol));				
			
			// Only headers come from the Builder here; the body sent is sendData, not a built one.
			builder.buildHeader(conn);
			
			conn.getOutputStream().write(sendData.getBytes(submission.getReqCharSet()));
							
			jsEventFire(submission.getOnSubmitProgressHandler());
			
			// copy the response cookies into the host document for this browser type
			if(PluginMain.userBrowser == 8)
			{
				JSObject docObj = null;
				
				docObj = (JSObject)submission.getJSMediator().getPluginMain().getWindow().getMember("document");
				
				// Each Set-Cookie value is assigned to document.cookie separately, because one
				// assignment stores one cookie.
				List<String> cookieList = conn.getHeaderFields().get("Set-Cookie");						
				
				if(cookieList != null)
				{
					for(Object obj : cookieList)
						docObj.setMember("cookie", obj);	
				}
			}
									
			// Blocks until the server replies.
			resultCode = conn.getResponseCode();
			
			PluginLogger.debug("Http Response Code : " + resultCode);				
			
			InputStream is = null;
			
			// Statuses of 400 and up are read from the error stream and always end in the error
			// handler, even when the body is read.
			if(resultCode >= 400)
			{
				is = conn.getErrorStream();
				isOccurredError = true;						
			}
			else
			{					
				is = conn.getInputStream();
			}
			
			String contentDisposition = conn.getHeaderField("content-disposition");
			
			// Attachments go to the downloader instead of result; the name comes from fileNameOf,
			// is URL-decoded with the response charset and cut to a base name, and is "" when no
			// filename parameter exists.
			if((contentDisposition != null) && contentDisposition.startsWith("attachment"))
			{					
				String fileName = null;
				
				if(contentDisposition.contains("filename="))
				{
					fileName = fileNameOf(contentDisposition);
					
					if(fileName != null)
					{
						fileName = toBaseFileName(URLDecoder.decode(fileName, submission.getResCharSet()));
					}
				}
				else
				{
					fileName = "";
				}
				
				
				FileDownloader.fileDownload(submission.getJSMediator(), is, fileName, submission.isWaitCursor(), Util.toNotNull(conn.getHeaderField("res-type")));
			}
			else
			{
				int contentLength = conn.getContentLength();
				
				// -1 means the length is unknown, as with chunked replies, so the body is still
				// read; a length of 0 skips reading.
				if((contentLength == -1) || (contentLength > 0))
				{
					String resCharSet = submission.getResCharSet();
					BufferedReader br = null;
					StringBuffer sb = null;
					
					try
					{
						br = new BufferedReader(new InputStreamReader(is, resCharSet));
						
						// Reads 512-character chunks until end of stream; text read before an
						// IOException is still kept.
						char[] line = new char[512];
						sb = new StringBuffer();
						
						// the body is kept whole, line terminators included
						for(int n; (n = br.read(line)) != -1; )
						{
							sb.append(line, 0, n);
						}
					}
					catch(IOException e)
					{
						e.printStackTrace();
						isOccurredError = true;
					}
					result = sb.toString();
				}
			}								
	    }        
        catch (MalformedURLException e)
		{			
			PluginLogger.error(e);			
			isOccurredError = true;
		}
        catch (URISyntaxException e)
		{			
			PluginLogger.error(e);			
			isOccurredError = true;
		}
		catch(IOException e)
		{
			PluginLogger.error(e);			
			isOccurredError = true;
		}
		catch (TortadorPluginException e)
		{
			// Marked as an error without logging here.
			isOccurredError = true;
		}
		catch(Throwable e)
		{
			e.printStackTrace();
			PluginLogger.error(e);
			
			isOccurredError = true;
		}
		finally
		{
			// The connection is released even after a failure and cleared so the next run opens a
			// fresh one.
			if(conn != null)
			{
				conn.disconnect();
				conn = null;
			}
		}
		
		// Done needs no error and a 2xx status; a 304, for example, still goes to the error
		// handler with submitCheck 0.
		if((!isOccurredError) && (resultCode >= 200 && resultCode <= 299))
		{
			submitCheck = 1;			
			jsEventFire(submission.getOnSubmitDoneHandler());			
		}
		else
		{
			submitCheck = 0;
			jsEventFire(submission.getOnSubmitErrorHandler());
		}
		
		// Cleared only after the done or error handler has run.
		isRun = false;
	}
}
