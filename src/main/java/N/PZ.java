package N;

/**
 * Read view of a line (pen): auto or transparent, colour, dash style and width in EMUs.
 */
public interface PZ {
    boolean isAuto();

    boolean isTransparent();

    int getColor();

    int getStyle();

    int getWidthEMUs();
}
