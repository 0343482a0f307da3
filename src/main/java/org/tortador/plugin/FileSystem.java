/*
 * Declares a serializable file-system service that checks, copies, moves, deletes and runs files,
 * creates folders, lists folder contents, shows a file picker and opens text files as FileItem
 * handles. The constants are open modes, text formats and picker options.
 */
package org.tortador.plugin;

import java.io.Serializable;

public interface FileSystem extends Serializable{
	/**
	 * READONLY is 0, so a bitwise test such as rwType & ETBFTYPE_READONLY is always zero. Detect
	 * it by equality.
	 */
	public static final int ETBFTYPE_READONLY = 0;
	public static final int ETBFTYPE_WRITEONLY = 1;
	public static final int ETBFTYPE_READWRITE = 2;
	public static final int ETBFTYPE_APPEND = 4;
	public static final int ETBFTYPE_BINARY = 8;
	
	/**
	 * Format codes run from 1 to 5 as plain values, not bits, so they can't be combined.
	 */
	public static final int ETBFFORMAT_ASCII = 1;
	public static final int ETBFFORMAT_UTF8 = 2;
	public static final int ETBFFORMAT_UTF8_NOBOM = 3;
	public static final int ETBFFORMAT_UTF16 = 4;
	public static final int ETBFFORMAT_UTF16_NOBOM = 5;
	
	public static final int ETBFPICKEROPEN = 1;
	public static final int ETBFPICKERMUILTI = 2;
	/**
	 * 1 + 2 = 3, which sets both the open bit and the multi bit.
	 */
	public static final int ETBFPICKEROPENMUILTI = ETBFPICKEROPEN + ETBFPICKERMUILTI;
	public static final int ETBFPICKERSAVE = 4;
	public static final int ETBFPICKERFOLDER = 8;
	public static final int ETBFPICKERFILEMUSTEXIST = 16;
	
	public boolean chmod(String filePath, int permission);
	public boolean copyFile(String sourceDrsPath, String TargetDrsPath, boolean overwrite);
	public boolean createFolder(String drsPathFold);
	public boolean deleteFile(String drsPathFold, String options);
	public boolean driveExists(String drsDrive);
	public boolean executeFile(String drsPathFold);
	public boolean fileExists(String drsFileName);
	public boolean folderExists(String drsFolderPath);
	public String getFileList(String drsFolderPath);
	public boolean moveFile(String drsEndPathFile, String drsStartPathFile);
	/**
	 * Returns a FileItem handle that is read or written through its own methods and then closed.
	 */
	public FileItem openTextFile(String currentDirPathFile, int rwType, boolean onlyNew, int codepage);
	public String showFilePicker(String initPath, String Filter, String displayName, int rwType, String selectText);
	public void close();
}
