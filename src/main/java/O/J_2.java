package O;

/**
 * A DrawingML scRGB colour (a:scrgbClr): red, green and blue as fractions 0..1, kept as the
 * packed RGB they round to. Being an RGBColor, it transforms into one, as ColorReader expects.
 */
public class J_2 extends RGBColor {
    public J_2(double red, double green, double blue) {
        super(new ColorValue().setRGB(red, green, blue).getRGBA() & 0xFFFFFF);
    }
}
