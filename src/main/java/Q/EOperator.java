package Q;

/**
 * How the two criteria of a filter combine, or which kind of top 10 filter it is.
 */
public final class EOperator extends Y.FF {
    public static final EOperator eAnd = new EOperator((short) 0);
    public static final EOperator eOr = new EOperator((short) 1);
    public static final EOperator eTop10Items = new EOperator((short) 2);
    public static final EOperator eBottom10Items = new EOperator((short) 3);
    public static final EOperator eTop10Percent = new EOperator((short) 4);
    public static final EOperator eBottom10Percent = new EOperator((short) 5);

    private EOperator(short value) {
        super(value);
    }
}
