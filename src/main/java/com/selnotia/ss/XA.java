/*
 * Holds the protection settings of a drawing shape: hidden, locked and text-locked. Each setting
 * has a flag that records whether it is defined. Whether the shape has a client textbox decides
 * which settings may be set: hidden only without one, text-lock only with one. get, put and add
 * move these values to, from or across shapes, and each does nothing while the sheet protection
 * reports itself protected.
 */
package com.selnotia.ss;

// Referenced classes of package com.selnotia.ss:
//            QG, WA, OH

public class XA extends Y.MZ
    implements WA
{

    protected XA(XA xa, Y.SI si)
    {
        super(xa, si);
    }

    public XA(N.CI_2 ci_2, boolean flag)
    {
        super(ci_2);
        hasClientTextbox = flag;
    }

    public void init()
    {
        super.init();
    }

    public Y.KB newInstance(Y.SI si)
    {
        return new XA(this, si);
    }

    public boolean isHidden()
    {
        return hidden;
    }

    public boolean isLocked()
    {
        return locked;
    }

    public boolean isLockText()
    {
        return lockText;
    }

    /**
     * Shapes with a client textbox reject this with Y.MC; otherwise the value is stored and marked
     * as defined.
     */
    public void setHidden(boolean flag)
        throws Y.MC
    {
        if(hasClientTextbox)
        {
            throw new Y.MC();
        } else
        {
            hidden = flag;
            setDefineProp(com.selnotia.ss.WA.eHidden, true);
            return;
        }
    }

    public void setLocked(boolean flag)
    {
        locked = flag;
        setDefineProp(com.selnotia.ss.WA.eLocked, true);
    }

    /**
     * This is the reverse of setHidden: only shapes with a client textbox accept it, and the rest
     * throw Y.MC.
     */
    public void setLockText(boolean flag)
        throws Y.MC
    {
        if(!hasClientTextbox)
        {
            throw new Y.MC();
        } else
        {
            lockText = flag;
            setDefineProp(com.selnotia.ss.WA.eLockText, true);
            return;
        }
    }

    public String toString()
    {
        return super.toString();
    }

    /**
     * Accepts only WA property kinds; any other kind throws Y.MC.
     */
    public void validateProperty(Y.LZ.EProperty eproperty)
        throws Y.MC
    {
        if(!(eproperty instanceof com.selnotia.ss.WA.EProperty))
        {
            throw new Y.MC();
        } else
        {
            return;
        }
    }

    com.selnotia.ss.OH getSheetProtection()
    {
        return getProtectionData().I;
    }

    /**
     * The inherited A field must hold a QG, because it is cast to one here.
     */
    com.selnotia.ss.QG getProtectionData()
    {
        return (com.selnotia.ss.QG)A;
    }

    boolean isProtected()
    {
        return getSheetProtection().isProtected();
    }

    /**
     * Writes only the defined values onto the shape, and the text lock only when the shape has a
     * client textbox.
     */
    public void get(J.DB db)
    {
        if(!isProtected())
        {
            if(isDefineProp(com.selnotia.ss.WA.eLocked))
            {
                db.m_cd.C = locked;
            }
            if(isDefineProp(com.selnotia.ss.WA.eLockText) && db.hasClientTextbox())
            {
                db.m_ct.Z = lockText;
            }
        }
    }

    /**
     * Reads the shape's values and marks them defined, so a later get writes them back.
     */
    public void put(J.DB db)
    {
        if(!isProtected())
        {
            setDefineProp(com.selnotia.ss.WA.eLocked, true);
            locked = db.m_cd.C;
            if(db.hasClientTextbox())
            {
                setDefineProp(com.selnotia.ss.WA.eLockText, true);
                lockText = db.m_ct.Z;
            }
        }
    }

    /**
     * Merges another shape into the current state: a defined value stays defined only if the shape
     * agrees. For example, if locked is true and defined and the shape's value is false, eLocked
     * becomes undefined, which marks a mixed selection.
     */
    public void add(J.DB db)
    {
        if(!isProtected())
        {
            if(isDefineProp(com.selnotia.ss.WA.eLocked))
            {
                setDefineProp(com.selnotia.ss.WA.eLocked, locked == db.m_cd.C);
            }
            if(db.hasClientTextbox() && isDefineProp(com.selnotia.ss.WA.eLockText))
            {
                setDefineProp(com.selnotia.ss.WA.eLockText, lockText == db.m_ct.Z);
            }
        }
    }

    public void copy(Y.X_2 x_2, Y.SI si)
    {
        XA xa = (XA)x_2;
        hidden = xa.hidden;
        locked = xa.locked;
        lockText = xa.lockText;
        hasClientTextbox = xa.hasClientTextbox;
        super.copy(x_2, si);
    }

    /**
     * The result is only 0 for equal and 1 for any difference, never an ordering, and the
     * superclass comparison takes precedence.
     */
    public int compare(Y.X_2 x_2, Y.SI si)
    {
        int i = super.compare(x_2, si);
        if(i != 0)
        {
            return i;
        }
        XA xa = (XA)x_2;
        return locked != xa.locked || hidden != xa.hidden || lockText != xa.lockText || hasClientTextbox != xa.hasClientTextbox ? 1 : 0;
    }

    private boolean hidden;
    private boolean locked;
    private boolean lockText;
    private boolean hasClientTextbox;
}
