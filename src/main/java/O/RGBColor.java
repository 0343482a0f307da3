/*
 * Keeps the original 24-bit RGB beside the ARGB produced by running its transform chain over it.
 * Cloning always restarts from the original, so stacked transforms are replayed rather than
 * compounded.
 */
package O;

public class RGBColor extends DirectColor {
    private final int rgb;

    public RGBColor(int nRGB) {
        this(nRGB, null);
    }

    public RGBColor(int rgb, TransformModel transformModel) {
        // Without a transform, the colour is treated as fully opaque by setting the top byte.
        super(transformModel != null ? new ColorValue().setRGB(rgb).transform(transformModel).getRGBA()
                : (rgb | 0xFF000000), transformModel);
        this.rgb = rgb;
    }

    public int getRGB() {
        return this.rgb;
    }

    protected ColorImpl clone(TransformModel transform) {
        return new RGBColor(this.rgb, transform);
    }

    public String toString() {
        return "RGBColor(m_rgb=0x" + Z_2.toHexString6(this.rgb) + ") : " + super.toString();
    }

    /**
     * Applies lumMod 0.4 and then lumOff 0.6 to one colour and prints the packed ARGB.
     */
    public static void main(String[] args) {
        RGBColor color = new RGBColor(16225862);
        TransformModel transformModel = new TransformModel();
        try {
            transformModel.add(V_2.LUMINANCE_MODULATION, 0.4D);
            transformModel.add(V_2.LUMINANCE_OFFSET, 0.6D);

            RGBColor c = (RGBColor) color.transform(transformModel);
            System.out.println(c.getRGBA());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
