/*
 * Joins one Source and one Target built by the factory and exposes them as a DatabaseCommand. Row
 * window, parameter, query and delimiter settings go to the source, and field matches go to the
 * target. setColSeq fills the custom column order. executeQuery and executeUpdate run their work
 * through DBCommandPrivilegedAction, which finds executeQueryImpl and executeUpdateImpl by name,
 * so renaming those breaks both calls.
 */
package org.tortador.plugin.db;

import java.util.ArrayList;

import org.tortador.plugin.DatabaseCommand;
import org.tortador.plugin.NotSupportMethodException;
import org.tortador.plugin.logging.PluginLogger;
import org.tortador.plugin.main.TortadorPluginException;

public class DatabaseCommandImpl implements DatabaseCommand {
	private static final long serialVersionUID = -3062726498111056063L;

	/**
	 * Values meant for setVerticalAlign, which are passed on to the target at query time.
	 */
	public final short EXCEL_VERTICALALIGN_TOP		= 0x00;
	public final short EXCEL_VERTICALALIGN_MIDDLE	= 0x01;
	public final short EXCEL_VERTICALALIGN_BOTTOM	= 0x02;
	
	private DatabaseConnectionFactory factory;
	private Source source;
	private Target target;
	/**
	 * Defaults to 0, the top value, until setVerticalAlign is called.
	 */
	private short verticalAlign;
	
	/**
	 * 사용자 지정 컬럼 순서.
	 */
	protected ArrayList<String> customHeaders = new ArrayList<String>();
	
	DatabaseCommandImpl(DatabaseConnectionFactory factory, Source source, Target target) {
		this.factory = factory;
		this.source = source;
		this.target = target;
	}

	@Override
	public void changeTarget(int targetType, String targetId, String targetConnStr) {
		// The old target is closed before the factory builds its replacement.
		target.close();
		target = null;
		
		target = factory.createTarget(targetType, targetId, targetConnStr);
	}

	@Override
	public void clearParameters() {
		source.clearParameters();
	}

	@Override
	public int executeQuery(int queryType) {
		try {
			// The Class array must hold int.class to match executeQueryImpl(int); reflection
			// unboxes the boxed queryType on invoke.
			return new DBCommandPrivilegedAction<Integer>(
					this, 
					"executeQueryImpl",
					new Class[] {
							int.class
					},
					new Object[] {
							queryType
					})
			.doRun();
		} catch (TortadorPluginException pluginException) {
			throw pluginException;
		} catch (Throwable t) {
			PluginLogger.error(t);
			throw new TortadorPluginException(t);
		}
	}

	/*
	 *	DBCommandPrivilegedAction.run()에서 리플렉션으로 이름을 찾아 호출함.
	 */
	Integer executeQueryImpl(int queryType) {
		try {
			// The target is given the source and runs it itself, as DataSetTarget's executeQuery
			// does, together with the current column order and alignment.
			return target.executeQuery(source, queryType, customHeaders, verticalAlign);
		} catch (TortadorPluginException pluginException) {
			throw pluginException;
		} catch (Throwable t) {
			PluginLogger.error(t);
			throw new TortadorPluginException(t);
		}
	}
	
	@Override
	public int executeUpdate() {
		try {
			// An empty parameter list selects the no-argument executeUpdateImpl.
			return new DBCommandPrivilegedAction<Integer>(
					this, 
					"executeUpdateImpl",
					new Class[] {
					},
					new Object[] {
					})
			.doRun();
		} catch (TortadorPluginException pluginException) {
			throw pluginException;
		} catch (Throwable t) {
			PluginLogger.error(t);
			throw new TortadorPluginException(t);
		}
	}
	
	/*
	 *	DBCommandPrivilegedAction.run()에서 리플렉션으로 이름을 찾아 호출함.
	 */
	Integer executeUpdateImpl() {
		return source.executeUpdate();
	}
	
