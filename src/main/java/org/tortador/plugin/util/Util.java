/*
 * Static helpers shared across the plugin: quiet closing of I/O, naming, JDBC and channel
 * resources; string joining, escaping and splitting; URL joining and percent encoding; UTF-8 byte
 * order mark removal; privileged system property lookup; and JRE version parsing. None keeps
 * state, so they can be called in any order.
 */
package org.tortador.plugin.util;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.io.Reader;
import java.io.UnsupportedEncodingException;
import java.net.URL;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.channels.ServerSocketChannel;
import java.nio.channels.SocketChannel;
import java.security.AccessController;
import java.security.PrivilegedAction;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.StringTokenizer;
import java.util.regex.Pattern;

import javax.naming.Context;
import javax.naming.InitialContext;

import org.tortador.plugin.logging.PluginLogger;

public class Util
{
	private Util(){}		
	
	/**
	 * Joins in array order with no separator; a null element is appended as the text "null".
	 */
	public static String stringMerge(String[] strings)
	{
		if(strings == null || strings.length == 0)
		{
			return "";
		}
		StringBuffer sb = new StringBuffer();
		
		for(int i=0;i<strings.length;i++)
		{
			sb.append(strings[i]);			
		}
		
		return sb.toString();
	}
	
	/**
	 * Each release overload ignores null and swallows any Throwable from close; nulling the
	 * parameter changes only the local copy.
	 */
	public static void release(Context context)
	{
		if(context != null)
		{
			try
			{
				context.close();
				context = null;
			}
			catch(Throwable t){}
		}
	}
	
	public static void release(Reader reader)
	{
		if(reader != null)
		{
			try
			{
				reader.close();
				reader = null;
			}
			catch(Throwable t){}
		}
	}
	
	/**
	 * The array overloads clear each closed slot in the caller's array, but a slot whose close
	 * threw keeps its reference.
	 */
	public static void release(Reader[] readers)
	{
		if(readers != null)
		{
			for(int i=0; i<readers.length; i++)
			{
				if(readers[i] != null)
				{
					try
					{
						readers[i].close();
						readers[i] = null;
					}
					catch(Throwable t){}
				}
			}
		}
	}
	
	public static void release(InputStream is)
	{
		if(is != null)
		{
			try
			{
				is.close();
				is = null;
			}
			catch(Throwable t){}
		}
	}
	
	public static void release(InputStream[] inputStreams)
	{
		if(inputStreams != null)
		{
			for(int i=0; i<inputStreams.length; i++)
			{
				if(inputStreams[i] != null)
				{
					try
					{
						inputStreams[i].close();
						inputStreams[i] = null;
					}
					catch(Throwable t){}
				}
			}
		}
	}
	
	public static void release(OutputStream os)
	{
		if(os != null)
		{
			try
			{
				os.close();
				os = null;
			}
			catch(Throwable t){}
		}
	}
	
	public static void release(RandomAccessFile randomAccessFile)
	{
		if(randomAccessFile != null)
		{
			try
			{
				randomAccessFile.close();
				randomAccessFile = null;
			}
			catch(Throwable t){}
		}
	}
	
	public static void release(InitialContext initialContext)
	{
		if(initialContext != null)
		{
			try
			{
				initialContext.close();
				initialContext = null;
			}
			catch(Throwable t){}
		}
	}
	
	public static void release(Connection conn)
	{
		if(conn != null)
		{
			try
			{
				conn.close();
				conn = null;
			}
			catch(Throwable t){}
		}
	}
	
	public static void release(PreparedStatement pstmt)
	{
		if(pstmt != null)
		{
			try
			{
				pstmt.close();
				pstmt = null;
			}
			catch(Throwable t){}
		}
	}
	
	public static void release(ResultSet rs)
	{
		if(rs != null)
		{
			try
			{
				rs.close();
				rs = null;
			}
			catch(Throwable t){}
		}
	}
	
	public static void release(ServerSocketChannel serverSocketChannel)
	{
		if(serverSocketChannel != null)
		{
			try
			{
				serverSocketChannel.close();
				serverSocketChannel = null;
			}
			catch(Throwable t){}
		}
	}
	
