package N;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class UITest {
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
