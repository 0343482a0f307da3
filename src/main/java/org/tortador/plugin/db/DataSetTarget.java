/*
 * Appends rows read from a Source to the page data set named by the target id. executeQuery looks
 * the data set up, lets preProcess read the query-type flags, runs the source query and discards
 * its first row. It then fills rows through addOnlyTargetField when flag 0x08 is set, and through
 * addTarget otherwise. Each call returns the number of rows appended.
 */
package org.tortador.plugin.db;

import java.io.IOException;
import java.util.ArrayList;

import org.tortador.plugin.DataSet;
import org.tortador.plugin.dataset.DataSetImpl;
import org.tortador.plugin.dataset.Header;

public class DataSetTarget extends AbstractTarget {
	private int queryType;
	private DataSet dataSet;
	/**
	 * Set by flag 0x08; only columns the data set already has are written.
	 */
	private boolean addOnlyTargetField = false;
	private boolean matchSourceFieldName = false;
	/**
	 * Filled before a possible reset, so positional copying can still use the former names.
	 */
	private ArrayList<String> columnNames = new ArrayList<String> ();

	public DataSetTarget(DatabaseConnectionFactory factory, int targetType,
			String targetId, String targetConnStr) {
		super(factory, targetType, targetId, targetConnStr);
	}

	/* (non-Javadoc)
	 * @see org.tortador.plugin.db.Target#executeQuery(org.tortador.plugin.db.Source, int, java.util.ArrayList)
	 */
	@Override
	public int executeQuery(Source src, int queryType, ArrayList<String> customHeader) throws IOException {
		
		this.queryType = queryType;
		
		dataSet = dbConnFactory.getJSMediator().getDataSet(targetId);
		
		preProcess();
		
		src.executeQuery(queryType);
		// the first source row is the header row, which the file targets skip too
		src.next();
		
		int appCnt = 0;
		if(addOnlyTargetField){
			appCnt = addOnlyTargetField(src, customHeader);
		}else if(matchSourceFieldName){
			appCnt = addTarget(src, customHeader);
		}else{
			appCnt = addTarget(src, customHeader);
		}
		
		return appCnt;
	}
	
	/* (non-Javadoc)
	 * @see org.tortador.plugin.db.Target#executeQuery(org.tortador.plugin.db.Source, int, java.util.ArrayList, short)
	 */
	@Override
	public int executeQuery(Source src, int queryType, ArrayList<String> customHeader, short excelVerticalAlign) throws IOException {
		// The vertical alignment has no meaning for a data set and is dropped.
		return executeQuery(src, queryType, customHeader);
	}

	/* (non-Javadoc)
	 * @see org.tortador.plugin.db.Target#close()
	 */
	@Override
	public void close() {
		dataSet = null;
	}
	
	
	private void preProcess(){
		columnNames.clear();
		addOnlyTargetField = false;
		
		// the old column names are kept; 0x02 also resets the data set
		int colCnt = dataSet.getColCnt();
			
			for(int i=1;i<=colCnt;i++){
				columnNames.add(dataSet.getColName(i));
			}
		// Flag 0x02 clears the data set through reset(true) after the names are copied; flags
		// combine, so 6 means reset plus matching by source field name.
		if((queryType&2) == 2){
			
			dataSet.reset(true);
		}
		// 0x04: 소스 필드명으로 매칭
		if((queryType&4) == 4){
			matchSourceFieldName = true;
		}
		// 0x08: 대상에 있는 필드만 추가
		if((queryType&8) == 8){
			addOnlyTargetField = true;
		}
	}
	
