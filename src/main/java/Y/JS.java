/*
 * Compiles a format code into one to four sections, each a parallel list of token kinds and token
 * texts, and then writes values through them. The constructor and parse run compile, which splits
 * on semicolons and hands bracket contents to bracket, and runs resolveDate over each section.
 * format picks one section from the value's type, sign and any conditions, then sends it to
 * formatDate for date and time sections or to emit for number and text sections; emit hands
 * fraction sections to emitFraction. m_code and m_sections always change together, and compile
 * reports a bad code by throwing IllegalArgumentException whose message is the decimal position of
 * the error.
 */
package Y;

import java.math.BigDecimal;
import java.math.MathContext;
import java.math.RoundingMode;
import java.util.ArrayList;

/**
 * A value format: a format code of up to four sections (positive; negative; zero; text, or
 * sections chosen by [conditions]) with digit placeholders 0 # ?, decimal point, thousands
 * separator and scaling commas, %, exponents E+ E-, fractions, date and time codes
 * (y m d h s AM/PM A/P, elapsed [h] [m] [s]), text @, literals ("..." \x _x) and General. The
 * code is kept in the invariant syntax ('.' decimal point, ',' thousands separator); parse and
 * unparse convert from and to the separators of a locale.
 */
public class JS extends KB {
    private final int m_index;
    private final boolean m_bBuiltIn;
    private boolean m_bUsed;
    /**
     * Kept in the invariant syntax, so it can be compared across locales; m_sections is always the
     * compiled form of this string.
     */
    private String m_code = "General";
    /**
     * Holds one to four compiled sections. Nothing changes them after compile returns, so copy can
     * share the array.
     */
    private Section[] m_sections;

    /**
     * A format with its number in the book's table, telling whether it is a built-in format. It
     * starts as General.
     */
    public JS(int index, boolean builtIn) {
        m_index = index;
        m_bBuiltIn = builtIn;
        // Compiling "General" gives one section with a single G token.
        m_sections = compile(m_code);
    }

    public KB newInstance(SI copyInfo) {
        // Keeps only the index and the built-in flag; the new object holds General until copy
        // brings over a code.
        return new JS(m_index, m_bBuiltIn);
    }

    public void copy(X_2 src, SI copyInfo) {
        JS f = (JS) src;
        m_code = f.m_code;
        // The compiled sections are shared rather than recompiled. This keeps them matched to the
        // copied code.
        m_sections = f.m_sections;
        super.copy(src, copyInfo);
    }

    /**
     * Formats with the same code compare equal.
     */
    public int compare(X_2 other, SI copyInfo) {
        int c = super.compare(other, copyInfo);
        // The base comparison decides first. Only when it finds no difference does the code string
        // order decide.
        return c != 0 ? c : m_code.compareTo(((JS) other).m_code);
    }

    public void setUsed() {
        m_bUsed = true;
    }

    /**
     * Takes the rest of the parser's text as the format code, written with the separators of
     * info. On an error the format stays as it was, errorPos (when given) receives the position
     * in the code and the result is false.
     */
    public boolean parse(IC group, VJ parser, int[] errorPos, E_2 info) {
        // Converts the locale separators to '.' and ','. With ',' as decimal and '.' as thousands
        // separator, "#.##0,00" becomes "#,##0.00".
        String code = swapSeparators(parser.getString(), info.m_decimalSep, info.m_thousandsSep, '.', ',');
        try {
            // Compiling before either field is assigned means a bad code leaves both the code and
            // the sections as they were.
            m_sections = compile(code);
        } catch (IllegalArgumentException e) {
            // The exception message is the error position, written by compile as a decimal string.
            if (errorPos != null)
                errorPos[0] = Integer.parseInt(e.getMessage());
            return false;
        }
        m_code = code;
        return true;
    }

    /**
     * Appends the format code, written with the separators of info.
     */
    public void unparse(IC group, E_2 info, R_2 out) {
        // The reverse of the swap in parse: the invariant separators are turned into those of
        // info.
        out.append(swapSeparators(m_code, '.', ',', info.m_decimalSep, info.m_thousandsSep));
    }

