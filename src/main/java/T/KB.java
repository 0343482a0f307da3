package T;

import com.selnotia.ss.ZS;

/**
 * Formats for the cells a pivot range writes or clears: the cell's own format, and in the data
 * area with number formats applied, the number format of the cell's data item. It also carries
 * whether outer item labels are merged while the range writes its cells.
 */
public class KB
{
  final TF table;
  boolean merged;

  KB(TF table) {
    this.table = table;
  }

  /**
   * Starts writing cells; labels are merged when merged is set.
   */
  public void I(boolean merged) {
    this.merged = merged;
  }

  /**
   * Ends writing cells.
   */
  public void I() {
    merged = false;
  }

  public ZS I(int row, int col) {
    com.selnotia.ss.BC cell = table.getSheet().getCell(row, col);
    ZS format = cell != null ? cell.getFormat() : table.getSheet().I(row, col);
    UD field = table.O() ? table.m().D(row, col) : null;
    if (!(field instanceof RS) || (((RS)field).format == null) || (((RS)field).format == format.m_valueFormat))
      return format;
    ZS numbered = (ZS)format.clone(table.getBook().getNullCopyInfo());
    numbered.m_valueFormat = ((RS)field).format;
    return table.getBook().newFormat(numbered);
  }
}
