package N;

/**
 * Brush: how an area is filled. The fill colour is the colour painted where the brush is solid.
 */
public class I_2 {
    protected int fillColor;

    public void setFillColor(int color) {
        fillColor = color;
    }
}
