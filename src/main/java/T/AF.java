package T;

import com.selnotia.ss.OH;
import com.selnotia.ss.TI;

/**
 * The pivot group of a book: it answers the questions a range asks while it is built (a
 * headless book answers yes, as a user confirming would), reports errors, and keeps the book's
 * caches in order.
 */
public class AF implements IA.Validator
{
  final TI book;
  boolean allowOverwrite = true;
  boolean allowClipping = true;

  public AF(TI book) {
    this.book = book;
  }

  /**
   * After a range went away: drops the caches that no range of the book is built on or links to
   * any more.
   */
  public void Z() {
    for (int i = book.getPivotCacheCount(); i-- > 0; ) {
      UZ cache = book.getPivotCache(i);
      if (!cache.hasLinks() && cache.listeners().isEmpty())
        book.removePivotCache(cache);
    }
    resetIndexes();
  }

  /**
   * Before writing: caches are numbered in order, their fields and items and every range's
   * fields take their positions as indexes.
   */
  public void resetIndexes() {
    for (int i = 0; i < book.getPivotCacheCount(); i++) {
      UZ cache = book.getPivotCache(i);
      cache.setIndex(i);
      cache.Y();
    }
    for (int i = 0; i < book.getSheetCount(); i++) {
      OH sheet = book.getSheet(i);
      for (int j = 0; j < sheet.getPivotRangeCount(); j++)
        sheet.getPivotRange(j).ZI();
    }
  }

  /**
   * A page item may take any name that is not blank.
   */
  public boolean onPageItemRename(String oldName, String newName) {
    return (newName != null) && (newName.trim().length() > 0);
  }

  public boolean onPivotRangeTooLarge() {
    return allowClipping;
  }

  public boolean onValueOverwrite() {
    return allowOverwrite;
  }

  public void onError(NC.EType type) throws Y.SF {
    throw new NC(type);
  }

  /**
   * The views of the range's sheet show the new cells.
   */
  public void onChanged(TF range) {
    range.getSheet().invalidateAll(true, false);
  }

  /**
   * Validates every range of the book.
   */
  public void validate() throws Y.SF {
    for (int i = 0; i < book.getSheetCount(); i++) {
      OH sheet = book.getSheet(i);
      for (int j = 0; j < sheet.getPivotRangeCount(); j++)
        sheet.getPivotRange(j).validate();
    }
  }
}
