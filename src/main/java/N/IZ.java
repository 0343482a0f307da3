package N;

/**
 * Line format rules.
 */
public final class IZ {
    private IZ() {
    }

    /**
     * Line styles are 0 to 9 (solid and the dash kinds) and 0xFF (no line); anything else is a bad
     * argument.
     */
    public static void checkStyle(short style) throws Y.SF {
        if ((style < 0 || style > 9) && style != 0xFF) throw new Y.MC();
    }
}
