package N;

import java.awt.SystemColor;

/**
 * Indexed colour palette. Indexes 0..7 are the eight basic colours, 8..63 the 56 workbook colours,
 * 64 the system foreground (window text) and 65 the system background (window). Colours are
 * kept as 0xRRGGBB.
 */
public class UI {
    private static final int[] DEFAULT_RGB = {
        0x000000, 0xFFFFFF, 0xFF0000, 0x00FF00, 0x0000FF, 0xFFFF00, 0xFF00FF, 0x00FFFF,
        0x000000, 0xFFFFFF, 0xFF0000, 0x00FF00, 0x0000FF, 0xFFFF00, 0xFF00FF, 0x00FFFF,
        0x800000, 0x008000, 0x000080, 0x808000, 0x800080, 0x008080, 0xC0C0C0, 0x808080,
        0x9999FF, 0x993366, 0xFFFFCC, 0xCCFFFF, 0x660066, 0xFF8080, 0x0066CC, 0xCCCCFF,
        0x000080, 0xFF00FF, 0xFFFF00, 0x00FFFF, 0x800080, 0x800000, 0x008080, 0x0000FF,
        0x00CCFF, 0xCCFFFF, 0xCCFFCC, 0xFFFF99, 0x99CCFF, 0xFF99CC, 0xCC99FF, 0xFFCC99,
        0x3366FF, 0x33CCCC, 0x99CC00, 0xFFCC00, 0xFF9900, 0xFF6600, 0x666699, 0x969696,
        0x003366, 0x339966, 0x003300, 0x333300, 0x993300, 0x993366, 0x333399, 0x333333,
        SystemColor.windowText.getRGB() & 0xFFFFFF, SystemColor.window.getRGB() & 0xFFFFFF };

    /** Number of entries that files and getNearestPaletteIndex may use (the system colours follow). */
    static final int PALETTE_SIZE = 64;

    private final int[] rgb = DEFAULT_RGB.clone();

    public int getRGB(int index) {
        return rgb[index];
    }

    /** The alpha byte of an ARGB value is dropped. */
    public void setRGB(int index, int color) {
        rgb[index] = color & 0xFFFFFF;
    }

    public int getRed(int index) {
        return rgb[index] >> 16 & 0xFF;
    }

    public int getGreen(int index) {
        return rgb[index] >> 8 & 0xFF;
    }

    public int getBlue(int index) {
        return rgb[index] & 0xFF;
    }

    /**
     * The palette entry from first to 63 whose colour lies nearest to color (sum of squared
     * component differences); on a tie the lower index wins, so an exact match is found first.
     */
    public int getNearestPaletteIndex(int color, int first) {
        int r = color >> 16 & 0xFF, g = color >> 8 & 0xFF, b = color & 0xFF;
        int best = first;
        int bestDist = Integer.MAX_VALUE;
        for (int i = first; i < PALETTE_SIZE; i++) {
            int dr = getRed(i) - r, dg = getGreen(i) - g, db = getBlue(i) - b;
            int dist = dr * dr + dg * dg + db * db;
            if (dist < bestDist) {
                bestDist = dist;
                best = i;
            }
        }
        return best;
    }
}
