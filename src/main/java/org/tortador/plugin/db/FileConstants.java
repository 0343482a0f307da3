/*
 * Holds the mark-handling codes read from type flags, and the UTF-8 and UTF-16 byte order marks
 * that file sources skip and file targets write.
 */
package org.tortador.plugin.db;

public class FileConstants 
{
	public static final int BOM = 1;

	public static final int NOBOM = 2;

	public static final int UNKNOWN = 9;

	public static final byte[] BOM_UTF_8 = new byte[]{(byte) 0xEF, (byte) 0xBB, (byte) 0xBF};
	public static final byte[] BOM_UTF_16BE = new byte[]{(byte) 0xFE, (byte) 0xFF};
	public static final byte[] BOM_UTF_16LE = new byte[]{(byte) 0xFF, (byte) 0xFE};
}