    // replaces the separators outside quotes, escapes and brackets
    private static String swapSeparators(String code, char decimal, char thousands, char toDecimal, char toThousands) {
        // When the separators already match, the same string is returned without building a copy.
        if (decimal == toDecimal && thousands == toThousands)
            return code;
        StringBuilder b = new StringBuilder(code.length());
        boolean quoted = false;
        int bracket = 0;
        for (int i = 0; i < code.length(); i++) {
            char c = code.charAt(i);
            // Escape, padding and fill characters take the next character with them unchanged. So
            // a character such as "\." is never swapped.
            if (!quoted && bracket == 0 && (c == '\\' || c == '_' || c == '*') && i + 1 < code.length()) {
                b.append(c).append(code.charAt(++i));
                continue;
            }
            // Quoted text and text inside brackets, such as a condition's limit, are copied
            // unchanged. Only bare separators are exchanged.
            if (c == '"')
                quoted = !quoted;
            else if (!quoted && c == '[')
                bracket++;
            else if (!quoted && c == ']')
                bracket--;
            else if (!quoted && bracket == 0 && c == decimal)
                c = toDecimal;
            else if (!quoted && bracket == 0 && c == thousands)
                c = toThousands;
            b.append(c);
        }
        return b.toString();
    }

    /**
     * Writes the value in this format into out (cleared first). Logicals and errors show as
     * their text; false when the format cannot show the value (a negative date).
     */
    public boolean format(IC group, DS value, NZ out) {
        // out is cleared even when no text follows. An empty value returns true with out left
        // empty.
        out.clear();
        E_2 info = group.getBasicLocaleInfo();
        if (value.isEmpty())
            return true;
        if (value.isLogical() || value.isError()) {
            value.getText(out, group);
            return true;
        }
        if (value.isText()) {
            Section last = m_sections[m_sections.length - 1];
            // Text goes to the fourth section if there are four. Otherwise it goes to the last
            // section when that one holds @, and then to the first when it holds @. With none of
            // these, the text is written plainly.
            Section text = m_sections.length >= 4 ? m_sections[3] : last.m_bText ? last : m_sections[0].m_bText ? m_sections[0] : null;
            if (text == null)
                out.append(value.m_text.toString());
            else
                emit(text, 0, false, value.m_text.toString(), info, out);
            return true;
        }
        double v = value.m_nNumber;
        int n = m_sections.length;
        // Trailing text sections are not counted for numbers, but at least one section always
        // remains. "0.00;@" leaves n = 1.
        while (n > 1 && m_sections[n - 1].m_bText)
            n--;
        Section s;
        boolean minus = false;
        // Conditions apply when the first or second section has one. For "[>=100]0;0" and v = 50,
        // the first section fails and n == 2, so the second section is chosen.
        if (m_sections[0].m_op != null || n > 1 && m_sections[1].m_op != null) {
            // explicit conditions: the first section that holds, else the next one
            if (m_sections[0].holds(v))
                s = m_sections[0];
            else if (n > 2 && m_sections[1].holds(v) || n == 2)
                s = m_sections[1];
            else
                s = m_sections[Math.min(2, n - 1)];
            // A section chosen by its own condition shows no automatic minus. A section without
            // one still marks a negative value with '-'.
            minus = v < 0 && s.m_op == null;
            v = Math.abs(v);
        } else if (n == 1 || v > 0 || v == 0 && n == 2) {
            s = m_sections[0];
            minus = v < 0;
            v = Math.abs(v);
        } else if (v < 0) {
            // The negative section writes its own signs, so only the magnitude is passed on. For
            // "0.0;(0.0)" and -2 the result is "(2.0)".
            s = m_sections[1];
            v = -v;
        } else
            s = m_sections[2];
        if (s.m_bDate) {
            // A date section cannot show a sign. When a minus would be needed, the result is false
            // and out stays empty.
            if (v < 0 || minus)
                return false;
            formatDate(s, v, info, out);
            return true;
        }
        emit(s, v, minus, null, info, out);
        return true;
    }