	private int addOnlyTargetField(Source src, ArrayList<String> customHeader) throws IOException{
		int appCnt = 0;
		int custHeaderCnt = customHeader.size();
		
		boolean useCustHeader = (custHeaderCnt>0)?true:false;
		
		// rowCnt follows the data set's row count: it is incremented after each addRow, so it
		// equals the new count and addresses the row just added.
		int rowCnt = dataSet.getRowCnt();
		
		Header header = ((DataSetImpl)dataSet).getHeader();
		
		if(useCustHeader){
			String []arrCustomHeader = customHeader.toArray(new String[0]);
			Column []row;
			while(src.next()){
				row = src.getRow();
				if((row==null)||(row.length==0)) break;
				
				dataSet.addRow();
				rowCnt++;
				
				int colLen = row.length;
				// Custom headers give the column order: for each listed name the first source
				// column with that header is used, and the break stops there so a duplicate header
				// is not read twice; listed names with no source column are skipped.
				for(String customHeaderStr : arrCustomHeader){
					for(int i=0;i<colLen;i++){
						String colName = row[i].getHeader();
						if(customHeaderStr.equals(colName)){
							// Values whose mapped target name is not already in the header are
							// dropped, though the row is still added and counted.
							if(header.contains(getTargetName(colName))){
								String colValue = row[i].getValue();
								dataSet.set(rowCnt, getTargetName(colName), colValue);
							}
							break;
						}
					}
				}
				appCnt++;
			}
			
		}else{
			Column []row;
			while(src.next()){
				row = src.getRow();
				if((row==null)||(row.length==0)) break;
				
				dataSet.addRow();
				rowCnt++;
				
				int colLen = row.length;
				for(int i=0;i<colLen;i++){
					String colName = row[i].getHeader();
					if(header.contains(getTargetName(colName))){
						String colValue = row[i].getValue();
						dataSet.set(rowCnt, getTargetName(colName), colValue);
					}
				}
				appCnt++;
			}
		}
		
		return appCnt;
	}
	
	private int addTarget(Source src, ArrayList<String> customHeader) throws IOException{
		int appCnt = 0;
		Column []row;
		
		int colLen = 0;
		
		int custHeaderCnt = customHeader.size();
		
		boolean useCustHeader = (custHeaderCnt>0)?true:false;
		
		int rowCnt = dataSet.getRowCnt();
		
		Header header = ((DataSetImpl)dataSet).getHeader();
		
		if(useCustHeader){
			String []arrCustomHeader = customHeader.toArray(new String[0]);
			
			while(src.next()){
				row = src.getRow();
				if((row==null)||(row.length==0)) break;
				
				dataSet.addRow();
				rowCnt++;
				
				colLen = row.length;
				for(String customHeaderStr : arrCustomHeader){
					for(int i=0;i<colLen;i++){
						String colName = row[i].getHeader();
						if(customHeaderStr.equals(colName)){
							String targetName = getTargetName(colName);
							
							// Missing target columns are created on demand, so the data set can
							// gain columns during the copy.
							if(!header.contains(targetName)){
								dataSet.addColumn(targetName);
							}//if
							
							String colValue = row[i].getValue();
							dataSet.set(rowCnt, targetName, colValue);
							
							break;
						}
					}
				}
				appCnt++;
			}//while
			
		}else{
			int size = 0;
			
			while(src.next()){
				row = src.getRow();
				// The copy stops at the first null or empty row, as well as when next returns
				// false.
				if((row==null)||(row.length==0)) break;
				
				dataSet.addRow();
				rowCnt++;
				
				// 0x10: 소스의 헤더명을 컬럼명으로 사용
				if((queryType&0x10) == 16){
					colLen = row.length;
					for(int i=0;i<colLen;i++){
						// The header is trimmed before the field-match lookup and the result is
						// trimmed again: " NAME " with setFieldMatch("NAME", "name") writes to
						// "name".
						String colName = getTargetName(row[i].getHeader().trim()).trim();
						
						if(!header.contains(colName)){
							dataSet.addColumn(colName);
						}//if
						
						String colValue = row[i].getValue();
						
						dataSet.set(rowCnt, colName, colValue);
					}
				}else{
					// columnNames holds the column names the data set had before the query.
					size = columnNames.size();
					for(int i=0;i<size;i++){
						// Source column i goes to former column i: with former columns A, B, C and
						// a two-value row, only A and B are set; source columns beyond the former
						// count are ignored, and with no former columns each row is added empty.
						if(i < row.length){
							String columnName = columnNames.get(i);
							if(!header.contains(columnName)){
								dataSet.addColumn(columnName);
							}//if
							
							String colValue = row[i].getValue();
							dataSet.set(rowCnt, columnName, colValue);
						}
					}
				}
				appCnt++;
			}//while
			
		}//else
		
		return appCnt;
	}

	@Override
	public void setColDelimiter(String colDelimiterStr) {
		// Not Support
	}

	@Override
	public void setRowDelimiter(String rowDelimiterStr) {
		// Not Support
	}

}
