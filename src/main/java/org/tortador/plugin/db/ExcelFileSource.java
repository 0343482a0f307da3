/*
 * Reads the cells of a spreadsheet file as rows of columns. executeQuery loads the workbook,
 * records its last row and column, and allocates one reusable Column per column. next fills those
 * same objects from successive rows, so a row from getRow is overwritten by the following next
 * call. Header names come from the first row in header mode and are the column indexes as strings
 * otherwise.
 */
package org.tortador.plugin.db;

import com.selnotia.WorkBook;

import java.io.IOException;

import org.tortador.plugin.logging.PluginLogger;
import org.tortador.plugin.main.TortadorPluginException;

public class ExcelFileSource extends AbstractSource 
{
	private int queryType;
	private WorkBook workBook;
	private String[] headers;
	private Column[] currentRow;
	private boolean isFirst = true;
	private int rowPosition = 0;
	private int sheetNum;
	private int lastColIdx;
	private int lastRowIdx;
	
	public ExcelFileSource(DatabaseConnectionFactory factory, final int srcType, final String srcConnStr) {
		super(factory, srcType, srcConnStr);
	}

	public void executeQuery(final int queryType) throws IOException{
		this.isFirst = true;
		this.rowPosition = 0;
		this.queryType = queryType;
		workBook = new WorkBook();
		try{
			// A path ending in xls, case ignored, uses the read method; any other path is read
			// with readXLSX.
			if(srcConnStr.toLowerCase().endsWith("xls")){
				workBook.read(srcConnStr);
			}else{
				workBook.readXLSX(srcConnStr);
			}
			sheetNum = workBook.getSheet();

			lastColIdx = workBook.getLastCol();
			lastRowIdx = workBook.getLastRow(); 
			// maxRow -1 is replaced by the last row index, and the field keeps that value for
			// later queries.
			if(maxRow == -1){
				//중간에 구분자가 있다 하더라도 제일 마지막 열에 있는 행만큼 Loop을 돌면 된다.
				maxRow = lastRowIdx;
			}
			currentRow = new Column[lastColIdx+1];
			for(int i=0;i<=lastColIdx;i++){
				currentRow[i] = new Column();
			}
		}catch(Exception e){
			PluginLogger.error(e);
			throw new TortadorPluginException(e);
		}
	}
	
	public boolean next() throws IOException{
		// maxRow is inclusive here. With lastRowIdx 4, maxRow -1 and minRow 1, rows 1 through 4
		// are returned, and the fifth call returns false once rowPosition reaches 5.
		if(maxRow >= 0 && rowPosition <= maxRow){
			if(rowPosition > lastRowIdx){
				return false;
			}
			
			try{
				if(isFirst){
					headers = new String[lastColIdx+1];
					if(((queryType & 0x10) == 0x10)
							|| ((queryType & 0x30) == 0x30)){
						//header가 얻어진다.
						for(int i=0;i<lastColIdx+1;i++){
							headers[i] = workBook.getText(rowPosition, i);
						}
					}else{
						for(int i=0;i<lastColIdx+1;i++){
							headers[i] = String.valueOf(i);
						}
					}
					// Reading headers does not move past row 0 by itself, so with minRow 0 in
					// header mode the header row is also returned as the first row.
					rowPosition = minRow;
					isFirst = false;
				}
				
				if(rowPosition > maxRow){
					return false;
				}
				
				for(int i=0;i<lastColIdx+1;i++){					
					currentRow[i].setHeader(headers[i]);
					currentRow[i].setValue(workBook.getText(rowPosition, i));
				}
				rowPosition++;
			}catch(Exception e){
				PluginLogger.error(e);
				throw new TortadorPluginException(e);
			}

			return true;
		}else{
			return false;
		}
	}
	
	public Column[] getRow() {
		return currentRow;
	}

	public boolean isOpen() {
		return workBook != null;
	}
	
	public void close(){
		if(workBook != null){
			// Setting the workbook to null makes isOpen report false.
			workBook.releaseLock();
			workBook = null;
		}
	}

	public void setColDelimiter(final String delimiter) {
		PluginLogger.warn("Not Support setColDelimiter Method in CSV File");
	}

	public void setRowDelimiter(final String delimiter) {
		PluginLogger.warn("Not Support setRowDelimiter Method in CSV File");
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