    /**
     * Appends a number as the General format shows it: up to digits significant digits (for the
     * General format's 10, one more when the integer part has 11 digits), in
     * scientific notation from 10^(digits+1) or below 10^-9.
     */
    static void formatGeneral(double v, E_2 info, int digits, R_2 out) {
        // The plain branch uses BigDecimal.valueOf, which starts from the shortest decimal form of
        // the double. The scientific branch starts from the exact binary value.
        double a = Math.abs(v);
        String s;
        if (v == 0)
            s = "0";
        else if (a >= Math.pow(10, digits + 1) || a < 1e-9) {
            // For the General format the mantissa keeps 6 significant digits. 123456789012 rounds
            // to 1.23457 with an exponent of 11.
            BigDecimal bd = new BigDecimal(v).round(new MathContext(digits == 10 ? 6 : digits, RoundingMode.HALF_UP));
            // The decimal exponent comes from precision - scale - 1. The rounded value above has
            // unscaled 123457 and scale -6, so it gives 6 + 6 - 1 = 11.
            int exp = bd.precision() - bd.scale() - 1;
            String m = bd.movePointLeft(exp).stripTrailingZeros().toPlainString();
            int e = Math.abs(exp);
            // Exponents below 10 get a leading zero, as in "E+05".
            s = m + (exp < 0 ? "E-" : "E+") + (e < 10 ? "0" : "") + e;
        } else
            s = BigDecimal.valueOf(v).round(new MathContext(digits == 10 && a >= Math.pow(10, digits) ? digits + 1 : digits, RoundingMode.HALF_UP)).stripTrailingZeros().toPlainString();
        // Only the decimal point is localized. No thousands separators are added.
        out.append(s.replace('.', info.m_decimalSep));
    }

    // one section of a compiled format
    private static final class Section {
        /**
         * m_kinds and m_texts are parallel, with one entry each per token at the same index.
         */
        final ArrayList m_kinds = new ArrayList(); // Character per token
        final ArrayList m_texts = new ArrayList(); // String per token
        /**
         * Set only by a bracketed condition such as [>=100]; m_limit holds its number.
         */
        String m_op;
        double m_limit;
        /**
         * m_bDate is set by any date, time or AM/PM token, m_bText by '@', and m_bAmPm makes hours
         * 12-hour.
         */
        boolean m_bDate, m_bText, m_bAmPm;

        char kind(int i) {
            return ((Character) m_kinds.get(i)).charValue();
        }

        String text(int i) {
            return (String) m_texts.get(i);
        }

        void add(char kind, String text) {
            m_kinds.add(Character.valueOf(kind));
            m_texts.add(text);
        }

        int size() {
            return m_kinds.size();
        }

        boolean holds(double v) {
            if (m_op == null)
                return false;
            if (m_op.equals("<"))
                return v < m_limit;
            if (m_op.equals("<="))
                return v <= m_limit;
            if (m_op.equals(">"))
                return v > m_limit;
            if (m_op.equals(">="))
                return v >= m_limit;
            if (m_op.equals("<>"))
                return v != m_limit;
            // Any other operator string, such as "=" or "==", tests for equality.
            return v == m_limit;
        }
    }

