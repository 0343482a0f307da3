/*
 * Reads a text file as rows of string columns split by configurable row and column delimiters. The
 * type flag fixes the encoding and how a byte order mark is handled. setRowDelimiter and
 * setColDelimiter must be called before rows are read, because readLine and the split use them.
 * executeQuery reopens the file and skips or sniffs a mark; each next call then reads one
 * delimited line into the columns that getRow returns. The shared buffer carries bytes sniffed in
 * executeQuery into the first readLine.
 */
package org.tortador.plugin.db;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.Arrays;
import java.util.regex.Pattern;

import org.tortador.plugin.logging.PluginLogger;
import org.tortador.plugin.main.TortadorPluginException;
import org.tortador.plugin.util.Util;

public class DelimitedFileSource extends AbstractSource 
{
	protected int queryType;

	/**
	 * FileConstants.BOM skips a mark of the configured encoding, NOBOM reads from the first byte,
	 * and UNKNOWN inspects the first three bytes.
	 */
	protected int isBOM = FileConstants.UNKNOWN;

	protected String fileEncoding;

	protected InputStream in;

	/**
	 * Holds one line's bytes.
	 */
	protected ByteArrayOutputStream buffer = new ByteArrayOutputStream();

	protected String colDelimiter;
	
	protected byte[] rowDelimiter;
	
	protected String[] headerStrings;
	
	protected Column[] columns;
	
	protected boolean isFirst = true;
	
	protected int rowPosition;
	
	private boolean isEnd = false;

	/////////////////////////////////////////////////////////
	
	DelimitedFileSource(DatabaseConnectionFactory factory, final int srcType, final String srcConnStr){
		super(factory, srcType, srcConnStr);

		// 0x1000 forces mark skipping and 0x2000 turns it off; with neither bit set, the mark is
		// detected at read time.
		if((srcType & 0x1000) == 0x1000){
			isBOM = FileConstants.BOM;
		}else if((srcType & 0x2000) == 0x2000){
			isBOM = FileConstants.NOBOM;
		}else{
			isBOM = FileConstants.UNKNOWN;
		}

		// 0x200 selects UTF-8 and 0x400 UTF-16; otherwise the platform encoding is lowercased so
		// the "utf-8" and "utf-16le" comparisons below can match.
		if((srcType & 0x200) == 0x200){
			fileEncoding = "utf-8";
		}else if((srcType & 0x400) == 0x400){
			fileEncoding = "utf-16le";
		}else{
			fileEncoding = Util.getFileEncoding().toLowerCase();
		}				
	}
	
	/////////////////////////////////////////////////////////
	
	public void executeQuery(final int queryType) throws IOException{
		this.queryType = queryType;
		// Reset so that a repeated executeQuery starts again from the first line and reads the
		// header again.
		this.isFirst = true;
		this.isEnd = false;
		this.rowPosition = 0;
		open();

		if(isBOM == FileConstants.BOM){
			if(fileEncoding.equals("utf-8")){
				in.skip(3);
			}else if(fileEncoding.equals("utf-16le")){
				in.skip(2);
			}
		}else if(isBOM == FileConstants.UNKNOWN){
			// Sniffing example: bytes EF BB BF are dropped whole; FF FE 41 drops the mark and
			// keeps 41; anything else, such as 61 2C 62, is kept for the first line. An empty file
			// returns with nothing buffered.
			byte[] cBuf = new byte[3];
			int len = in.read(cBuf);
			if(len == -1){
				return;
			}
			if(!Arrays.equals(cBuf, FileConstants.BOM_UTF_8)){
				if(len >= 2
						&& Arrays.equals(new byte[]{cBuf[0], cBuf[1] }, FileConstants.BOM_UTF_16LE)){
					if(len == 3){
						buffer.write(cBuf[2]);
					}
				}else{
					// Bytes that are not a BOM stay in the buffer, so readLine emits them as
					// the start of the first line.
					buffer.write(cBuf, 0, len);
				}
			}
		}
	}	
	
	private void open() throws IOException{
		File file = new File(srcConnStr);
		if(!file.exists()){
			throw new TortadorPluginException("File does not exist : "+srcConnStr);
		}
		// Any stream from an earlier query is released before the file is reopened from the start.
		Util.release(in);
		in = new FileInputStream(file);
	}

	public Column[] getRow(){
		return columns;
	}

	public boolean isOpen(){
		return in != null;
	}

