package Y;

import java.util.ArrayList;

/**
 * A weight table for ordering text of a locale. The subclass registers, in Z(), the character
 * ranges the table covers, each with a rule; letters of a covered range order without regard to
 * case. A rule lists characters that weigh the same as its first character; Z(String) lists
 * characters that are ignored when ordering.
 */
public abstract class GS {
    protected static CB.ClassGroup I = new CB.ClassGroup(false, true, false, true);

    int m_locale;
    private final ArrayList m_ranges = new ArrayList();
    private final StringBuilder m_ignorable = new StringBuilder();
    private final java.util.HashMap m_equivalents = new java.util.HashMap();

    protected abstract void Z();

    protected static Object getObjType() {
        return GS.class.getName();
    }

    /**
     * Builds the table for the locale.
     */
    public void init(int locale) {
        m_locale = locale;
        m_ranges.clear();
        m_ignorable.setLength(0);
        m_equivalents.clear();
        Z();
    }

    protected void I(char first, char last, String rule) {
        m_ranges.add(new char[] {first, last});
        I(rule);
    }

    protected void I(String rule) {
        for (int i = 1; i < rule.length(); i++)
            m_equivalents.put(Character.valueOf(rule.charAt(i)), Character.valueOf(rule.charAt(0)));
    }

    protected void Z(String ignorable) {
        m_ignorable.append(ignorable);
    }

    private boolean covers(char c) {
        for (int i = m_ranges.size(); i-- > 0; ) {
            char[] r = (char[]) m_ranges.get(i);
            if (c >= r[0] && c <= r[1])
                return true;
        }
        return false;
    }

    private char weight(char c) {
        Character eq = (Character) m_equivalents.get(Character.valueOf(c));
        if (eq != null)
            c = eq.charValue();
        return covers(c) ? Character.toLowerCase(c) : c;
    }

    /**
     * Orders two texts by weight, ignoring the ignorable characters. Texts of equal weight then
     * order by case unless ignoreCase, lower case first.
     */
    public int compare(char[] a, int aStart, int aLength, char[] b, int bStart, int bLength, boolean ignoreCase) {
        int i = aStart, j = bStart, aEnd = aStart + aLength, bEnd = bStart + bLength;
        int caseOrder = 0;
        while (true) {
            while (i < aEnd && m_ignorable.length() > 0 && m_ignorable.indexOf(String.valueOf(a[i])) >= 0)
                i++;
            while (j < bEnd && m_ignorable.length() > 0 && m_ignorable.indexOf(String.valueOf(b[j])) >= 0)
                j++;
            if (i == aEnd || j == bEnd)
                break;
            char ca = a[i++], cb = b[j++];
            int d = weight(ca) - weight(cb);
            if (d != 0)
                return d;
            if (caseOrder == 0 && ca != cb)
                caseOrder = Character.isLowerCase(ca) ? -1 : 1;
        }
        if (i < aEnd)
            return 1;
        if (j < bEnd)
            return -1;
        return ignoreCase ? 0 : caseOrder;
    }

    /**
     * A sheet name must be quoted in a reference unless it is a letter or underscore followed by
     * letters, digits, underscores and periods, and does not read as a cell reference.
     */
    public boolean needsQuotes(String name) {
        if (name.length() == 0)
            return true;
        char c = name.charAt(0);
        if (!Character.isLetter(c) && c != '_')
            return true;
        for (int i = 1; i < name.length(); i++) {
            c = name.charAt(i);
            if (!Character.isLetterOrDigit(c) && c != '_' && c != '.')
                return true;
        }
        return isCellReference(name.toUpperCase());
    }

    // A1 style (1 to 3 letters, digits) or R1C1 style (R, C, RnCn and the like)
    private static boolean isCellReference(String s) {
        int i = 0;
        while (i < s.length() && s.charAt(i) >= 'A' && s.charAt(i) <= 'Z')
            i++;
        if (i >= 1 && i <= 3 && i < s.length() && allDigits(s, i, s.length()))
            return true;
        if (s.charAt(0) == 'R') {
            for (i = 1; i < s.length() && Character.isDigit(s.charAt(i)); i++)
                ;
            return i == s.length() || s.charAt(i) == 'C' && allDigits(s, i + 1, s.length());
        }
        return s.charAt(0) == 'C' && allDigits(s, 1, s.length());
    }

    private static boolean allDigits(String s, int from, int to) {
        for (int i = from; i < to; i++)
            if (!Character.isDigit(s.charAt(i)))
                return false;
        return true;
    }
}
