/*
 * Base for row sources. It stores the factory, the source type and the connection string or query
 * given at construction. It also keeps the row window bounds that subclasses read while iterating.
 * Every other Source operation is left abstract for each concrete source.
 */
package org.tortador.plugin.db;

import java.io.IOException;

public abstract class AbstractSource implements Source {

	protected int srcType;
	
	/**
	 * Holds the constructor's third argument, which may be a connection string or a query.
	 */
	protected String srcConnStr;
	
	/**
	 * -1 means no upper bound; the data set source caps its end only when this is above -1.
	 */
	protected int maxRow = -1;
	
	/**
	 * Zero-based start row; setMinRow converts from the one-based value it receives.
	 */
	protected int minRow = 0;
	
	protected DatabaseConnectionFactory dbConnFactory;
	
	protected AbstractSource(DatabaseConnectionFactory dbConnFactory, int srcType, String srcConnStrOrSqlQuery) {
		this.dbConnFactory = dbConnFactory;
		this.srcType = srcType;
		this.srcConnStr = srcConnStrOrSqlQuery;
	}
	
	/* (non-Javadoc)
	 * @see org.tortador.plugin.db.Source#getMaxRow()
	 */
	@Override
	public int getMaxRow() {
		return this.maxRow;
	}

	/* (non-Javadoc)
	 * @see org.tortador.plugin.db.Source#getMinRow()
	 */
	@Override
	public int getMinRow() {
		return this.minRow;
	}
	
	/* (non-Javadoc)
	 * @see org.tortador.plugin.db.Source#setMaxRow(int)
	 */
	@Override
	public void setMaxRow(int maxRow) {
		// Stored unchecked; the data set source treats any value below 0 as no cap.
		this.maxRow = maxRow;
	}

	/* (non-Javadoc)
	 * @see org.tortador.plugin.db.Source#setMinRow(int)
	 */
	@Override
	public void setMinRow(int minRow) {
		// Values of zero or below count as 1, so the stored start never goes negative: 0 or -3
		// give 0, 1 gives 0, and 5 gives 4.
		if (minRow <= 0) {
			minRow = 1;
		}
		
		// getMinRow returns this stored zero-based value, not the number passed in, so
		// setMinRow(5) followed by getMinRow() yields 4.
		this.minRow = minRow - 1;
	}
	
	/* (non-Javadoc)
	 * @see org.tortador.plugin.db.Source#next()
	 */
	@Override
	public abstract boolean next() throws IOException;
	
	/* (non-Javadoc)
	 * @see org.tortador.plugin.db.Source#getRow()
	 */
	@Override
	public abstract Column[] getRow();
	
	/* (non-Javadoc)
	 * @see org.tortador.plugin.db.Source#isOpen()
	 */
	@Override
	public abstract boolean isOpen();
	
	/* (non-Javadoc)
	 * @see org.tortador.plugin.db.Source#begin()
	 */
	@Override
	public abstract void begin();
	
	/* (non-Javadoc)
	 * @see org.tortador.plugin.db.Source#commit()
	 */
	@Override
	public abstract void commit();
	
	/* (non-Javadoc)
	 * @see org.tortador.plugin.db.Source#close()
	 */
	@Override
	public abstract void close();
	
	/* (non-Javadoc)
	 * @see org.tortador.plugin.db.Source#setAutoCommit(boolean)
	 */
	@Override
	public abstract void setAutoCommit(boolean autoCommit);
	
	/* (non-Javadoc)
	 * @see org.tortador.plugin.db.Source#setQueryString(java.lang.String)
	 */
	@Override
	public abstract void setQueryString(String queryString);
	
	/* (non-Javadoc)
	 * @see org.tortador.plugin.db.Source#executeQuery(int)
	 */
	@Override
	public abstract void executeQuery(int queryType) throws IOException;
	
	/* (non-Javadoc)
	 * @see org.tortador.plugin.db.Source#executeUpdate()
	 */
	@Override
	public abstract int executeUpdate();
	
	/* (non-Javadoc)
	 * @see org.tortador.plugin.db.Source#setParameter(int, java.lang.String)
	 */
	@Override
	public abstract void setParameter(int paramNo, String param);
	
	/* (non-Javadoc)
	 * @see org.tortador.plugin.db.Source#removeParameter(int)
	 */
	@Override
	public abstract void removeParameter(int paramNo);
	
	/* (non-Javadoc)
	 * @see org.tortador.plugin.db.Source#clearParameters()
	 */
	@Override
	public abstract void clearParameters();
	
	/* (non-Javadoc)
	 * @see org.tortador.plugin.db.Source#setColDelimiter(java.lang.String)
	 */
	@Override
	public abstract void setColDelimiter(String colDelimiterStr);
	
	/* (non-Javadoc)
	 * @see org.tortador.plugin.db.Source#setRowDelimiter(java.lang.String)
	 */
	@Override
	public abstract void setRowDelimiter(String rowDelimiterStr);
}
