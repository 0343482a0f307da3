package org.tortador.plugin.db;

import java.io.IOException;

import org.tortador.plugin.DataSet;
import org.tortador.plugin.main.PluginMain;
import org.tortador.plugin.util.Util;

/**
 * Reads rows from a DataSet fetched by the name in srcConnStr.
 */
public class DataSetSource extends AbstractSource {

	private DataSet dataSet;
	private Column []columns;
	private int position;
	private int rowLeng;
	private int colCnt;
	
	public DataSetSource(DatabaseConnectionFactory factory, int srcType,
			String srcConnStr) {
		super(factory, srcType, srcConnStr);
	}
	
	/* (non-Javadoc)
	 * @see org.tortador.plugin.db.Source#executeQuery(int)
	 */
	@Override
	public void executeQuery(int queryType) throws IOException {
		dataSet = dbConnFactory.getJSMediator().getDataSet(srcConnStr);
		// Starts at the shifted minimum from setMinRow; next serves positions from here through
		// rowLeng inclusive.
		position = minRow;
		rowLeng = dataSet.getRowCnt();
		// Caps the end only when a maximum is set. With 10 rows and maxRow 5, rowLeng becomes 5;
		// with 6 rows and maxRow 5, it also becomes 5.
		if((maxRow>-1)&&(rowLeng>maxRow)){
			rowLeng = maxRow;
		}
		
		colCnt = dataSet.getColCnt();
		// One Column per dataset column is reused for every row. getRow returns this same array,
		// so callers must read it before the next call to next.
		columns = new Column[colCnt];
		for(int i=0;i<columns.length;i++){
			columns[i] = new Column();
		}
	}
	
	/* (non-Javadoc)
	 * @see org.tortador.plugin.db.Source#next()
	 */
	@Override
	public boolean next() throws IOException {
		if(position>rowLeng) {
			return false;
		}
		// Dataset column numbers are 1-based; the array is 0-based.
		for(int i=1;i<=colCnt;i++){
			String colName = dataSet.getColName(i);
			String colValue = dataSet.get(position, colName);
			// get percent-encodes values for the page (see DataSetImpl.get); rows carry them plain
			if(PluginMain.userBrowser != 1 && Util.getJREVersionNumber() >= 1.7) colValue = Util.getDecodeData(colValue);
			columns[i-1].setHeader(colName);
			columns[i-1].setValue(colValue);
		}
		
		position++;

		return true;
	}

	/* (non-Javadoc)
	 * @see org.tortador.plugin.db.Source#getRow()
	 */
	@Override
	public Column[] getRow() {
		return columns;
	}

	/* (non-Javadoc)
	 * @see org.tortador.plugin.db.Source#isOpen()
	 */
	@Override
	public boolean isOpen() {
		
		// Open from executeQuery until close.
		return (dataSet!=null);
	}

	/* (non-Javadoc)
	 * @see org.tortador.plugin.db.Source#close()
	 */
	@Override
	public void close() {
		dataSet = null;
	}
	
	/* (non-Javadoc)
	 * @see org.tortador.plugin.db.Source#setAutoCommit(boolean)
	 */
	@Override
	public void setAutoCommit(boolean bool) {}

	/* (non-Javadoc)
	 * @see org.tortador.plugin.db.Source#setParameter(int, java.lang.String)
	 */
	@Override
	public void setParameter(int paramNo, String param) {}

	/* (non-Javadoc)
	 * @see org.tortador.plugin.db.Source#clearParameters()
	 */
	@Override
	public void clearParameters() {}

	/* (non-Javadoc)
	 * @see org.tortador.plugin.db.Source#removeParameter(int)
	 */
	@Override
	public void removeParameter(int paramNo) {}

	/* (non-Javadoc)
	 * @see org.tortador.plugin.db.Source#executeUpdate()
	 */
	@Override
	public int executeUpdate() {
		// No rows are ever updated through a dataset source.
		return 0;
	}

	/**
	 * Queries, delimiters and transactions have no meaning for a dataset source, so these methods
	 * do nothing.
	 */
	@Override
	public void setColDelimiter(String colDelimiterStr) {}

	@Override
	public void setQueryString(String queryString) {}

	@Override
	public void setRowDelimiter(String rowDelimeterStr) {}

	@Override
	public void begin() {}

	@Override
	public void commit() {}
	

}
