/*
 * Declares a serializable open file handle that reads by length, by line or whole, writes plain or
 * Unicode text, tracks a position that seek moves, and is released with close.
 */
package org.tortador.plugin;

import java.io.Serializable;

public interface FileItem extends Serializable{
	public void copy(String drsPathFile, boolean overwrite); 
	public long getFilePos();
	public boolean isEndOfFile();
	public String read(int length);
	public String readAll();
	public String readLine();
	public void seek(long pos, int type);
	public void seekToBegin();
	public void seekToEnd();
	public boolean write(String text, int length);
	public boolean writeLine(String text);
	public boolean writeStr(String text);
	public boolean writeLineUnicodeStr(String text);
	public boolean writeUnicodeStr(String text);
	public boolean close();
}