    /*
     * Token kinds: L literal, 0 # ? digit placeholders, . decimal point, , comma, % percent,
     * E exponent (text E+ or E-), / fraction bar (text: a fixed denominator, else "/"), @ text,
     * G General; dates: y M(onth) N (minute) d h s, A (AM/PM, A/P as written), H I S elapsed
     * hours, minutes, seconds, f fraction of a second (text: the digits).
     */
    private static Section[] compile(String code) {
        ArrayList sections = new ArrayList();
        Section s = new Section();
        int n = code.length();
        for (int i = 0; i < n; ) {
            char c = code.charAt(i);
            int start = i;
            if (c == ';') {
                // A semicolon closes the current section, so a trailing ';' adds an empty section.
                sections.add(s);
                s = new Section();
                i++;
            } else if (c == '"') {
                int end = code.indexOf('"', i + 1);
                if (end < 0)
                    throw new IllegalArgumentException(Integer.toString(i));
                s.add('L', code.substring(i + 1, end));
                i = end + 1;
            } else if (c == '\\' || c == '_' || c == '*') {
                if (i + 1 >= n)
                    throw new IllegalArgumentException(Integer.toString(i));
                // A backslash gives its next character as a literal, '_' adds one space, and '*'
                // adds nothing; each consumes two characters.
                if (c != '*')
                    s.add('L', c == '\\' ? code.substring(i + 1, i + 2) : " ");
                i += 2;
            } else if (c == '[') {
                int end = code.indexOf(']', i);
                if (end < 0)
                    throw new IllegalArgumentException(Integer.toString(i));
                bracket(s, code.substring(i + 1, end), i);
                i = end + 1;
            } else if (code.regionMatches(true, i, "General", 0, 7)) {
                s.add('G', null);
                i += 7;
            } else if (code.regionMatches(true, i, "AM/PM", 0, 5) || code.regionMatches(true, i, "A/P", 0, 3)) {
                int len = code.regionMatches(true, i, "AM/PM", 0, 5) ? 5 : 3;
                s.add('A', code.substring(i, i + len));
                s.m_bAmPm = s.m_bDate = true;
                i += len;
            } else if ((c == 'E' || c == 'e') && i + 1 < n && (code.charAt(i + 1) == '+' || code.charAt(i + 1) == '-')) {
                s.add('E', code.substring(i, i + 2));
                i += 2;
            } else if ("yYmMdDhHsS".indexOf(c) >= 0) {
                // A run of the same letter, in any case, becomes one token, so "yyyy" is one y
                // token with text "yyyy". Every m becomes 'M' (month) until resolveDate.
                while (i < n && Character.toLowerCase(code.charAt(i)) == Character.toLowerCase(c))
                    i++;
                char k = Character.toLowerCase(c);
                s.add(k == 'm' ? 'M' : k, code.substring(start, i));
                s.m_bDate = true;
            } else if (c == '/' && i + 1 < n && code.charAt(i + 1) >= '1' && code.charAt(i + 1) <= '9') {
                for (i++; i < n && Character.isDigit(code.charAt(i)); i++)
                    ;
                s.add('/', code.substring(start + 1, i));
            } else {
                if (c == '@')
                    s.m_bText = true;
                // Any other character is a placeholder or separator kind when listed, else a
                // literal of itself, such as a space, '-' or '('.
                s.add("0#?.,%/@".indexOf(c) >= 0 ? c : 'L', String.valueOf(c));
                i++;
            }
        }
        sections.add(s);
        if (sections.size() > 4)
            throw new IllegalArgumentException(Integer.toString(n));
        for (int k = 0; k < sections.size(); k++)
            resolveDate((Section) sections.get(k));
        return (Section[]) sections.toArray(new Section[sections.size()]);
    }

    // [h] [mm] [ss] elapsed time, [$sym-locale] currency, [>=100] condition, anything else a colour
    private static void bracket(Section s, String b, int at) {
        String l = b.toLowerCase();
        // A bracket holding only repeated h, m or s, such as "[hh]", is elapsed time. Its text
        // length later sets the zero padding.
        if (l.length() > 0 && l.replace(l.charAt(0), ' ').trim().length() == 0 && "hms".indexOf(l.charAt(0)) >= 0) {
            s.add(l.charAt(0) == 'h' ? 'H' : l.charAt(0) == 'm' ? 'I' : 'S', b);
            s.m_bDate = true;
        } else if (b.startsWith("$")) {
            int dash = b.indexOf('-');
            // The currency symbol runs from after '$' up to the first dash, and the rest is
            // dropped. "[$€]" gives the literal "€".
            s.add('L', b.substring(1, dash < 0 ? b.length() : dash));
        } else if (b.length() > 0 && "<>=".indexOf(b.charAt(0)) >= 0) {
            int k = 1;
            while (k < b.length() && "<>=".indexOf(b.charAt(k)) >= 0)
                k++;
            // The operator is the run of <, > and = characters; "[<=-5]" gives "<=" with limit -5.
            // Bracket text matching none of these cases, such as a colour name, adds no token.
            s.m_op = b.substring(0, k);
            try {
                s.m_limit = Double.parseDouble(b.substring(k).trim());
            } catch (NumberFormatException e) {
                // An unreadable limit is reported at the position of the '['.
                throw new IllegalArgumentException(Integer.toString(at));
            }
        }
    }