	public static void release(SocketChannel socketChannel)
	{
		if(socketChannel != null)
		{
			try
			{
				socketChannel.close();
				socketChannel = null;
			}
			catch(Throwable t){}
		}
	}
	
	
	/**
	 * Reads the content at the given location, trying it first as a URL and then as a file path.
	 */
	public static byte[] readBytes(String url) throws IOException
	{
		byte[] bytes = null;
		InputStream is = null;
		try
		{			
			// A malformed or unreachable URL falls back to opening the same text as a file path; a
			// failure there propagates to the caller.
			try
			{
				is = new URL(url).openStream();
			}
			catch(IOException e)
			{					
				is = new FileInputStream(url);
			}
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			// Copies in 4096-byte chunks until end of stream; the stream is closed in finally even
			// when reading fails.
			byte[] buf = new byte[4096];
			int n;
			while((n = is.read(buf)) != -1)
			{
				bos.write(buf, 0, n);
			}
			bytes = bos.toByteArray();
		}
		finally
		{
			Util.release(is);
		}
		return bytes;
	}
	
	public static String replaceAlertMessage(String value)
	{
		if(value == null)
		{
			return "";
		}
		
		// Turns each line feed into a backslash followed by 'n', so "a\nb" becomes "a\\nb";
		// carriage returns stay.
		return value.replaceAll("[\n]","\\\\n");
	}
	
	/**
	 * Escapes one character at a time, so an existing "&lt;" becomes "&amp;lt;"; null gives "",
	 * and each tab expands to four non-breaking-space pairs.
	 */
	public static String translate(String str) 
	{
		if (str == null) str = "";
		
		StringBuilder builder = new StringBuilder();

		for (char c : str.toCharArray()) 
		{
			if (c == '&') 
			{
				builder.append("&amp;");
			} 
			else if (c == '<') 
			{
				builder.append("&lt;");
			} 
			else if (c == '>') 
			{
				builder.append("&gt;");
			} 
			else if (c == '\"') 
			{
				builder.append("&quot;");
			} 
			else if (c == '\'') 
			{
				builder.append("&#039;");
			} 
			else if (c == '\t') 
			{
				builder.append("&nbsp; &nbsp; &nbsp; &nbsp; ");
			} 
			else 
			{
				builder.append(c);
			}
		}
		return builder.toString();
	}
	
    public static String[] split(String str, String delim) 
    { 
    	StringTokenizer st =null;          
        ArrayList<String> arrayList = new ArrayList<String>();
        // Every character of delim is a separator and empty tokens are dropped, so split("a,,b",
        // ",") gives ["a", "b"].
        st = new StringTokenizer(str, delim);        
        while(st.hasMoreTokens()){          
	            arrayList.add(st.nextToken());        
	            }        
        return arrayList.toArray(new String[]{});
    } 

    public static String toNotNull(String str)
    {
    	if(str == null)
    	{
    		return "";
    	}
    	
    	return str;
    } 
    
    public static String getFullURL(String baseUrl, String url)
    {
		// With no base the url is returned as given, even if relative.
		if((baseUrl == null) || ("".equals(baseUrl)))
		{
			PluginLogger.warn("BaseURL is Null : " + baseUrl);
			return url;
		}
		
		int pos = url.indexOf("://");
		
		// A run of letters and digits before "://" counts as a scheme; the pattern also accepts an
		// empty run, so "://x" is returned unchanged.
		if((pos > -1) && (Pattern.matches("[a-zA-Z0-9]*", url.substring(0, pos))))
		{
			return url;
		}
		else
		{
			return (baseUrl+"/"+url).replaceAll("[/]+", "/").replaceAll("[:][/]", "://");
		}
    }
    
    public static void extendArray(ArrayList list, int size)
    {
    	// Only pads with nulls up to size; a list already that long or longer is left as is.
    	int diff = size - list.size();
    	
    	if(diff <= 0)
    	{
    		return;
    	}
    	
    	for(int i=0;  i<diff; i++)
    	{
    		list.add(null);
    	}
    }
    
