package Y;

/**
 * Text tests.
 */
public class TJ {
    /**
     * True for null or empty text; with trim, text of blanks counts as empty too.
     */
    public static boolean isNullOrEmpty(String text, boolean trim) {
        return text == null || (trim ? text.trim() : text).length() == 0;
    }

    public static boolean isNotNullOrEmpty(String text, boolean trim) {
        return !isNullOrEmpty(text, trim);
    }
}