    // In date sections: m next to h or s means minutes, ".0" after seconds is a fraction of a
    // second, and the number tokens are literals.
    private static void resolveDate(Section s) {
        if (!s.m_bDate)
            return;
        for (int i = 0; i < s.size(); i++) {
            char k = s.kind(i);
            // An m or mm becomes minutes when the nearest date token before it is an hour, or the
            // one after it is seconds. So "hh:mm" and "mm:ss" give minutes, while "mmm" stays a
            // month.
            if (k == 'M' && s.text(i).length() <= 2 && (near(s, i, -1, "hH") || near(s, i, 1, "sS")))
                s.m_kinds.set(i, Character.valueOf('N'));
            else if (k == '.' && i + 1 < s.size() && s.kind(i + 1) == '0' && near(s, i, -1, "sS")) {
                // In "ss.00" the point becomes an 'f' token with text "00", and the following '0'
                // tokens are removed. The next check then looks at the token after the digits.
                StringBuilder digits = new StringBuilder();
                while (i + 1 < s.size() && s.kind(i + 1) == '0') {
                    digits.append('0');
                    s.m_kinds.remove(i + 1);
                    s.m_texts.remove(i + 1);
                }
                s.m_kinds.set(i, Character.valueOf('f'));
                s.m_texts.set(i, digits.toString());
            } else if ("0#?.,%/E@".indexOf(k) >= 0 && !(k == '@'))
                s.m_kinds.set(i, Character.valueOf('L'));
        }
    }

    // is the nearest date or time token in direction dir one of kinds?
    private static boolean near(Section s, int i, int dir, String kinds) {
        // The search skips literals and other non-date tokens. It returns false when no date token
        // lies in that direction.
        for (i += dir; i >= 0 && i < s.size(); i += dir) {
            char k = s.kind(i);
            if ("yMNdhsAHIS".indexOf(k) >= 0)
                return kinds.indexOf(k) >= 0;
        }
        return false;
    }

