package N;

/**
 * Read view of a fill: auto, solid, pattern or transparent, with its colours.
 */
public interface OZ {
    boolean isAuto();

    boolean isSolid();

    boolean isPattern();

    boolean isTransparent();

    int getPattern();

    int getForegroundColor();

    int getBackgroundColor();

    /** Ready-made gradient fill XML, or null. */
    String getGradientString();
}
