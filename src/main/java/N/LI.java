package N;

/**
 * Rectangle given by its four edges as longs (EMUs, pixels or twips, as the caller uses it).
 */
public class LI {
    public long left;
    public long top;
    public long right;
    public long bottom;
}
