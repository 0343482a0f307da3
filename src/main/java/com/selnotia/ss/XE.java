/*
 * Holds a workbook's file settings: code page, encryption, file type, read-only flags, and the
 * open, modify, read-only and save passwords. The copy constructor can either keep or drop all
 * password and protection state. testSavePassword checks a candidate against the stored
 * save-password hash.
 */
package com.selnotia.ss;

// Referenced classes of package com.selnotia.ss:
//            TI, Constants, VD

public class XE
    implements Constants
{

    /**
     * A new file starts with file type 18, no save hash and an AUTO encryption password;
     * openPassword, modifyPassword and readOnlyPassword stay at Java's null default.
     */
    XE(TI ti)
    {
        book = ti;
        codePage = 0;
        encryption = 0;
        fileType = 18;
        readOnly = false;
        recommendReadOnly = false;
        savePasswordHash = 0;
        savePasswordUser = null;
        encryptPassword = VD.AUTO;
    }

    /**
     * When flag is true, only code page, encryption, file type and readOnly carry over; every
     * password, the save hash and user, and recommendReadOnly are reset to new-file defaults.
     */
    XE(XE xe, boolean flag)
    {
        book = xe.book;
        codePage = xe.codePage;
        encryption = xe.encryption;
        fileType = xe.fileType;
        readOnly = xe.readOnly;
        if(flag)
        {
            openPassword = null;
            recommendReadOnly = false;
            savePasswordHash = 0;
            savePasswordUser = null;
            readOnlyPassword = null;
            modifyPassword = null;
            encryptPassword = VD.AUTO;
        } else
        {
            openPassword = xe.openPassword;
            recommendReadOnly = xe.recommendReadOnly;
            savePasswordHash = xe.savePasswordHash;
            savePasswordUser = xe.savePasswordUser;
            modifyPassword = xe.modifyPassword;
            readOnlyPassword = xe.readOnlyPassword;
            encryptPassword = xe.encryptPassword;
        }
    }

    public final int getCodePage()
    {
        return codePage;
    }

    public final short getEncryption()
    {
        return encryption;
    }

    public short getFileType()
    {
        return fileType;
    }

    public String getOpenPassword()
    {
        return openPassword;
    }

    public String getSavePasswordUser()
    {
        return savePasswordUser;
    }

    /**
     * A zero hash means no save password is set, so any input passes. Otherwise the string is
     * converted with the book group's text converter into a buffer sized two bytes per character.
     * That buffer and the converter's result go to TF.encryptPassword, and the short it returns
     * must equal savePasswordHash.
     */
    public boolean testSavePassword(String s)
    {
        if(savePasswordHash == 0)
        {
            return true;
        } else
        {
            Y.XJ xj = Y.CB.getTextConverter(book.getGroup());
            Y.R_2 r_2 = new Y.R_2(s);
            byte abyte0[] = new byte[s.length() * 2];
            return com.selnotia.ss.TF.encryptPassword(abyte0, xj.fromUnicode(abyte0, r_2, 0, r_2.m_nLength), true) == savePasswordHash;
        }
    }

    TI book;
    int codePage;
    short encryption;
    short fileType;
    boolean readOnly;
    String openPassword;
    boolean recommendReadOnly;
    short savePasswordHash;
    String savePasswordUser;
    String modifyPassword;
    String readOnlyPassword;
    VD encryptPassword;
}
