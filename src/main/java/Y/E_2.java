package Y;

import java.text.DecimalFormatSymbols;
import java.util.Locale;

/**
 * Locale information for reading and writing numbers, formats and references: the separators
 * of one locale and the built-in value formats (index = format number, in the invariant syntax
 * of the file formats).
 */
public class E_2 {
    private static final String[] BUILT_IN = {
        "General", "0", "0.00", "#,##0", "#,##0.00",
        "\"$\"#,##0_);(\"$\"#,##0)", "\"$\"#,##0_);[Red](\"$\"#,##0)",
        "\"$\"#,##0.00_);(\"$\"#,##0.00)", "\"$\"#,##0.00_);[Red](\"$\"#,##0.00)",
        "0%", "0.00%", "0.00E+00", "# ?/?", "# ??/??",
        "m/d/yy", "d-mmm-yy", "d-mmm", "mmm-yy", "h:mm AM/PM", "h:mm:ss AM/PM",
        "h:mm", "h:mm:ss", "m/d/yy h:mm",
        // 23 to 36 are reserved
        "General", "General", "General", "General", "General", "General", "General",
        "General", "General", "General", "General", "General", "General", "General",
        "#,##0_);(#,##0)", "#,##0_);[Red](#,##0)", "#,##0.00_);(#,##0.00)",
        "#,##0.00_);[Red](#,##0.00)",
        "_(* #,##0_);_(* (#,##0);_(* \"-\"_);_(@_)",
        "_(\"$\"* #,##0_);_(\"$\"* (#,##0);_(\"$\"* \"-\"_);_(@_)",
        "_(* #,##0.00_);_(* (#,##0.00);_(* \"-\"??_);_(@_)",
        "_(\"$\"* #,##0.00_);_(\"$\"* (#,##0.00);_(\"$\"* \"-\"??_);_(@_)",
        "mm:ss", "[h]:mm:ss", "mm:ss.0", "##0.0E+0", "@"};

    public final int m_locale;
    public final Locale m_javaLocale;
    public final char m_decimalSep;
    public final char m_thousandsSep;
    /**
     * Separates function arguments and list items: ';' where the decimal separator is ','.
     */
    public final char m_listSep;
    public final String[] m_valueFormats;

    public E_2(int locale, Locale javaLocale) {
        m_locale = locale;
        m_javaLocale = javaLocale;
        DecimalFormatSymbols symbols = DecimalFormatSymbols.getInstance(javaLocale);
        m_decimalSep = symbols.getDecimalSeparator();
        m_thousandsSep = symbols.getGroupingSeparator();
        m_listSep = m_decimalSep == ',' ? ';' : ',';
        m_valueFormats = BUILT_IN.clone();
    }
}