    // writes a number or text through the tokens of a number or text section
    private static void emit(Section s, double v, boolean minus, String text, E_2 info, R_2 out) {
        int n = s.size();
        int dec = -1, exp = -1, bar = -1, lastInt = -1, percent = 0;
        for (int i = 0; i < n; i++) {
            char k = s.kind(i);
            // Only the first point before any exponent, the first exponent and the first bar
            // count; every % counts.
            if (k == '.' && dec < 0 && exp < 0)
                dec = i;
            else if (k == 'E' && exp < 0)
                exp = i;
            else if (k == '/' && bar < 0)
                bar = i;
            else if (k == '%')
                percent++;
        }
        // The integer part ends at the decimal point, else at the exponent, else at the end.
        int intEnd = dec >= 0 ? dec : exp >= 0 ? exp : n;
        boolean grouping = false;
        for (int i = 0; i < intEnd; i++)
            if (isDigit(s.kind(i)))
                lastInt = i;
        // a comma between integer digits groups them; commas right after a digit placeholder
        // divide by 1000 each
        for (int i = 0, prev = -1; i < (exp >= 0 ? exp : n); i++) {
            char k = s.kind(i);
            // A comma after the first placeholder and before the last integer placeholder turns on
            // grouping, as in "#,##0".
            if (k == ',' && i < lastInt && firstDigit(s, 0) < i)
                grouping = true;
            else if (k == ',' && prev >= 0 && (isDigit(s.kind(prev)) || s.kind(prev) == ','))
                v /= 1000;
            if (k != 'L')
                prev = i;
        }
        // Each % multiplies by 100, so "0%" shows 0.25 as "25%".
        for (int p = 0; p < percent; p++)
            v *= 100;
        // The minus goes before everything, literals included.
        if (minus)
            out.append('-');
        if (text != null) {
            for (int i = 0; i < n; i++)
                out.append(s.kind(i) == '@' ? text : literal(s, i));
            return;
        }
        if (bar >= 0 && exp < 0) {
            emitFraction(s, v, bar, info, out);
            return;
        }
        int decCount = 0, intCount = 0, expDigits = 0;
        boolean engineering = false;
        for (int i = 0; i < n; i++) {
            if (!isDigit(s.kind(i)))
                continue;
            if (i < intEnd) {
                intCount++;
                // Any '#' among the integer placeholders makes an exponent format use engineering
                // steps of intCount digits.
                engineering |= s.kind(i) == '#';
            } else if (exp < 0 || i < exp)
                decCount++;
            else
                expDigits++;
        }
        int e = 0;
        if (exp >= 0 && v != 0) {
            int step = Math.max(intCount, 1);
            e = (int) Math.floor(Math.log10(v));
            // Normally the mantissa gets intCount integer digits: "0.00E+00" on 12345 gives e = 4
            // and 1.2345. For "##0.0E+0", e = floorDiv(4, 3) * 3 = 3, giving 12.345.
            e = engineering && step > 1 ? Math.floorDiv(e, step) * step : e - (step - 1);
            v = v / Math.pow(10, e);
        }
        // Rounds half up to the number of decimal placeholders, so "0" shows 2.5 as "3".
        BigDecimal bd = BigDecimal.valueOf(v).setScale(decCount, RoundingMode.HALF_UP);
        // Rounding can add a digit. 99960 gives 9.996, which rounds to 10.00, so e becomes 5 and
        // the mantissa 1.00.
        if (exp >= 0 && v != 0 && !engineering && bd.compareTo(BigDecimal.TEN.pow(Math.max(intCount, 1))) >= 0) {
            e++;
            bd = BigDecimal.valueOf(v / 10).setScale(decCount, RoundingMode.HALF_UP);
        }
        String plain = bd.toPlainString();
        int point = plain.indexOf('.');
        String ip = point < 0 ? plain : plain.substring(0, point);
        String fp = point < 0 ? "" : plain.substring(point + 1);
        // A zero integer part is blanked so that only '0' placeholders print it. "#.00" shows 0.5
        // as ".50", and "0.00" as "0.50".
        if (ip.equals("0"))
            ip = "";
        // decimal places from the right that are dropped (#) or blanked (?) as trailing zeros
        int keep = decCount;
        // Walks decimal placeholders from the right and stops at a '0' placeholder or a nonzero
        // digit. "0.0#" on 1.5 keeps one place and gives "1.5".
        for (int i = n - 1, d = decCount; i > dec && dec >= 0; i--) {
            if (!isDigit(s.kind(i)) || exp >= 0 && i > exp)
                continue;
            d--;
            if (s.kind(i) == '0' || fp.charAt(d) != '0')
                break;
            keep = d;
        }
        int seenInt = 0, seenDec = 0;
        boolean expDone = false;
        for (int i = 0; i < n; i++) {
            char k = s.kind(i);
            if (isDigit(k) && i < intEnd) {
                int pos = intCount - 1 - seenInt++;
                if (seenInt == 1)
                    for (int j = 0; j < ip.length() - intCount; j++)
                        digit(out, ip.charAt(j), ip.length() - 1 - j, grouping, info);
                // A placeholder past the digits writes '0' for 0, a space for '?', and nothing for
                // '#'.
                if (pos < ip.length())
                    digit(out, ip.charAt(ip.length() - 1 - pos), pos, grouping, info);
                else if (k == '0')
                    digit(out, '0', pos, grouping, info);
                else if (k == '?')
                    out.append(' ');
            } else if (k == '.' && i == dec) {
                // Without integer placeholders the integer part goes before the point, so ".00"
                // shows 3.25 as "3.25".
                if (intCount == 0)
                    out.append(ip);
                out.append(info.m_decimalSep);
            } else if (isDigit(k) && (exp < 0 || i < exp)) {
                int d = seenDec++;
                if (d < keep)
                    out.append(fp.charAt(d));
                else if (k == '?')
                    out.append(' ');
            } else if (k == 'E') {
                // The E keeps its written case. '-' marks a negative exponent, and '+' appears
                // only for E+.
                out.append(s.text(i).charAt(0));
                if (e < 0)
                    out.append('-');
                else if (s.text(i).charAt(1) == '+')
                    out.append('+');
            } else if (isDigit(k)) {
                // The whole exponent is written at the first exponent placeholder, zero padded to
                // the placeholder count.
                if (!expDone) {
                    String digits = Integer.toString(Math.abs(e));
                    for (int j = digits.length(); j < expDigits; j++)
                        out.append('0');
                    out.append(digits);
                    expDone = true;
                }
            } else if (k == 'G' || k == '@')
                formatGeneral(v, info, 10, out);
            else if (k != ',')
                out.append(literal(s, i));
        }
    }

    private static boolean isDigit(char k) {
        return k == '0' || k == '#' || k == '?';
    }

    private static int firstDigit(Section s, int from) {
        for (int i = from; i < s.size(); i++)
            if (isDigit(s.kind(i)))
                return i;
        return -1;
    }

    private static String literal(Section s, int i) {
        char k = s.kind(i);
        // A '.' that is not the decimal point, such as a second point, is written as is;
        // placeholders and commas give nothing.
        return k == 'L' || k == '%' || k == '/' ? s.text(i) : k == '@' || k == '.' ? String.valueOf(k) : "";
    }

