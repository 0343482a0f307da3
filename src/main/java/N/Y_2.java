package N;

/**
 * Font part of a format (BI); see A_2 for defined and used.
 */
public interface Y_2 {
    boolean isDefined();

    boolean isUsed();

    void setAllDefined(boolean defined);

    void setAllUsed(boolean used);

    void setBold(boolean bold);

    void setItalic(boolean italic);

    void setSizeTwips(int twips);

    /** color is an RGB value. */
    void setColor(int color);

    /** Turns colours held as RGB values into indexes of palette. */
    void values2Indexes(UI palette);
}
