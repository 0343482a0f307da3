/*
 * Holds one colour in two forms, RGB and HSL, inside a single channel array. It converts between
 * them only when a caller reads or writes a form that is stale. groupSet records which forms are
 * valid and currentGroup records which one was last written. A write to one form invalidates the
 * other, while a read only fills the missing form in. Alpha belongs to neither form, and the
 * conversions leave it untouched.
 */
package O;

public final class ColorValue {
    static final int RED = Channel.RED.index;
    static final int GREEN = Channel.GREEN.index;
    static final int BLUE = Channel.BLUE.index;
    static final int HUE = Channel.HUE.index;
    static final int SATURATION = Channel.SATURATION.index;
    static final int LUMINANCE = Channel.LUMINANCE.index;
    static final int ALPHA = Channel.ALPHA.index;

    // which channel groups (0 = RGB, 1 = HSL) currently hold valid values
    private final boolean[] groupSet = new boolean[2];

    /**
     * -1 means no form is authoritative: either nothing is set yet, or both forms are valid after
     * a read-side conversion.
     */
    private int currentGroup = -1;

    /**
     * Indexed by Channel.index: slots 0 to 2 hold RGB, 3 to 5 hold HSL with hue in degrees, and 6
     * holds alpha.
     */
    private final double[] channels = new double[Channel.values().length];

    static final boolean $assertionsDisabled = true;

    public boolean equals(Object obj) {
        return (obj != null) && (getClass() == obj.getClass()) && (getRGBA() == ((ColorValue) obj).getRGBA());
    }

    public int hashCode() {
        return getRGBA();
    }

    /**
     * Converts from HSL first if RGB is stale. Each channel is then rounded to 0-255 with
     * *255+0.5, so 0.5 gives 128, and packed as alpha, red, green, blue from the high byte down.
     */
    public int getRGBA() {
        ensureGroup(0, false);
        int R = (int) (this.channels[ALPHA] * 255.0D + 0.5D);
        R = R << 8 | (int) (this.channels[RED] * 255.0D + 0.5D);
        R = R << 8 | (int) (this.channels[GREEN] * 255.0D + 0.5D);
        R = R << 8 | (int) (this.channels[BLUE] * 255.0D + 0.5D);
        return R;
    }

    /**
     * The top byte of rgb is ignored and alpha becomes 1.0. For example, 0x336699 gives red 51/255
     * = 0.2.
     */
    public ColorValue setRGB(int rgb) {
        return setRGB(((rgb & 0xFF0000) >>> 16) / 255.0D, ((rgb & 0xFF00) >>> 8) / 255.0D, (rgb & 0xFF) / 255.0D);
    }

    public ColorValue setRGB(double red, double green, double blue) {
        return setRGBA(red, green, blue, 1.0D);
    }

    /**
     * Marking RGB as the written form discards any HSL values, which are recomputed on the next
     * HSL read.
     */
    public ColorValue setRGBA(double red, double green, double blue, double alpha) {
        this.channels[RED] = red;
        this.channels[GREEN] = green;
        this.channels[BLUE] = blue;
        this.channels[ALPHA] = alpha;

        setCurrentGroup(0, true);
        return this;
    }

    public ColorValue setHSL(double hue, double saturation, double luminance) {
        this.channels[HUE] = hue;
        this.channels[SATURATION] = saturation;
        this.channels[LUMINANCE] = luminance;
        this.channels[ALPHA] = 1.0D;

        setCurrentGroup(1, true);
        return this;
    }

    public ColorValue transform(TransformModel transform) {
        if (transform != null) {
            transform.transform(this);
        }
        return this;
    }

    public ColorValue transform(V_2 transformType) {
        transformType.I(this);
        return this;
    }
    /**
     * Reading a stale form converts it without invalidating the other. Writing converts with
     * changed=true, so the form just written becomes the only valid one.
     */
    double getChannel(int channel, int group) {
        ensureGroup(group, false);
        return this.channels[channel];
    }

    void setChannel(int channel, int group, double value) {
        ensureGroup(group, true);
        this.channels[channel] = value;
    }

    public double getRed() {
        return getChannel(RED, 0);
    }

    public void setRed(double red) {
        setChannel(RED, 0, red);
    }

    public double getGreen() {
        return getChannel(GREEN, 0);
    }

    public void setGreen(double green) {
        setChannel(GREEN, 0, green);
    }

    public double getBlue() {
        return getChannel(BLUE, 0);
    }

    public void setBlue(double blue) {
        setChannel(BLUE, 0, blue);
    }

    public void setSaturation(double saturation) {
        setChannel(SATURATION, 1, saturation);
    }

    /**
     * Does nothing when the group is already current. With changed, all flags are cleared and the
     * group becomes the only valid form. Without it, the group is marked valid alongside the other
     * and currentGroup drops to -1.
     */
    private void setCurrentGroup(int channel, boolean changed) {
        if ((channel != -1) && (this.currentGroup != channel)) {
            if (changed) {
                for (int i = 0; i < this.groupSet.length; i++) {
                    this.groupSet[i] = false;
                }
                this.currentGroup = channel;
            } else {
                this.currentGroup = -1;
            }
            this.groupSet[channel] = true;
        }
    }

