package Y;

/**
 * Orders texts by the weight table of a group's locale.
 */
public class MJ {
    private final GS m_weights;

    public MJ(IC group) {
        m_weights = ES.getWeightTable(group);
    }

    public int compare(char[] a, int aLength, char[] b, int bLength, boolean ignoreCase) {
        return m_weights.compare(a, 0, aLength, b, 0, bLength, ignoreCase);
    }
}
