package com.selnotia.ss;

import core.CopyInfo;
import core.Copyable;
import core.CopyableObject;

/**
 * An ObjectList containing the Format objects used by the cells in
 * a book.
 */
public class FormatList extends core.ObjectList {
    /**
     * Holds the same array handed to setObjects, typed as Format[], so getFormat and getFormatAt
     * can index it directly. It is only valid once setObjects has run.
     */
    Format[] formats; // cached here to avoid constant casting
    Format scratch = new Format();
    BookImpl owner;

    protected Copyable newCopy (CopyInfo p) {
        BookCopyInfo pp = (BookCopyInfo)p;
        // the copy moves to the destination book when undoing or copying
        // between books out of this list's owner
        BookImpl newOwner =
            (pp.isUndo() || pp.isCopyBetweenBooks()) && owner == pp.getSrcBook() ?
            pp.getDstBook() : owner;
        return new FormatList (newOwner);
    }

    /**
     * On undo, scratch is re-pointed at this list's entry at the index the source's scratch held,
     * so slot 15 stays the scratch object. The bounds check skips this when the source scratch is
     * not found (-1) or its index lies past this list's size.
     */
    protected void afterCopy (CopyableObject src, CopyInfo p, boolean undo) {
        super.afterCopy (src, p, undo);
        if(undo) {
            FormatList srcCopy = (FormatList)src;
            int ndx = srcCopy.find(srcCopy.scratch);
            if (ndx >= 0 && ndx < getSize())
                scratch = (Format)getObject(ndx);
        }
    }

    FormatList (BookImpl owner) {
        super (Format.class);
        this.owner = owner;
    }

    protected void setObjects (Object[] o) {
        super.setObjects (o);
        formats = (Format[])o;
    }

    final Format getScratch () {
        return scratch;
    }

    public void setFormat (int ndx, Format src) {
        setFormat (ndx, src, owner.getNullCopyInfo());
    }

    public void setFormat (int ndx, Format src, CopyInfo p) {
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
                scratch.copy ((CopyableObject)obj, owner.getNullCopyInfo());
                obj = scratch;
            }
            catch (Throwable ignore) {
            }
        }
        return super.add(obj);
    }

    final Format getFormat(int ndx) {
        return formats[ndx];
    }
    final Format getFormatAt (int ndx) {
        // An index with bit 0x8000 set maps to entry 0. For example, 0x8003 returns formats[0] and
        // 0x0003 returns formats[3].
        return formats[(ndx & 0x8000) == 0 ? ndx : 0];
    }

    // returns the format with the merge flag set as asked, caching the variant
    final Format getMergedFormat (Format format, boolean MC) {
        if(format.m_bMergeCells == MC)
            return format;
        Format mergeFormat = format.mergeVariant;
        if(mergeFormat == null) {
            Format copy = (Format)format.clone (owner.getNullCopyInfo());
            copy.m_bMergeCells = MC;
            // The variant is cached on the source format, so later calls return the same object
            // until compact clears it.
            mergeFormat = format.mergeVariant = (Format)makeNew (copy);
        }
        return mergeFormat;
    }

    // returns an unlocked variant of the format, caching it
    final Format getUnlockedFormat (Format format) {
        if(!format.m_bLocked)
            return format;
        Format unlockFormat = format.unlockedVariant;
        if(unlockFormat == null) {
            Format copy = (Format)format.clone (owner.getNullCopyInfo());
            copy.m_bLocked = false;
            unlockFormat = format.unlockedVariant = (Format)makeNew (copy);
        }
        return unlockFormat;
    }

    public void compact (int kill) {
        super.compact (kill);
        // After compaction every cached merge and unlocked variant is dropped, so getMergedFormat
        // and getUnlockedFormat rebuild them through makeNew.
        for(int i = getSize(); i-- > 0; ) {
            Format format = formats[i];
            format.unlockedVariant = null;
            format.mergeVariant = null;
        }
    }
}