    // a digit of the integer part at pos from the right, with a separator after each third
    private static void digit(R_2 out, char c, int pos, boolean grouping, E_2 info) {
        out.append(c);
        // A separator follows each digit whose position from the right is a positive multiple of
        // 3.
        if (grouping && pos > 0 && pos % 3 == 0)
            out.append(info.m_thousandsSep);
    }

    // "# ?/?" style: whole part (when it has placeholders), numerator / denominator
    private static void emitFraction(Section s, double v, int bar, E_2 info, R_2 out) {
        int numStart = bar;
        // The numerator placeholders are the unbroken run directly before the bar.
        while (numStart > 0 && isDigit(s.kind(numStart - 1)))
            numStart--;
        // A whole part is shown only when placeholders come before the numerator. "?/?" therefore
        // writes improper fractions such as 3/2.
        boolean whole = firstDigit(s, 0) >= 0 && firstDigit(s, 0) < numStart;
        long w = whole ? (long) Math.floor(v) : 0;
        double f = v - w;
        int denDigits = 0;
        for (int i = bar + 1; i < s.size() && isDigit(s.kind(i)); i++)
            denDigits++;
        long num, den;
        boolean fixed = !s.text(bar).equals("/");
        if (fixed) {
            den = Long.parseLong(s.text(bar));
            // "# ?/4" on 1.3 gives w = 1 and num = round(1.2) = 1, so "1 1/4".
            num = Math.round(f * den);
        } else {
            // Tries every denominator up to 9 for one placeholder, 99 for two, and so on. Only a
            // strictly smaller error replaces the best, so the smallest denominator wins: 0.333
            // gives 1/3.
            long max = (long) Math.pow(10, Math.max(denDigits, 1)) - 1;
            num = 0;
            den = 1;
            double best = f;
            for (long d = 1; d <= max; d++) {
                long t = Math.round(f * d);
                double err = Math.abs(f - (double) t / d);
                if (err < best - 1e-12) {
                    best = err;
                    num = t;
                    den = d;
                }
            }
        }
        // A fraction that rounds up to a whole one carries into the whole part: 0.98 through "#
        // ?/?" shows as 1.
        if (whole && num == den) {
            w++;
            num = 0;
        }
        // A zero whole part is left out unless the fraction is also zero, so 0.5 shows as " 1/2",
        // not "0 1/2".
        String ws = whole && (w != 0 || num == 0) ? Long.toString(w) : "";
        String ns = Long.toString(num), ds = Long.toString(den);
        int seenWhole = 0, wholeCount = 0;
        for (int i = 0; i < numStart; i++)
            if (isDigit(s.kind(i)))
                wholeCount++;
        // With a whole part and a zero numerator, the numerator, bar and denominator are replaced
        // by spaces of the same width.
        boolean skip = whole && num == 0;
        for (int i = 0; i < s.size(); i++) {
            char k = s.kind(i);
            if (isDigit(k) && i < numStart) {
                int pos = wholeCount - 1 - seenWhole++;
                if (seenWhole == 1)
                    out.append(ws.substring(0, Math.max(0, ws.length() - wholeCount)));
                if (pos < ws.length())
                    out.append(ws.charAt(ws.length() - 1 - pos));
                else if (k == '0')
                    out.append('0');
                else if (k == '?')
                    out.append(' ');
            } else if (i >= numStart && i < bar && isDigit(k)) {
                if (i == numStart)
                    pad(out, skip ? "" : ns, bar - numStart, true);
            } else if (k == '/') {
                out.append(skip ? " " : "/");
                if (fixed)
                    out.append(skip ? "" : ds);
                else
                    pad(out, skip ? "" : ds, denDigits, false);
                // Skips the denominator placeholders, which were written with the bar.
                i += denDigits;
            } else if (!(skip && i > numStart && i < bar))
                out.append(literal(s, i));
        }
    }

    private static void pad(R_2 out, String digits, int width, boolean left) {
        if (!left)
            out.append(digits);
        for (int j = digits.length(); j < width; j++)
            out.append(' ');
        if (left)
            out.append(digits);
    }

