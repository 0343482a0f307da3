package O;

/**
 * A DrawingML HSL colour (a:hslClr): hue in degrees, saturation and luminance as fractions 0..1,
 * kept as the packed RGB they convert to. Being an RGBColor, it transforms into one, as
 * ColorReader expects.
 */
public class S_2 extends RGBColor {
    public S_2(double hue, double saturation, double luminance) {
        super(new ColorValue().setHSL(hue, saturation, luminance).getRGBA() & 0xFFFFFF);
    }
}
