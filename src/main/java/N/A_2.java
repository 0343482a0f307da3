package N;

/**
 * Alignment part of a format (BI). Defined: a property was set on it; used: it takes part when
 * the format is applied.
 */
public interface A_2 {
    boolean isDefined();

    boolean isUsed();

    void setAllDefined(boolean defined);

    void setAllUsed(boolean used);
}