    // serial day numbers count from 1900-01-01 = 1 and include the day 1900-02-29 (60)
    private static void formatDate(Section s, double v, E_2 info, R_2 out) {
        int frac = 0;
        for (int i = 0; i < s.size(); i++)
            if (s.kind(i) == 'f')
                frac = Math.max(frac, s.text(i).length());
        double unit = Math.pow(10, frac);
        // Rounds to the finest fraction shown, so a value just under a second or a day rolls over.
        // For 1.5 with no fraction, ticks = 129600, days = 1, and the time of day is 12:00:00.
        long ticks = Math.round(v * 86400 * unit); // in 10^-frac seconds
        long days = Math.floorDiv(ticks, (long) (86400 * unit));
        long inDay = ticks - days * (long) (86400 * unit);
        long secs = (long) (inDay / unit);
        int y, m, d, dow;
        // Day 60 is the 1900-02-29 the numbering counts, given weekday 3 where Sunday is 0.
        if (days == 60) {
            y = 1900;
            m = 2;
            d = 29;
            dow = 3;
        } else {
            // The base moves by a day after day 60, so day 1 is 1900-01-01 and day 61 is
            // 1900-03-01.
            java.time.LocalDate date = java.time.LocalDate.of(1899, 12, days < 60 ? 31 : 30).plusDays(days);
            y = date.getYear();
            m = date.getMonthValue();
            d = date.getDayOfMonth();
            // Monday..Sunday values 1..7 modulo 7 give Sunday 0, and the name arrays are read at
            // dow + 1.
            dow = date.getDayOfWeek().getValue() % 7;
        }
        int h = (int) (secs / 3600), min = (int) (secs / 60 % 60), sec = (int) (secs % 60);
        java.text.DateFormatSymbols names = java.text.DateFormatSymbols.getInstance(info.m_javaLocale);
        for (int i = 0; i < s.size(); i++) {
            char k = s.kind(i);
            int len = s.text(i) != null ? s.text(i).length() : 0;
            switch (k) {
                case 'y':
                    // y and yy give two digits; three or more y give the full year.
                    out.append(len <= 2 ? two(y % 100) : Integer.toString(y));
                    break;
                case 'M':
                    if (len <= 2)
                        out.append(len == 2 ? two(m) : Integer.toString(m));
                    else
                        out.append(len == 3 ? names.getShortMonths()[m - 1] : len == 4 ? names.getMonths()[m - 1] : names.getMonths()[m - 1].substring(0, 1));
                    break;
                case 'N':
                    out.append(len == 2 ? two(min) : Integer.toString(min));
                    break;
                case 'd':
                    if (len <= 2)
                        out.append(len == 2 ? two(d) : Integer.toString(d));
                    else
                        out.append(len == 3 ? names.getShortWeekdays()[dow + 1] : names.getWeekdays()[dow + 1]);
                    break;
                case 'h': {
                    // With AM/PM, hour 0 shows as 12 and 13 as 1.
                    int hh = s.m_bAmPm ? (h % 12 == 0 ? 12 : h % 12) : h;
                    out.append(len >= 2 ? two(hh) : Integer.toString(hh));
                    break;
                }
                case 's':
                    out.append(len >= 2 ? two(sec) : Integer.toString(sec));
                    break;
                case 'f': {
                    // Adding unit before converting keeps leading zeros. With unit 100 and
                    // remainder 5, "105" becomes "05".
                    String t = Long.toString(inDay % (long) unit + (long) unit).substring(1);
                    out.append(info.m_decimalSep).append(t.substring(0, len));
                    break;
                }
                case 'A': {
                    String t = s.text(i);
                    boolean pm = h >= 12;
                    // AM/PM is written in its own case: the first or last two letters, or for A/P
                    // the first or third character.
                    if (t.length() == 5)
                        out.append(pm ? t.substring(3, 5) : t.substring(0, 2));
                    else
                        out.append(pm ? t.charAt(2) : t.charAt(0));
                    break;
                }
                case 'H':
                case 'I':
                case 'S': {
                    // Elapsed units count from the whole value, not the day: 1.5 days through
                    // "[h]" gives 36.
                    long total = (long) (ticks / unit) / (k == 'H' ? 3600 : k == 'I' ? 60 : 1);
                    String t = Long.toString(total);
                    for (int j = t.length(); j < len; j++)
                        out.append('0');
                    out.append(t);
                    break;
                }
                default:
                    // Remaining tokens write their literal text; '@' writes nothing; other kinds
                    // write their kind character.
                    out.append(k == 'L' ? s.text(i) : k == '@' ? "" : String.valueOf(k));
            }
        }
    }

    private static String two(int v) {
        return v < 10 ? "0" + v : Integer.toString(v);
    }
}