    public static String getFileEncoding()
    {
    	return getSystemProperty("file.encoding");
    }
    
    public static String getSystemProperty(String name)
    {
        // Runs with this class's own permissions, so a caller without property access can still
        // read the value.
        return AccessController.doPrivileged(
            new SystemPropertyGetter(name));
    }
    
    static class SystemPropertyGetter implements PrivilegedAction<String>
    {
        private String propName;

        SystemPropertyGetter(String propName)
        {
            this.propName = propName;
        }

        public String run() 
        {
        	String value = System.getProperty(propName);
        	
        	if(value == null)
        	{
        		// Falls back to an environment variable of the same name, and returns null if
        		// neither exists.
        		value = System.getenv(propName);
        	}
        	
        	return value;
        }
    }
    
    public static byte[] removeUTFBOMCode(byte[] inputBytes)
    {
    	byte[] outputBytes = null;
    	int bomByteSize = 3;
    	
    	if(inputBytes.length < bomByteSize)
    	{
    		return inputBytes;
    	}
    	
    	// Masking with 0xff compares unsigned byte values against the UTF-8 byte order mark EF BB
    	// BF.
    	if(((inputBytes[0] & 0x00ff) == 0x00ef) && ((inputBytes[1] & 0x00ff) == 0x00bb) && ((inputBytes[2] & 0x00ff) == 0x00bf))
    	{
    		// Only a marked input is copied into a shorter array; otherwise the same array is
    		// returned.
    		int retLen = inputBytes.length - bomByteSize;
    		outputBytes = new byte[retLen];
    		System.arraycopy(inputBytes, bomByteSize, outputBytes, 0, retLen);
    	}
    	else
    	{
    		outputBytes = inputBytes;
    	}
    	
    	return outputBytes;
    }
    
    public static byte[] removeUTFBOMCode(ByteArrayOutputStream bos)
    {
    	return removeUTFBOMCode(bos.toByteArray());
    }
    
    public static byte[] removeUTFBOMCode(String msg)
    {
    	// Encodes with the platform default charset.
    	return removeUTFBOMCode(msg.getBytes());
    }
    
    public static byte[] removeUTFBOMCode(String msg, String charSet)
    {
    	byte[] bytes = null;
    	
    	try
		{
    		// Any failure, such as an unknown charset or a null message, gives null.
    		bytes = removeUTFBOMCode(msg.getBytes(charSet));
		}
		catch (Throwable e1) 
		{
		}
		
		return bytes;
    }    
    
    public static String getEncodeData(String data, String charset)
	{		
		try {
			if(data == null)
			{
				return null;
			}			
			
			// spaces are sent as %20 instead of '+'
			data = URLEncoder.encode(data, charset);
			// URLEncoder turns spaces into '+' and a literal '+' into "%2B", so "a b+c" becomes
			// "a+b%2Bc" and then "a%20b%2Bc".
			data = data.replaceAll("[+]", "%20");			
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			data = null;
		}		
		return data;
	}
	
	public static String getEncodeData(String data)
	{
		return getEncodeData(data, "utf-8");
	}
	
    public static String getDecodeData(String data, String charset)
	{		
		try {
			if(data == null)
			{
				return null;
			}			
			
			// Decodes percent escapes and also turns '+' into a space; an unsupported charset
			// gives null.
			data = URLDecoder.decode(data, charset);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			data = null;
		}		
		return data;
	}
	
	public static String getDecodeData(String data)
	{
		return getDecodeData(data, "utf-8");
	}
	
	public static String getJREVersionString()
	{
		String str = System.getProperty("java.version");
		
		// Keeps the text up to one character after the first dot, then drops dots and underscores
		// from the rest: "1.8.0_202" gives "1.8" plus "0202", which is "1.80202".
		String head = str.substring(0, str.indexOf(".") + 2);
		String tail = str.substring(head.length(), str.length()).replaceAll("[.]*", "").replaceAll("[_]*", "");
				
		return head + tail;
	}
	
	public static float getJREVersionNumber()
	{
		return Float.parseFloat(getJREVersionString());
	} 
}
