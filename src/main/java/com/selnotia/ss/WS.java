/*
 * Defines an error type built on Y.QC, plus two static Y.SF.EType codes for an invalid sheet name
 * and an invalid code name. Both codes are tied to the class BG, which is loaded once and cached
 * in ssClass.
 */
package com.selnotia.ss;

// Referenced classes of package com.selnotia.ss:
//            BG

public class WS extends Y.QC
{

    public WS(Y.SF.EType etype)
    {
        super(etype);
    }

    public static final Y.SF.EType eInvalidSheetName;
    public static final Y.SF.EType eInvalidCodeName;
    static Class ssClass;

    static 
    {
        eInvalidSheetName = new Y.SF.EType(ssClass == null ? (ssClass = loadClass("com.selnotia.ss.BG")) : ssClass, 1073741859);
        eInvalidCodeName = new Y.SF.EType(ssClass == null ? (ssClass = loadClass("com.selnotia.ss.BG")) : ssClass, 1073741860);
    }
    /**
     * Resolves a class by name. A missing class is rethrown as NoClassDefFoundError with the
     * original exception as its cause, so the static initializer fails at once.
     */
    static Class loadClass(String s)
    {
        try
        {
            return Class.forName(s);
        }
        catch(ClassNotFoundException classnotfoundexception)
        {
            throw(NoClassDefFoundError)(new NoClassDefFoundError()).initCause(classnotfoundexception);
        }
    }
}
