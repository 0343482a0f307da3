/*
 * Declares a serializable connection with begin, commit, close and auto-commit control, plus
 * commands looked up or removed by string ID.
 */
package org.tortador.plugin;

import java.io.Serializable;

public interface DatabaseConnection extends Serializable{
	public void begin();
	public void close();
	public void commit();
	public DatabaseCommand getCommand(String cmdID);
	public boolean isClosed();
	public boolean isOpened();
	public void setAutoCommit(boolean autoCommit);
	public void removeCommand(String cmdID);
}
