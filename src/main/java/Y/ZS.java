package Y;

import com.selnotia.ss.BK;
import com.selnotia.ss.ZK;

/**
 * Reads A1-style references: a cell ("B3", "$B$3") or an area ("A1:C4", whole columns "A:C",
 * whole rows "2:5"). Rows and columns count from 0. Needs the engine's BK and ZK.
 */
public class ZS {
    private int m_row, m_col;

    public static Class classForName(String name) {
        try {
            return Class.forName(name);
        } catch (ClassNotFoundException e) {
            throw (NoClassDefFoundError) new NoClassDefFoundError().initCause(e);
        }
    }

    public BK getCell(String ref) {
        read(ref, 0, ref.length(), true, true);
        return new BK(m_row, m_col);
    }

    /**
     * A single cell gives the area of that cell.
     */
    public ZK getArea(String ref) {
        int colon = ref.indexOf(':');
        int end1 = colon < 0 ? ref.length() : colon;
        boolean rows = isDigits(ref, end1), cols = !rows && isLetters(ref, end1);
        read(ref, 0, end1, !rows, !cols);
        int row1 = cols ? 0 : m_row, col1 = rows ? 0 : m_col;
        if (colon >= 0)
            read(ref, colon + 1, ref.length(), !rows, !cols);
        return new ZK(row1, col1, cols ? 1073741823 : m_row, rows ? 32767 : m_col);
    }

    private static boolean isDigits(String ref, int end) {
        String s = ref.substring(0, end).replace("$", "");
        return s.length() > 0 && s.chars().allMatch(Character::isDigit);
    }

    private static boolean isLetters(String ref, int end) {
        String s = ref.substring(0, end).replace("$", "");
        return s.length() > 0 && s.chars().allMatch(Character::isLetter);
    }

    // reads [$]letters[$]digits between start and end into m_col and m_row
    private void read(String ref, int start, int end, boolean col, boolean row) {
        int i = start;
        if (col) {
            if (ref.charAt(i) == '$')
                i++;
            int c = 0;
            while (i < end && Character.isLetter(ref.charAt(i)))
                c = c * 26 + (Character.toUpperCase(ref.charAt(i++)) - 'A' + 1);
            m_col = c - 1;
        }
        if (row) {
            if (i < end && ref.charAt(i) == '$')
                i++;
            m_row = Integer.parseInt(ref.substring(i, end)) - 1;
        }
    }
}
