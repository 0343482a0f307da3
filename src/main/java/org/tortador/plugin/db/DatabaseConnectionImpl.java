/*
 * Pairs one Source with one Target for a submission and hands out named commands that share them.
 * The factory builds both ends in the constructor. begin, commit, setAutoCommit, isOpened and
 * isClosed go to the source alone, while close releases both ends.
 */
package org.tortador.plugin.db;

import java.util.HashMap;

import org.tortador.plugin.DatabaseCommand;
import org.tortador.plugin.DatabaseConnection;
import org.tortador.plugin.logging.PluginLogger;

public class DatabaseConnectionImpl implements DatabaseConnection
{
	private static final long serialVersionUID = -7340364331569705430L;

	private DatabaseConnectionFactory factory;

	private int srcType;
	
	private String srcConnStr;

	private int targetType;
	
	private String targetNm;
	
	private String targetConnStr;
	
	/**
	 * Commands cached by name. Each one is created with this connection's source and target, so
	 * every command reads and writes through the same pair.
	 */
	private HashMap<String, DatabaseCommand> commands;
	
	private Source source;
	
	private Target target;
	
	/////////////////////////////////////////////////////////////////
	
	DatabaseConnectionImpl(DatabaseConnectionFactory factory, int srcType, 
			String srcConnStr, int targetType, String targetNm, String targetConnStr)
	{
		this.factory = factory;
		
		this.commands = new HashMap<String, DatabaseCommand>();

		this.srcType = srcType;
		this.srcConnStr = srcConnStr;
		this.targetType = targetType;
		this.targetNm = targetNm;
		this.targetConnStr = targetConnStr;

		// Either call may throw NotSupportMethodException for an unsupported type flag, in which
		// case no connection object is produced.
		this.source = factory.createSource(this.srcType, this.srcConnStr);
		this.target = factory.createTarget(this.targetType, this.targetNm, this.targetConnStr);
	}
	
	/////////////////////////////////////////////////////////////////

	public void begin(){
		if(source != null){
			source.begin();
		}else{
			PluginLogger.warn("Source is null");
		}
	}

	public void close(){
		if(source != null){
			PluginLogger.debug(source.getClass().getName()+" Source Close()");
		}
		source.close();
		
		if(target != null){
			PluginLogger.debug(target.getClass().getName()+" Target Close()");
			target.close();
		}
	}
	
	public void commit(){
		if(source != null){
			source.commit();
		}		
	}

	/**
	 * Returns the cached command for a name, or creates and caches one on first use; after
	 * removeCommand the next call makes a fresh one.
	 */
	public DatabaseCommand getCommand(final String commandName){
		DatabaseCommand command = null;
		if(commands.containsKey(commandName)){
			command = commands.get(commandName);
		}else{
			command = new DatabaseCommandImpl(factory, source, target);
			commands.put(commandName, command);
		}
		return command;
	}

	/**
	 * With no source, both isClosed and isOpened report false.
	 */
	public boolean isClosed(){
		if(source != null){
			return !source.isOpen();
		}
		return false;
	}

	public boolean isOpened(){
		if(source != null){
			return source.isOpen();
		}
		return false;
	}
	
	public void setAutoCommit(boolean autoCommit){
		if(source != null){
			source.setAutoCommit(autoCommit);
		}else{
			PluginLogger.warn("Source is null");
		}
	}
	
	public void removeCommand(String commandName){
		commands.remove(commandName);
	}	
}
