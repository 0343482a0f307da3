/*
 * Writes rows pulled from a Source into a delimited text file in a chosen encoding. executeQuery
 * first runs the source's query, truncates the target file and may write a byte order mark. It
 * then loops over next and getRow, writing either every column or only the named fields. The first
 * row from the source is treated as the header row: its header names are written when the query
 * type asks for them, and its values are never written. The stream is flushed but stays open until
 * close or the next executeQuery.
 */
package org.tortador.plugin.db;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;

import org.tortador.plugin.util.Util;

public class DelimitedFileTarget extends AbstractTarget 
{
	protected int queryType;

	protected String colDelimiter;
	
	protected String rowDelimiter;

	private OutputStream out;
	
	protected boolean isBOM;
	
	protected String fileEncoding;

	/////////////////////////////////////////////////////////
	
	DelimitedFileTarget(DatabaseConnectionFactory factory, int targetType, String targetNm, String targetConnStr){
		super(factory, targetType, targetNm, targetConnStr);
		
		// Only 0x1000 turns the mark on; 0x2000 and no flag both leave it off.
		if((targetType & 0x1000) == 0x1000){
			isBOM = true;
		}else if((targetType & 0x2000) == 0x2000){
			isBOM = false;
		}else{
			isBOM = false;
		}
		
		if((targetType & 0x200) == 0x200){
			fileEncoding = "utf-8";
		}else if((targetType & 0x400) == 0x400){
			fileEncoding = "utf-16le";
		}else{ //Default 문자열은 현재 OS의 Default encoding을 따르도록 한다.
			fileEncoding = Util.getFileEncoding().toLowerCase();
		}
	}
	
	/////////////////////////////////////////////////////////
	
	public void setColDelimiter(final String colDelimiter){
		this.colDelimiter = colDelimiter;
	}
	
	public void setRowDelimiter(final String rowDelimiter){
		this.rowDelimiter = rowDelimiter;
	}
	
	public int executeQuery(final Source source, final int queryType, ArrayList<String> fieldNames)throws IOException{
		this.queryType = queryType;

		source.executeQuery(queryType);
		
		File file = new File(targetConnStr);
		Util.release(out);
		// false makes the stream truncate the file rather than append to it.
		out = new FileOutputStream(file, false);
		
		// A mark is written only for utf-8 or utf-16le; with a platform encoding the flag has no
		// effect.
		if(isBOM){
			if("utf-8".equals(fileEncoding)){
				out.write(FileConstants.BOM_UTF_8);
			}else if("utf-16le".equals(fileEncoding)){
				out.write(FileConstants.BOM_UTF_16LE);
			}
		}
		
		int rowPosition = 0;
		boolean isFirst = true;
		Column[] columns = null;
		
		// Both delimiters must be set beforehand; they are encoded once per query in the file's
		// encoding.
		byte[] colDelimiterBytes = colDelimiter.getBytes(fileEncoding);
		byte[] rowDelimiterBytes = rowDelimiter.getBytes(fileEncoding);
		
		// A non-empty field list selects the projecting writer, which outputs cells in the list's
		// order.
		boolean hasColumnLastIndex = fieldNames.size() > 0 ? true : false;
		
		if(hasColumnLastIndex){
			String[] strFieldNames = fieldNames.toArray(new String[0]);
			
			while(source.next()){
				columns = source.getRow();
				
				if(isFirst){
					// 0x20 requests a header line; without it the first row is consumed without
					// output.
					if(((queryType & 0x20) == 0x20)
							|| ((queryType & 0x30) == 0x30)){
						write(strFieldNames, columns, colDelimiterBytes, true);
						out.write(rowDelimiterBytes);
					}
					isFirst = false;
				}else{
					write(strFieldNames, columns, colDelimiterBytes, false);
					out.write(rowDelimiterBytes);
					
					// rowPosition counts data lines only, so a source that yields a header row and
					// three data rows gives 3.
					rowPosition++;
				}
			}
		}else{	
			while(source.next()){
				columns = source.getRow();
				if(isFirst){
					if(((queryType & 0x20) == 0x20)
							|| ((queryType & 0x30) == 0x30)){
						write(columns, colDelimiterBytes, true);
						out.write(rowDelimiterBytes);
					}
					isFirst = false;
				}else{
					write(columns, colDelimiterBytes, false);
					out.write(rowDelimiterBytes);
					
					rowPosition++;
				}
			}
		}
		
		out.flush();
		
		return rowPosition; //row 개수 리턴		
	}
	
	/**
	 * align is ignored here and the call goes to the three-argument form.
	 */
	public int executeQuery(final Source source, final int queryType, ArrayList<String> fieldNames, final short align)throws IOException {
		return executeQuery(source, queryType, fieldNames);
	}
	
	/**
	 * For each field name, the first column whose header equals it is written; a name with no
	 * matching column produces nothing. Header cells pass through getTargetName and are trimmed.
	 */
	private void write(String[] fieldNames, Column[] columns, byte[] delimiter, boolean isHeader)throws IOException{
		String targetName;
		int count = 0;
	
		for(String colName : fieldNames){
			for(int j=0; j<columns.length; j++){
				Column column = columns[j];
				if(colName.equals(column.getHeader())){
					count++;
					
					if(isHeader){
						targetName = getTargetName(column.getHeader());
						out.write(targetName.trim().getBytes(fileEncoding));
					}else{
						out.write(column.getValue().getBytes(fileEncoding));
					}
					
					// A delimiter follows each written cell while count is below the number of
					// field names.
					if(count < fieldNames.length) {
						out.write(delimiter);
					}

					break;
				}
			}
		}
	}
	
	/**
	 * Writes all columns in source order, with a delimiter between them and none after the last.
	 * Header text goes through getTargetName and is trimmed.
	 */
	private void write(Column[] columns, byte[] delimiter, boolean isHeader)throws IOException{
		String targetName;
		
		for(int i=0; i<columns.length; i++){
			Column column = columns[i];
			//write header text 
			if(isHeader){
				targetName = getTargetName(column.getHeader());
				out.write(targetName.trim().getBytes(fileEncoding));
			}else{
				//write data 
				out.write(column.getValue().getBytes(fileEncoding));
			}
			
			if(i < (columns.length - 1)) out.write(delimiter);
		}		
	}
	
	/////////////////////////////////////////////////////////
	
	public void close(){
		Util.release(out);
	}
}
