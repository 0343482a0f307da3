package N;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class UITest {
    @Test
    public void indexesMapToTheStandardPalette() {
        UI p = new UI();
        assertEquals(0x000000, p.getRGB(0));
        assertEquals(0xFF0000, p.getRGB(2));
        assertEquals(0x000000, p.getRGB(8));
        assertEquals(0xFF0000, p.getRGB(10));
        assertEquals(0x800000, p.getRGB(16));
        assertEquals(0xC0C0C0, p.getRGB(22));
        assertEquals(0x333333, p.getRGB(63));
        assertEquals(0xFF, p.getRed(10));
        assertEquals(0x99, p.getGreen(24));
    }

    @Test
    public void nearestIndexSearchesFromTheFirstIndexGiven() {
        UI p = new UI();
        // ARGB red as read from a file: the alpha byte is ignored.
        assertEquals(10, p.getNearestPaletteIndex(0xFFFF0000, 8));
        assertEquals(2, p.getNearestPaletteIndex(0xFF0000, 0));
        assertEquals(22, p.getNearestPaletteIndex(0xBFBFBF, 8));
        p.setRGB(40, 0xFF123456);
        assertEquals(0x123456, p.getRGB(40));
        assertEquals(40, p.getNearestPaletteIndex(0x123457, 8));
    }
}
