/*
 * Runs transform lists on RGB colors and compares only the low 24 bits of the result, leaving out
 * alpha.
 */
package O;

import static org.junit.Assert.*;

import org.junit.Test;

public class ColorTransformTest {
    private static int rgb(int color, TransformModel model) {
        // setReadOnly is applied to the model before transform, and & 0xFFFFFF masks off the alpha
        // byte.
        return ((RGBColor) new RGBColor(color).transform(model.setReadOnly())).getRGBA() & 0xFFFFFF;
    }

    @Test
    public void luminanceModulationAndOffsetLightenInHsl() {
        // accent orange lightened by 60%: lumMod 40% then lumOff 60%
        assertEquals(0xFCD5B5, rgb(0xF79646, new TransformModel().add(V_2.LUMINANCE_MODULATION, 0.4D)
                .add(V_2.LUMINANCE_OFFSET, 0.6D)));
    }

    @Test
    public void shadeMixesWithBlackAndTintWithWhite() {
        // Halfway values round up: 255 × 0.5 = 127.5 gives 0x80 for shade, and for tint 128 + 127
        // × 0.5 = 191.5 gives 0xC0.
        assertEquals(0x804000, rgb(0xFF8000, new TransformModel().add(V_2.SHADE, 0.5D)));
        assertEquals(0xFFC080, rgb(0xFF8000, new TransformModel().add(V_2.TINT, 0.5D)));
    }

    @Test
    public void offsetsStayInRangeAndHueWraps() {
        // 128 + 0.9 × 255 is past 255, so red is expected to clamp at 0xFF.
        assertEquals(0xFF0000, rgb(0x800000, new TransformModel().add(V_2.RED_OFFSET, 0.9D)));
        // red turned by 240 degrees is blue
        assertEquals(0x0000FF, rgb(0xFF0000, new TransformModel().add(V_2.HUE_OFFSET, 240.0D)));
        assertEquals(0x00FFFF, rgb(0xFF0000, new TransformModel().add(V_2.COMPLEMENT)));
    }
}
