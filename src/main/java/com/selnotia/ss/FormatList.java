package com.selnotia.ss;

import Y.SI;
import Y.KB;
import Y.X_2;

/**
 * An ObjectList containing the Format objects used by the cells in
 * a book.
 */
public class FormatList extends ObjectList {
    /**
     * Holds the same array handed to setObjects, typed as Format[], so getFormat and getFormatAt
     * can index it directly. It is only valid once setObjects has run.
     */
    ZS[] formats; // cached here to avoid constant casting
    ZS scratch = new ZS();
    TI owner;

    protected KB newCopy (SI p) {
        SD pp = (SD)p;
        // the copy moves to the destination book when undoing or copying
        // between books out of this list's owner
        TI newOwner =
            (pp.isUndo() || pp.isCopyBetweenBooks()) && owner == pp.getSrcBook() ?
            pp.getDstBook() : owner;
        return new FormatList (newOwner);
    }

    /**
     * On undo, scratch is re-pointed at this list's entry at the index the source's scratch held,
     * so slot 15 stays the scratch object. The bounds check skips this when the source scratch is
     * not found (-1) or its index lies past this list's size.
     */
    protected void afterCopy (X_2 src, SI p, boolean undo) {
        super.afterCopy (src, p, undo);
        if(undo) {
            FormatList srcCopy = (FormatList)src;
            int ndx = srcCopy.find(srcCopy.scratch);
            if (ndx >= 0 && ndx < getSize())
                scratch = (ZS)getObject(ndx);
        }
    }

    FormatList (TI owner) {
        super (ZS.class);
        this.owner = owner;
    }

    protected void setObjects (Object[] o) {
        super.setObjects (o);
        formats = (ZS[])o;
    }

    final ZS getScratch () {
        return scratch;
    }

    public void setFormat (int ndx, ZS src) {
        setFormat (ndx, src, owner.getNullCopyInfo());
    }

    public void setFormat (int ndx, ZS src, SI p) {
        // slot 15 always holds the scratch format
        if(ndx == 0xf) {
            try {
                // The contents of src go into the existing scratch object, which is then stored,
                // so slot 15 keeps the same object. If the copy throws, src itself is stored
                // instead.
                scratch.copy (src, p);
                src = scratch;
            }
            catch(Throwable ignore) {
            }
        }
        super.setObject (ndx, src);
    }

    public int add (Object obj) {
        // With exactly 15 entries the new one lands at index 15, so it goes through scratch just
        // as setFormat does for that slot.
        if(getSize() == 0xf) {
            try {
                scratch.copy ((X_2)obj, owner.getNullCopyInfo());
                obj = scratch;
            }
            catch (Throwable ignore) {
            }
        }
        return super.add(obj);
    }

    final ZS getFormat(int ndx) {
        return formats[ndx];
    }
    final ZS getFormatAt (int ndx) {
        // An index with bit 0x8000 set maps to entry 0. For example, 0x8003 returns formats[0] and
        // 0x0003 returns formats[3].
        return formats[(ndx & 0x8000) == 0 ? ndx : 0];
    }

    // returns the format with the merge flag set as asked, caching the variant
    final ZS getMergedFormat (ZS format, boolean MC) {
        if(format.m_bMergeCells == MC)
            return format;
        ZS mergeFormat = format.mergeVariant;
        if(mergeFormat == null) {
            ZS copy = (ZS)format.clone (owner.getNullCopyInfo());
            copy.m_bMergeCells = MC;
            // The variant is cached on the source format, so later calls return the same object
            // until compact clears it.
            mergeFormat = format.mergeVariant = (ZS)makeNew (copy);
        }
        return mergeFormat;
    }

    // returns an unlocked variant of the format, caching it
    final ZS getUnlockedFormat (ZS format) {
        if(!format.m_bLocked)
            return format;
        ZS unlockFormat = format.unlockedVariant;
        if(unlockFormat == null) {
            ZS copy = (ZS)format.clone (owner.getNullCopyInfo());
            copy.m_bLocked = false;
            unlockFormat = format.unlockedVariant = (ZS)makeNew (copy);
        }
        return unlockFormat;
    }

    public void compact (int kill) {
        super.compact (kill);
        // After compaction every cached merge and unlocked variant is dropped, so getMergedFormat
        // and getUnlockedFormat rebuild them through makeNew.
        for(int i = getSize(); i-- > 0; ) {
            ZS format = formats[i];
            format.unlockedVariant = null;
            format.mergeVariant = null;
        }
    }
}
