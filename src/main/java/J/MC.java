package J;

/**
 * The formatting a drawing object shows: a fill and a line, either of which may be left out, and
 * a shadow.
 */
public interface MC {
   boolean isFillUsed();

   boolean isLineUsed();

   N.OZ getFill();

   N.PZ getPen();

   boolean isShadow();

   /**
    * True when every part is automatic, so nothing needs to be written for it.
    */
   boolean isDefaultFormat();
}
