package O;

/**
 * Fixed-width upper-case hex text of packed colours.
 */
public final class Z_2 {
    private Z_2() {
    }

    /**
     * The low 24 bits as six digits, e.g. 0xFF8000 -> "FF8000".
     */
    public static String toHexString6(int rgb) {
        return String.format("%06X", rgb & 0xFFFFFF);
    }

    /**
     * All 32 bits as eight digits, e.g. 0xFF000080 -> "FF000080".
     */
    public static String toHexString8(int rgba) {
        return String.format("%08X", rgba);
    }
}
