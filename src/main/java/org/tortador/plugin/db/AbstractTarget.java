package org.tortador.plugin.db;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * Base for targets. It keeps the map from source field names to target column names.
 */
public abstract class AbstractTarget implements Target {

	protected int targetType;
	
	protected String targetId;
	
	protected String targetConnStr;
	
	/**
	 * Keys are DB field names and values are dataset column names; setFieldMatch fills it.
	 */
	protected HashMap<String, String> colNameMap;
	
	protected DatabaseConnectionFactory dbConnFactory;
	
	protected AbstractTarget(DatabaseConnectionFactory dbConnFactory, int targetType, String targetId, String targetConnStr) {
		this.dbConnFactory = dbConnFactory;
		this.targetType = targetType;
		this.targetId = targetId;
		this.targetConnStr = targetConnStr;
		colNameMap = new HashMap<String, String>();
	}
	
	/* (non-Javadoc)
	 * @see org.tortador.plugin.db.Target#setFieldMatch(java.lang.String, java.lang.String)
	 */
	@Override
	public void setFieldMatch(String fieldName, String columnName) {
		// A later call for the same field replaces the earlier mapping.
		colNameMap.put(fieldName, columnName);
	}
	
	/**
	 * <p>
	 * fieldName 에 해당하는 데이터셋의 컬럼명을 반환합니다.<br>
	 * 컬럼명은 setFieldMatch 로 지정해 줄 수 있으며<br>
	 * 설정하지 않을 경우 fieldName 과 컬럼명은 동일하게 설정됩니다.
	 * </p>
	 * @param fieldName DB 필드명
	 * @return 데이터셋 컬럼명
	 */
	protected String getTargetName(String fieldName) {
        String targetName;

        // Uses containsKey rather than a null check, so a field mapped explicitly to null yields
        // null instead of its own name.
        if (colNameMap.containsKey(fieldName))
            targetName = colNameMap.get(fieldName);
        else
        	targetName = fieldName;
        
        return targetName;
	}

	/* (non-Javadoc)
	 * @see org.tortador.plugin.db.Target#executeQuery(org.tortador.plugin.db.Source, int, java.util.ArrayList)
	 */
	@Override
	public abstract int executeQuery(Source src, int queryType, ArrayList<String> customHeader) throws IOException;
	
	/* (non-Javadoc)
	 * @see org.tortador.plugin.db.Target#executeQuery(org.tortador.plugin.db.Source, int, java.util.ArrayList, short)
	 */
	@Override
	public abstract int executeQuery(
			Source src, 
			int queryType,
			ArrayList<String> customHeader,
			short verticalAlign) throws IOException;
	
	/* (non-Javadoc)
	 * @see org.tortador.plugin.db.Target#close()
	 */
	@Override
	public abstract void close();
	
	/* (non-Javadoc)
	 * @see org.tortador.plugin.db.Target#setColDelimiter(java.lang.String)
	 */
	@Override
	public abstract void setColDelimiter(String colDelimiterStr);
	
	/* (non-Javadoc)
	 * @see org.tortador.plugin.db.Target#setRowDelimiter(java.lang.String)
	 */
	@Override
	public abstract void setRowDelimiter(String rowDelimiterStr);
}