	public void setVerticalAlign(short verticalAlign) {
		this.verticalAlign = verticalAlign;
	}
	

	/* (non-Javadoc)
	 * @see org.tortador.plugin.DatabaseCommand#getMaxRow()
	 */
	@Override
	public int getMaxRow() {
		
		return source.getMaxRow();
	}

	/* (non-Javadoc)
	 * @see org.tortador.plugin.DatabaseCommand#getMinRow()
	 */
	@Override
	public int getMinRow() {
		
		return source.getMinRow();
	}
	
	/* (non-Javadoc)
	 * @see org.tortador.plugin.DatabaseCommand#removeParameter(int)
	 */
	@Override
	public void removeParameter(int paramNo){
		source.removeParameter(paramNo);
	}

	/* (non-Javadoc)
	 * @see org.tortador.plugin.DatabaseCommand#setDelimiter(int, java.lang.String)
	 */
	@Override
	public void setDelimiter(int delimiterType, String delimiterStr) {
		// 0x01: 소스 컬럼, 0x02: 소스 행, 0x04: 대상 컬럼, 0x08: 대상 행
		if((delimiterType&1) == 1){
			// The bits are tested independently, so one call can set several delimiters: 5 sets
			// both the source column and the target column delimiters to the same string.
			source.setColDelimiter(delimiterStr);
		}
		if((delimiterType&2) == 2){
			source.setRowDelimiter(delimiterStr);
		}
		if((delimiterType&4) == 4){
			target.setColDelimiter(delimiterStr);
		}
		if((delimiterType&8) == 8){
			target.setRowDelimiter(delimiterStr);
		}
	}

	/* (non-Javadoc)
	 * @see org.tortador.plugin.DatabaseCommand#setFieldMatch(java.lang.String, java.lang.String)
	 */
	@Override
	public void setFieldMatch(String fieldName, String columnName) {
		target.setFieldMatch(fieldName, columnName);
	}

	/* (non-Javadoc)
	 * @see org.tortador.plugin.DatabaseCommand#setMaxRow(int)
	 */
	@Override
	public void setMaxRow(int maxRow) {
		source.setMaxRow(maxRow);
	}

	/* (non-Javadoc)
	 * @see org.tortador.plugin.DatabaseCommand#setMinRow(int)
	 */
	@Override
	public void setMinRow(int minRow) {
		source.setMinRow(minRow);
	}

	/* (non-Javadoc)
	 * @see org.tortador.plugin.DatabaseCommand#setParameter(int, java.lang.String)
	 */
	@Override
	public void setParameter(int paramNo, String param) {
		source.setParameter(paramNo, param);
	}

	/* (non-Javadoc)
	 * @see org.tortador.plugin.DatabaseCommand#setQueryString(java.lang.String)
	 */
	@Override
	public void setQueryString(String sqlQueryStr) {
		source.setQueryString(sqlQueryStr);
	}

	/* (non-Javadoc)
	 * @see org.tortador.plugin.DatabaseCommand#setColSeq(java.lang.String)
	 */
	@Override
	public void setColSeq(String headerStr) {
		// Any earlier order is discarded first, even when the new string is blank.
		customHeaders.clear();
		if((headerStr != null)&&(!"".equals(headerStr.trim()))){
			// All whitespace is removed, not just trimmed, then the string is split on commas and
			// empty pieces are dropped: " a, b ,,c " becomes a, b, c. Null or blank input leaves
			// the list empty, which the data set target reads as no custom order.
			String []arrHeader = headerStr.replaceAll("[\\s]", "").split("[,]");
			
			for(String str : arrHeader){
				if(!"".equals(str)) 
					customHeaders.add(str);
			}
		}
	}

	/* (non-Javadoc)
	 * @see org.tortador.plugin.DatabaseCommand#setSync(boolean)
	 */
	@Override
	public void setSync(boolean abbreviated) {
		// Always throws, whatever the argument.
		throw new NotSupportMethodException();
	}
}
