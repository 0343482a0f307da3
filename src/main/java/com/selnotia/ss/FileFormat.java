package com.selnotia.ss;

/**
 * Identifies a spreadsheet file format.
 */
public
final
class FileFormat
{
  /**
   * This must stay declared before the constants. Static initializers run in textual order, so an
   * "= null" placed after them would wipe the list they build.
   */
  private static FileFormat registry = null;

  /**
   * Microsoft Excel 97 Spreadsheet (*.xls)
   */
  public static final FileFormat EXCEL_97_WORKBOOK	  = new FileFormat((short)11,".xls",0x83A);

  /**
   * Tab Separated Text Files (Tab delimited *.txt)
   */
  public static final FileFormat TABBED_TEXT           = new FileFormat((short)3,".txt",0x840);
  /**
   * Tab Separated Text Values Only (Export -values only- Tab delimited *.txt)
   */
  public static final FileFormat TABBED_TEXT_VALUES_ONLY = new FileFormat((short)6,".txt",0x940);
  /**
   * Unicode Text (*.txt)
   */
  public static final FileFormat UNICODE_TEXT          = new FileFormat((short)15,".txt",0x8C0);
  /**
   * Unicode Text Values Only (Export -values only- *.txt)
   */
  public static final FileFormat UNICODE_TEXT_VALUES_ONLY	  = new FileFormat((short)16,".txt",0x9C0);

  /**
   * The default file format type used by the system.
   */
  public static final FileFormat CURRENT_FORMAT = EXCEL_97_WORKBOOK;

  /**
   * Flag bits are 0x2 spreadsheet, 0x8 password, 0x20 Excel 8 (else 5), 0x40 rich text, 0x80
   * macros, 0x100 encryption and 0x800 preferred by findByCode. 0x83A makes EXCEL_97_WORKBOOK a
   * version 8 spreadsheet with password protection.
   */
  public boolean isSpreadsheet()
  {
     return ((this.flags&0x2) != 0);
  }

  public boolean supportsPasswordProtection()
  {
      return (this.flags&0x8) != 0;
  }
  
  public boolean isExcelSpreadsheet()
  {
     return (isSpreadsheet() && getExcelVersion() == 8);
  }

  int getExcelVersion()
  {
     return (this.flags&0x20) == 0 ? 5 : 8;
  }

  boolean supportsRichText()
  {
     return ((this.flags&0x40) != 0);
  }

  boolean supportsMacros()
  {
     return ((this.flags&0x80) != 0);
  }
  
  boolean supportsEncryption()
  {
     return ((this.flags&0x100) != 0);
  }

  private FileFormat(short format,String ext,int flags)
  {
     this(format,new String[]{ext},flags);
  }

  private FileFormat(short format,String[] exts,int flags)
  {
    this.code = format;
    this.flags = flags;
    //every format is linked into the registry
    synchronized(FileFormat.class)
	{
      // Each format is pushed on the front, so the registry lists the newest first.
      this.next = registry;
      registry = this;
    }
  }

  /**
   * Returns the code used to identify this file format.
   */
  short getCode()
  {
     return this.code;
  }

  /**
   * Finds a file format with the indicated code, preferring one with flag 0x800.
   */
  static FileFormat findByCode(short code)
  {
     // Among equal codes, a format with 0x800 wins, and with several such the oldest. With none,
     // the newest match is returned. An unknown code gives null.
     FileFormat match = null;
     for (FileFormat j=registry; j != null; j=j.next)
	{
       if (j.getCode() == code)
		{
          if (match == null || (j.flags&0x800) != 0)
            match = j;
        }
     }
     return match;
  }

  private final FileFormat next;
  private final int flags;
  private final short code;
}
