package O;

/**
 * DrawingML colour transforms. A channel transform sets, scales (Mod) or shifts (Off) one channel
 * and keeps it in the channel's range, except hue, which wraps around the circle. Values are
 * fractions (1.0 = 100%) and hue angles degrees. comp, gamma, gray, inv and invGamma carry no
 * value.
 */
public final class V_2 {
    private static final int SET = 0;
    private static final int MOD = 1;
    private static final int OFF = 2;
    private static final int COMP = 3;
    private static final int GAMMA_SHIFT = 4;
    private static final int GRAY = 5;
    private static final int INV = 6;
    private static final int INV_GAMMA = 7;
    private static final int SHADE_TO_BLACK = 8;
    private static final int TINT_TO_WHITE = 9;

    public static final V_2 ALPHA = new V_2(ColorValue.Channel.ALPHA, SET);
    public static final V_2 ALPHA_MODULATION = new V_2(ColorValue.Channel.ALPHA, MOD);
    public static final V_2 ALPHA_OFFSET = new V_2(ColorValue.Channel.ALPHA, OFF);
    public static final V_2 RED = new V_2(ColorValue.Channel.RED, SET);
    public static final V_2 RED_MODULATION = new V_2(ColorValue.Channel.RED, MOD);
    public static final V_2 RED_OFFSET = new V_2(ColorValue.Channel.RED, OFF);
    public static final V_2 GREEN = new V_2(ColorValue.Channel.GREEN, SET);
    public static final V_2 GREEN_MODULATION = new V_2(ColorValue.Channel.GREEN, MOD);
    public static final V_2 GREEN_OFFSET = new V_2(ColorValue.Channel.GREEN, OFF);
    public static final V_2 BLUE = new V_2(ColorValue.Channel.BLUE, SET);
    public static final V_2 BLUE_MODULATION = new V_2(ColorValue.Channel.BLUE, MOD);
    public static final V_2 BLUE_OFFSET = new V_2(ColorValue.Channel.BLUE, OFF);
    public static final V_2 HUE = new V_2(ColorValue.Channel.HUE, SET);
    public static final V_2 HUE_MODULATION = new V_2(ColorValue.Channel.HUE, MOD);
    public static final V_2 HUE_OFFSET = new V_2(ColorValue.Channel.HUE, OFF);
    public static final V_2 SATURATION = new V_2(ColorValue.Channel.SATURATION, SET);
    public static final V_2 SATURATION_MODULATION = new V_2(ColorValue.Channel.SATURATION, MOD);
    public static final V_2 SATURATION_OFFSET = new V_2(ColorValue.Channel.SATURATION, OFF);
    public static final V_2 LUMINANCE = new V_2(ColorValue.Channel.LUMINANCE, SET);
    public static final V_2 LUMINANCE_MODULATION = new V_2(ColorValue.Channel.LUMINANCE, MOD);
    public static final V_2 LUMINANCE_OFFSET = new V_2(ColorValue.Channel.LUMINANCE, OFF);
    public static final V_2 COMPLEMENT = new V_2(null, COMP);
    public static final V_2 GAMMA = new V_2(null, GAMMA_SHIFT);
    public static final V_2 GRAYSCALE = new V_2(null, GRAY);
    public static final V_2 INVERSE = new V_2(null, INV);
    public static final V_2 INVERSE_GAMMA = new V_2(null, INV_GAMMA);
    public static final V_2 SHADE = new V_2(null, SHADE_TO_BLACK);
    public static final V_2 TINT = new V_2(null, TINT_TO_WHITE);

    private final ColorValue.Channel channel;
    private final int kind;

    private V_2(ColorValue.Channel channel, int kind) {
        this.channel = channel;
        this.kind = kind;
    }

    /**
     * Whether the transform takes a value.
     */
    public boolean I() {
        return (this.channel != null) || (this.kind == SHADE_TO_BLACK) || (this.kind == TINT_TO_WHITE);
    }

    /**
     * Applies a transform that takes no value.
     */
    public void I(ColorValue color) {
        transform(color, 0.0D);
    }

    public void transform(ColorValue color, double value) {
        switch (this.kind) {
            case COMP:
                // the complement keeps saturation and luminance and turns the hue half a circle
                setChannel(color, ColorValue.Channel.HUE, getChannel(color, ColorValue.Channel.HUE) + 180.0D);
                break;
            case GAMMA_SHIFT:
            case INV_GAMMA:
            case INV:
            case SHADE_TO_BLACK:
            case TINT_TO_WHITE:
                color.setRed(shift(color.getRed(), value));
                color.setGreen(shift(color.getGreen(), value));
                color.setBlue(shift(color.getBlue(), value));
                break;
            case GRAY:
                color.setSaturation(0.0D);
                break;
            default:
                double x = getChannel(color, this.channel);
                setChannel(color, this.channel, this.kind == SET ? value : this.kind == MOD ? x * value : x + value);
        }
    }

    /**
     * One RGB channel: sRGB gamma shift of a linear value or its inverse, the inverse (1 - c), a
     * shade (value parts of the colour, the rest black) or a tint (value parts of the colour, the
     * rest white).
     */
    private double shift(double c, double value) {
        switch (this.kind) {
            case GAMMA_SHIFT:
                return c <= 0.0031308D ? c * 12.92D : 1.055D * Math.pow(c, 1.0D / 2.4D) - 0.055D;
            case INV_GAMMA:
                return c <= 0.04045D ? c / 12.92D : Math.pow((c + 0.055D) / 1.055D, 2.4D);
            case INV:
                return 1.0D - c;
            case SHADE_TO_BLACK:
                return c * value;
            default:
                return c * value + (1.0D - value);
        }
    }

    private static double getChannel(ColorValue color, ColorValue.Channel channel) {
        return color.getChannel(channel.index, channel.getGroup());
    }

    private static void setChannel(ColorValue color, ColorValue.Channel channel, double value) {
        if (channel == ColorValue.Channel.HUE) {
            value = ((value % 360.0D) + 360.0D) % 360.0D;
        } else {
            value = Math.max(channel.getMinValue(), Math.min(channel.getMaxValue(), value));
        }
        color.setChannel(channel.index, channel.getGroup(), value);
    }
}
