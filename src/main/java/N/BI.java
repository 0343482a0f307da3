package N;

/**
 * A format made of parts: alignment, fill and font here, more in subclasses, plus a value
 * (number) format. Properties are addressed by id: I maps an id to its property and Z to the part
 * that holds it; subclasses handle their ids and pass the rest up.
 */
public abstract class BI extends Y.BJ implements CI_2 {
    private Y.JS valueFormat;

    protected BI() {
    }

    public abstract A_2 getAlignFormat();

    protected abstract R_2 getFillFormat();

    protected abstract Y_2 getFontFormat();

    public abstract UI getPalette();

    public Y.JS getValueFormatObject() {
        return valueFormat;
    }

    public void setValueFormat(Y.JS format) {
        valueFormat = format;
    }

    public short getPattern() {
        return getFillFormat().getPattern();
    }

    public boolean isAnythingDefined() {
        return getAlignFormat().isDefined() || getFillFormat().isDefined() || getFontFormat().isDefined();
    }

    public boolean isAnythingUsed() {
        return getAlignFormat().isUsed() || getFillFormat().isUsed() || getFontFormat().isUsed();
    }

    public void setAllDefined(boolean defined) {
        getAlignFormat().setAllDefined(defined);
        getFillFormat().setAllDefined(defined);
        getFontFormat().setAllDefined(defined);
    }

    public void setAllUsed(boolean used) {
        getAlignFormat().setAllUsed(used);
        getFillFormat().setAllUsed(used);
        getFontFormat().setAllUsed(used);
    }

    /** Colours given as RGB values become indexes of the format's palette. */
    public void values2Indexes() {
        UI palette = getPalette();
        getFillFormat().values2Indexes(palette);
        getFontFormat().values2Indexes(palette);
    }

    protected void throwBadArgument() throws Y.SF {
        throw new Y.MC();
    }

    /** The property with the given id; ids that no subclass knows are bad arguments here. */
    protected Y.LZ.EProperty I(short id) throws Y.MC {
        throw new Y.MC();
    }

    /** The part that holds the property with the given id; null for ids that no subclass knows. */
    protected Y.MZ Z(short id) {
        return null;
    }
}