	public boolean next()throws IOException{
		if(isEnd){
			return false;
		}
		
		String[] values = null;
		
		if(isFirst){
			// Header mode: the first line becomes headerStrings and minRow more lines are read.
			// With minRow 0 the header line itself is returned as the first row. With minRow 2 and
			// lines header, d1, d2, the first row returned is d2.
			if(((queryType & 0x10) == 0x10)
					|| ((queryType & 0x30) == 0x30)){
				headerStrings = readLine();
				if(headerStrings == null){
					return false;
				}
				values = headerStrings.clone();
				for(int i=0;i<minRow;i++){
					values = readLine();
					if(values == null){
						return false;
					}
				}
				rowPosition = minRow;
			}else{
				// Without a header, the first minRow lines are dropped and the next one is
				// returned; its width fixes how many null header names there are.
				values = readLine();
				for(int i=0;i<minRow;i++){
					values = readLine();
					if(values == null){
						return false;
					}
				}
				if(values == null){
					return false;
				}

				// without a header row, columns get no header names
				headerStrings = values.clone();
				for(int i=0;i<headerStrings.length;i++){
					headerStrings[i] = null;
				}		
				
				rowPosition = minRow;
			}
			rowPosition = minRow;
			isFirst = false;
		}else{
			// rowPosition counts returned rows from minRow, and maxRow -1 means no limit. With
			// maxRow 5 and minRow 2, rows at positions 2, 3 and 4 are returned, and the call that
			// would reach 5 stops before reading.
			rowPosition++;
			if(maxRow != -1){
				if(rowPosition >= maxRow){
					return false;
				}
			}
			values = readLine();
		}
		
		if(maxRow != -1){
			if(rowPosition >= maxRow){
				return false;
			}
		}
		
		if(values == null){
			return false;
		}

		// In header mode, values beyond the header width are dropped. Otherwise every value is
		// kept, and columns past the header width get a null header.
		columns = new Column[((queryType & 0x10) == 0x10) ? Math.min(values.length, headerStrings.length) : values.length];
		for (int i = 0; i < columns.length; i++) {
			Column column = new Column(i < headerStrings.length ? headerStrings[i] : null, values[i]);
			columns[i] = column;
		}

		return true;
	}

	/**
	 * Scans byte by byte for the encoded row delimiter, holding a partial match in nextBytes; on a
	 * mismatch the held bytes go back into the line. With delimiter CR LF, input a CR b CR LF
	 * yields the line a CR b. End of file also ends the line and sets isEnd, so the call to next
	 * after that line returns false.
	 */
	private String[] readLine()throws IOException{
		int i=0;
		byte b;
		
		// bytes matched so far against the row delimiter
		byte[] nextBytes = new byte[rowDelimiter.length];
		
		while(true){
			int nextByte = in.read();
			
			if(nextByte == -1){
				isEnd = true;
				PluginLogger.debug("end of file");
				break;
			}
			
			b = (byte)nextByte;

			if(b == rowDelimiter[i]){
				i++;
				if(i == rowDelimiter.length){
					break;
				}else{
					nextBytes[i-1] = b;
				}
			}else{
				if(i>0){
					for(int j=0;j<i;j++){
						buffer.write(nextBytes[j]);
					}
					i = 0;
				}
				if(b == rowDelimiter[0]){
					nextBytes[0] = b;
					i = 1;
				}else{
					buffer.write(b);
				}
			}

		}

		byte[] bytes = buffer.toByteArray();
	    // Reset after copying so the buffer starts empty for the next line.
	    buffer.reset();
		
		String str = new String(bytes, fileEncoding);
		
		// A blank or whitespace-only line counts as no row, which makes next return false even if
		// more lines follow.
		if(str == null || "".equals(str.trim())){
			return null;
		}
		PluginLogger.debug("readLine : "+str);
		// The column delimiter is matched literally, and limit -1 keeps trailing empty fields, so
		// a,,b, gives four values: a, empty, b, empty.
		return str.split(Pattern.quote(colDelimiter), -1);
	}

	public void setColDelimiter(final String colDelimiter){
		this.colDelimiter = colDelimiter;
	}
	
	public void setRowDelimiter(final String delimiter){
		try{
			// Encoded once here so the delimiter matches the file's bytes: under utf-16le a line
			// feed becomes the two bytes 0A 00.
			this.rowDelimiter = delimiter.getBytes(fileEncoding);
		}catch(UnsupportedEncodingException e){
			PluginLogger.error(e);
			throw new TortadorPluginException(e);
		}
	}
	
	public void close(){
		// Nulling the stream afterwards makes isOpen report false.
		Util.release(in);
		in = null;
	}
	
	/////////////////////////////////////////////////////////
	
	public void setAutoCommit(boolean autoCommit){
	}
	
	public void begin(){
	}

	public void setQueryString(String query){
	}
	
	public void setParameter(int seq, String param){
	}

	public void removeParameter(int seq){
	}

	public void clearParameters(){
	}

	public int executeUpdate(){
		return -1;
	}
	
	public void commit(){	
	}
}
