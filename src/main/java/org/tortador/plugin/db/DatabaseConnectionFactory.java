/*
 * Keeps one DatabaseConnection per submission ID and builds the Source and Target objects those
 * connections wrap. A connection is made on first request through getDatabaseConnection or
 * createDatabaseConnection. Its constructor immediately calls back into createSource and
 * createTarget, which pick an implementation from the low bits of a type flag. clear closes every
 * still-open connection and empties the map, while removeDatabaseConnection only drops an entry.
 */
package org.tortador.plugin.db;

import java.util.Hashtable;

import org.tortador.plugin.DatabaseConnection;
import org.tortador.plugin.NotSupportMethodException;
import org.tortador.plugin.logging.PluginLogger;
import org.tortador.plugin.main.JSMediator;

/**
 * 	DB Plugin에서 사용할 Source와 Target 을 생성하는 DatabaseConnectionFactory 객체
 */
public class DatabaseConnectionFactory {
	// DatabaseConnection Map
	private final Hashtable<String,DatabaseConnection> connections;
	
	// JSMediator
	private JSMediator jsMediator;
	
	public DatabaseConnectionFactory(JSMediator jsMediator){
		connections = new Hashtable<String,DatabaseConnection>();
		
		this.jsMediator = jsMediator;
	}
	
	public void setJSMediator(JSMediator jsMediator){
		this.jsMediator = jsMediator;
	}
	
	/**
	 * Package-visible accessor for the mediator passed to the constructor or to setJSMediator.
	 */
	protected JSMediator getJSMediator(){
		return jsMediator;
	}
	
	public synchronized void createDatabaseConnection(String submissionId, int srcType, 
			String srcConnStr, int targetType, String targetNm, String targetConnStr){		
		// A duplicate ID is only logged: the existing connection is kept and the new type and
		// connection-string arguments are discarded.
		if(!connections.containsKey(submissionId)){			
			DatabaseConnectionImpl dbIns = new DatabaseConnectionImpl(this, srcType, srcConnStr, targetType, targetNm, targetConnStr);
			connections.put(submissionId, dbIns);
		}else{
			PluginLogger.warn("Submission ID : "+submissionId+" Already Created");
		}
	}
	
	public DatabaseConnection getDatabaseConnection(String submissionId, int srcType, 
			String srcConnStr, int targetType, String targetNm, String targetConnStr){
		// On a miss this defers to the synchronized create, which checks the key again, so two
		// threads racing here still end up with one instance. On a hit the arguments are ignored.
		if(!connections.containsKey(submissionId)){
			createDatabaseConnection(submissionId, srcType, srcConnStr, targetType, targetNm, targetConnStr);
		}
		return connections.get(submissionId);
	}
	
	/**
	 * Does not close the connection; of these methods, only clear closes connections.
	 */
	public void removeDatabaseConnection(String submissionId){
		connections.remove(submissionId);
	}
	
	public synchronized void clear(){
		// Connections that already report closed are skipped; the map is emptied afterwards either
		// way.
		for(DatabaseConnection conn: connections.values()){
			if(!conn.isClosed()){
				conn.close();
			}
		}
		connections.clear();
	}
	
	/**
	 * 	source type에 맞는 Source 객체를 생성한다.
	 *	@param srcType	source type을 나타내는 bit flag 값.
	 *	@param srcConnStr	source와 연결하기 위해 필요한 문자열을 입력한다.
	 *		<ul>
	 *		<li> File 경우 : File full path
	 *		</ul>
	 */
	public Source createSource(int srcType, String srcConnStr){
		Source src = null;
		// Bits are tested in a fixed order, so the first match wins: srcType 0x24 has both 0x20
		// and 0x04 set and yields an ExcelFileSource. Higher bits such as 0x200 or 0x1000 are not
		// read here but by the chosen source, so 0x1240 selects DelimitedFileSource through its
		// 0x40 bit.
		if((srcType & 0x01) == 0x01){
			src = new InstanceSource(this, srcType, srcConnStr);
		}else if((srcType & 0x10) == 0x10){
			src = new DataSetSource(this, srcType, srcConnStr);
		}else if((srcType & 0x20) == 0x20){
			src = new ExcelFileSource(this, srcType, srcConnStr);
		}else if((srcType & 0x04) == 0x04){
			src = new CSVFileSource(this, srcType, srcConnStr);
		}else if((srcType & 0x08) == 0x08){
			src = new TabFileSource(this, srcType, srcConnStr);
		}else if((srcType & 0x40) == 0x40){
			src = new DelimitedFileSource(this, srcType, srcConnStr);
		}else if((srcType & 0x02) == 0x02){
			// 0x02, 0x80 and a value with none of the handled bits all end in
			// NotSupportMethodException, so src is never returned as null.
			throw new NotSupportMethodException();
		}else if((srcType & 0x80) == 0x80){
			throw new NotSupportMethodException();
		}else{
			throw new NotSupportMethodException();
		}		
		return src;
	}
	
	/**
	 * target type에 맞는 Target 객체를 생성한다.
	 * @param targetType	target type을 나타내는 bit flag 값.
	 * @param targetNm		target의 명칭을 입력한다.
	 * @param targetConnStr 타켓을 생성하기 위해 필요한 문자열을 입력한다. 
	 * 		<ul>
	 * 		<li> File 경우 : File full path
	 * 		</ul>
	 */
	public Target createTarget(int targetType, String targetNm, String targetConnStr){
		Target target = null;
		// Same bit order and rejection rules as createSource, applied to targetType.
		if((targetType & 0x01) == 0x01){
			target = new InstanceTarget(this, targetType, targetNm, targetConnStr);
		}else if((targetType & 0x10) == 0x10){
			target = new DataSetTarget(this, targetType, targetNm, targetConnStr);
		}else if((targetType & 0x20) == 0x20){
			target = new ExcelFileTarget(this, targetType, targetNm, targetConnStr);
		}else if((targetType & 0x04) == 0x04){
			target = new CSVFileTarget(this, targetType, targetNm, targetConnStr);
		}else if((targetType & 0x08) == 0x08){
			target = new TabFileTarget(this, targetType, targetNm, targetConnStr);
		}else if((targetType & 0x40) == 0x40){
			target = new DelimitedFileTarget(this, targetType, targetNm, targetConnStr);
		}else if((targetType & 0x02) == 0x02){
			throw new NotSupportMethodException();
		}else if((targetType & 0x80) == 0x80){
			throw new NotSupportMethodException();
		}else{
			throw new NotSupportMethodException();
		}		
		return target;
	}
}
