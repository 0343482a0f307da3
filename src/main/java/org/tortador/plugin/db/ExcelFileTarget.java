/*
 * Copies rows from a Source into a new spreadsheet and saves it to the target path. executeQuery
 * runs the source query and treats the first row as the header row: it writes header text when the
 * query type asks for it and never writes that row's values. Each later row goes to the next sheet
 * row, with either all columns or those matching the field list. A vertical alignment is then
 * applied over the written range, and the workbook is saved with write or writeXLSX according to
 * the path's ending.
 */
package org.tortador.plugin.db;

import com.selnotia.RangeStyle;
import com.selnotia.WorkBook;

import java.io.IOException;
import java.util.ArrayList;

import org.tortador.plugin.logging.PluginLogger;
import org.tortador.plugin.main.TortadorPluginException;

public class ExcelFileTarget extends AbstractTarget 
{
	private int queryType;
	
	public ExcelFileTarget(DatabaseConnectionFactory factory, int targetType, String targetNm, String targetConnStr) {
		super(factory, targetType, targetNm, targetConnStr);
	}
	
	/////////////////////////////////////////////////////////
	
	public int executeQuery(final Source source, final int queryType, ArrayList<String> fieldNames)throws IOException{
		// Uses 1 as the vertical alignment code.
		return executeQuery(source, queryType, fieldNames, (short) 1);
	}
	
	public int executeQuery(final Source source, final int queryType, ArrayList<String> fieldNames, final short align)throws IOException {
		this.queryType = queryType;

		source.executeQuery(queryType);
		
		
		String targetName;
		String data;
		
		int rowPosition = 0;
		boolean isFirst = true;
		Column[] columns = null;
		
		WorkBook wb = new WorkBook();
		wb.getSheet();
		
		try{
			
			boolean hasColumnLastIndex = fieldNames.size() > 0 ? true : false;
			if(hasColumnLastIndex){
				String[] strFieldNames = fieldNames.toArray(new String[0]);
				
				while(source.next()){
					int colPosition = 0;
					columns = source.getRow();
					if(isFirst){
						if(((queryType & 0x20) == 0x20)
								|| ((queryType & 0x30) == 0x30)){
							//write header text 
							for(String colName : strFieldNames){
								for(int j=0;j<columns.length;j++){
									Column column = columns[j];
									targetName = column.getHeader();
									if(colName.equals(targetName)){
										targetName = getTargetName(targetName);
										wb.setText(rowPosition, colPosition, targetName);
										colPosition++;
									}
								}
							}
							rowPosition++;
						}
						isFirst = false;
						continue;
					}else{
						for(String colName : strFieldNames){
							for(int j=0;j<columns.length;j++){
								Column column = columns[j];
								targetName = column.getHeader();
								if(colName.equals(targetName)){
									targetName = getTargetName(targetName);
									data = column.getValue();
									wb.setText(rowPosition, colPosition, data);
									colPosition++;
								}
							}
						}
						rowPosition++;
					}
				}
			}else{
				while(source.next()){
					columns = source.getRow();
					if(isFirst){
						if(((queryType & 0x20) == 0x20)
								|| ((queryType & 0x30) == 0x30)){
							//write header text 
							for(int j=0;j<columns.length;j++){
								Column column = columns[j];
								targetName = column.getHeader();
								// Without a field list, the header cell holds the raw header, not
								// passed through getTargetName.
								wb.setText(rowPosition, j, targetName);
							}
							rowPosition++;
						}
						isFirst = false;
						continue;
					}else{
						for(int i=0;i<columns.length;i++){
							data = columns[i].getValue();
							wb.setText(rowPosition, i, data);
						}
						rowPosition++;
					}
				}		
			}
			
			RangeStyle rs = wb.getRangeStyle();

			// Only 0 and 2 are passed through; any other align value becomes 1.
			int alignType = 1;
			if(align == 0){
				alignType = 0;
			}else if(align == 2){
				alignType = 2;
			}
			
			int startRow = 0;
			int startCol = 0;
			// The style covers rows 0 to rowPosition-1 and as many columns as the last row read
			// has. With a header and three data rows of five columns, that is rows 0 to 3 and
			// columns 0 to 4.
			int endRow = rowPosition-1;
			int endCol = (columns == null || columns.length <= 0 ? 0 : columns.length-1);
			// Styling is skipped when no row was written or the last row had no columns.
			if(rowPosition <= 0 || columns == null || columns.length <= 0){
			}else{
				rs.setVerticalAlignment((short) alignType);
				wb.setRangeStyle(rs, startRow, startCol, endRow, endCol);
			}
			
			if(targetConnStr.toLowerCase().endsWith("xls")){
				wb.write(targetConnStr);
			}else{
				wb.writeXLSX(targetConnStr);
			}

			// The count includes the header line when one was written, so a header plus three data
			// rows returns 4.
			return rowPosition;
		}catch(Exception e){
			// Any failure, IOException included, is wrapped in TortadorPluginException.
			PluginLogger.error(e);
			throw new TortadorPluginException(e);
		}finally{
			// The workbook lock is released on success and on failure.
			wb.releaseLock();
		}
	}

	/**
	 * Nothing is held between calls, since the workbook is released inside executeQuery.
	 */
	public void close(){
	}

	/////////////////////////////////////////////////////////
	
	public void setColDelimiter(final String delimiter) {
		PluginLogger.warn("Not Support setColDelimiter Method in Excel File");
	}

	public void setRowDelimiter(final String delimiter) {
		PluginLogger.warn("Not Support setRowDelimiter Method in Excel File");
	}
}
