package N;

/**
 * Fill part of a format (BI); see A_2 for defined and used.
 */
public interface R_2 {
    boolean isDefined();

    boolean isUsed();

    void setAllDefined(boolean defined);

    void setAllUsed(boolean used);

    short getPattern();

    /** Turns colours held as RGB values into indexes of palette. */
    void values2Indexes(UI palette);
}
