package N;

/**
 * A colour as a palette index, optionally with the exact RGB it was taken from. An RGB of -1 means
 * that only the index is known.
 */
public class SZ {
    private final int rgb;
    private final int index;

    public SZ(int index) {
        this(-1, index);
    }

    public SZ(int rgb, int index) {
        this.rgb = rgb;
        this.index = index;
    }

    public int getRGB() {
        return rgb;
    }

    public int getIndex() {
        return index;
    }

    public boolean isIndexOnly() {
        return rgb == -1;
    }
}