    /**
     * Group -1, used by alpha, needs no conversion. A stale group is rebuilt from the other form.
     * A valid group that is being written but is not current is promoted, which drops the other
     * form.
     */
    private void ensureGroup(int group, boolean changed) {
        if (group != -1) {
            if (!this.groupSet[group]) {
                switch (group) {
                    case 0:
                        hslToRgb(changed);
                        break;
                    case 1:
                        rgbToHsl(changed);
                }
            } else if ((changed) && (this.currentGroup != group))
                setCurrentGroup(group, changed);
        }
    }

    /**
     * Hue is in degrees and comes from whichever channel is largest. Luminance is the midpoint of
     * max and min, and saturation is the spread scaled by luminance. Pure red (1,0,0) gives h=0,
     * l=0.5 and s=1/(1+0)=1, while any grey gives h=0 and s=0.
     */
    private void rgbToHsl(boolean changed) {
        double r = this.channels[RED];
        double g = this.channels[GREEN];
        double b = this.channels[BLUE];
        double min;
        double delta;
        double l;
        double max = Math.max(r, Math.max(g, b));
        min = Math.min(r, Math.min(g, b));

        delta = max - min;

        double h = 0.0D;
        if (max != min) {
            // With red largest, g<b would give a negative angle, so 360 is added to keep hue
            // within 0-360.
            if ((max == r) && (!(g < b))) {
                h = 60.0D * (g - b) / delta;
            } else if ((max == r) && (!(g >= b))) {
                h = 60.0D * (g - b) / delta + 360.0D;
            } else if (max == g) {
                h = 60.0D * (b - r) / delta + 120.0D;
            } else {
                h = 60.0D * (r - g) / delta + 240.0D;
            }
        }
        this.channels[HUE] = h;
        l = this.channels[LUMINANCE] = 0.5D * (max + min);

        this.channels[SATURATION] = ((l == 0.0D) || (max == min) ? 0.0D : l > 0.5D ? delta / (2.0D - (max + min)) : delta / (max + min));

        setCurrentGroup(1, changed);
    }

    private void hslToRgb(boolean changed) {
        double l;
        double s = this.channels[SATURATION];
        // Zero saturation means grey, so all three channels equal the luminance.
        if (s == 0.0D) {
            this.channels[BLUE] = (this.channels[GREEN] = this.channels[RED] = this.channels[LUMINANCE]);
        } else {
            l = this.channels[LUMINANCE];
            // temp1 and temp2 are the upper and lower channel levels. Red, green and blue sample
            // the hue at +1/3, 0 and -1/3 of a turn. For hue 0, s=1, l=0.5 this gives temp1=1 and
            // temp2=0, which produces (1,0,0).
            double temp1 = l >= 0.5D ? l + s - l * s : l * (1.0D + s);
            double temp2 = 2.0D * l - temp1;
            double temp3 = this.channels[HUE] / 360.0D;

            this.channels[RED] = hueToRgb(temp3 + 0.3333333333333333D, temp2, temp1);
            this.channels[GREEN] = hueToRgb(temp3, temp2, temp1);
            this.channels[BLUE] = hueToRgb(temp3 - 0.3333333333333333D, temp2, temp1);
        }
        setCurrentGroup(0, changed);
    }

    /**
     * h is wrapped once into 0-1. The result ramps from l up to h2 below 1/6, holds h2 up to 1/2,
     * ramps back down until 2/3, and is l from there on.
     */
    private double hueToRgb(double h, double l, double h2) {
        if (h < 0.0D) {
            h += 1.0D;
        } else if (h > 1.0D) {
            h -= 1.0D;
        }
        return h >= 0.16666666666666666D ? h >= 0.5D ? h >= 0.6666666666666666D ? l : l + (h2 - l) * 6.0D * (0.6666666666666666D - h) : h2 : l + (h2 - l) * 6.0D * h;
    }

    /**
     * A hand-written enum. index is the slot in the channel array, and group is 0 for RGB, 1 for
     * HSL and -1 for alpha. min and max give the value range: 0-360 for hue and 0-1 for the rest.
     */
    public static final class Channel {
        public static final Channel RED = new Channel("RED", 0, 0);
        public static final Channel GREEN = new Channel("GREEN", 1, 0);
        public static final Channel BLUE = new Channel("BLUE", 2, 0);
        public static final Channel HUE = new Channel("HUE", 3, 1, 0.0D, 360.0D);
        public static final Channel SATURATION = new Channel("SATURATION", 4, 1);
        public static final Channel LUMINANCE = new Channel("LUMINANCE", 5, 1);
        public static final Channel ALPHA = new Channel("ALPHA", 6, -1);

        private final int group;

        private final double minValue;

        private final double maxValue;

        private static final Channel[] VALUES = {RED, GREEN, BLUE, HUE, SATURATION, LUMINANCE, ALPHA};
        String name;
        int index;

        /**
         * Returns a copy, so callers cannot alter the shared table.
         */
        public static final Channel[] values() {
            return VALUES.clone();
        }

        private Channel(String enumName, int ordinal, int group, double minValue, double maxValue) {
            this.name = enumName;
            this.index = ordinal;

            this.group = group;
            this.minValue = minValue;
            this.maxValue = maxValue;
        }

        private Channel(String enumName, int ordinal, int group) {
            this(enumName, ordinal, group, 0.0D, 1.0D);
        }


        public double getMinValue() {
            return this.minValue;
        }

        public double getMaxValue() {
            return this.maxValue;
        }

        int getGroup() {
            return this.group;
        }
    }
}
