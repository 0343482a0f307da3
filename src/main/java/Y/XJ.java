/*
 * Declares an abstract converter between byte arrays and R_2 cursors under a code page, where
 * subclasses supply the two abstract continue methods. The other overloads forward to them with
 * default substitutes: byte 63 ('?') when encoding and U+FFFD when decoding. The state field
 * carries over between continue calls. forCodePage builds instances through the shared class group
 * created once when the class loads.
 */
package Y;

public abstract class XJ
{

    
    private static CB.ClassGroup classGroup;
    private static Class textConverterClass;
    /**
     * Carried between continue calls; the constructor and toUnicode set it to 0.
     */
    protected int state;
    protected byte pendingBytes[];

    public XJ()
    {
        state = 0;
        pendingBytes = new byte[3];
    }

    public abstract boolean isSupportedCodePage(short codePage);

    public abstract void setCodePage(short codePage);

    public int fromUnicode(byte bytes[], R_2 stringCursor, int i, int j, byte substitute)
    {
        return continueFromUnicode(bytes, stringCursor, i, j, substitute);
    }

    public abstract int continueFromUnicode(byte bytes[], R_2 stringCursor, int i, int j, byte substitute);

    public abstract R_2 continueToUnicode(R_2 stringCursor, byte bytes[], int i, int j, char substitute);

    public int fromUnicode(byte bytes[], R_2 stringCursor, int i, int j)
    {
        return fromUnicode(bytes, stringCursor, i, j, (byte)63);
    }

    public int continueFromUnicode(byte bytes[], R_2 stringCursor, int i, int j)
    {
        return continueFromUnicode(bytes, stringCursor, i, j, (byte)63);
    }

    public R_2 toUnicode(R_2 stringCursor, byte bytes[], int i, int j)
    {
        // Resetting before delegating makes each toUnicode call start afresh, whereas
        // continueToUnicode keeps whatever state the previous call left.
        state = 0;
        return continueToUnicode(stringCursor, bytes, i, j, '\uFFFD');
    }

    public R_2 continueToUnicode(R_2 stringCursor, byte bytes[], int i, int j)
    {
        return continueToUnicode(stringCursor, bytes, i, j, '\uFFFD');
    }

    // Falls back to a code page 1252 converter when no localized converter can be created.
    static XJ forCodePage(short codePage)
    {
        try
        {
            // Looks up the XJ class once and caches it in textConverterClass; an Exception from
            // instance creation or setCodePage drops through to the fallback.
            XJ converter = (XJ)classGroup.createLocalizedInstance(textConverterClass != null ? textConverterClass : (textConverterClass = classForName("Y.XJ")), codePage);
            converter.setCodePage(codePage);
            return converter;
        }
        catch(Exception exception) { }
        YJ win = new YJ();
        win.setCodePage((short)1252);
        return win;
    }

    static Class classForName(String s)
    {
        try
        {
            return Class.forName(s);
        }
        catch(ClassNotFoundException classnotfoundexception)
        {
            // Rethrows the checked exception as an unchecked error with the original as its cause,
            // so callers need no throws clause.
            throw (NoClassDefFoundError)(new NoClassDefFoundError()).initCause(classnotfoundexception);
        }
    }

    static 
    {
        // Built once at class load, so classGroup is set before forCodePage can run.
        classGroup = new CB.ClassGroup(false, true, true, false);
    }
}
