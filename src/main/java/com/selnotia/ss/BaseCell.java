/*
 * Holds one spreadsheet cell's value, format and a 16-bit set of state flags on top of DS, and
 * copies that state between sheets, books and undo sessions. m_nBits packs formula, shared,
 * matrix, busy, circular, attention, hyperlink and rich-text bits plus a two-bit formula cell
 * list, and most methods here test or update single bits of it. Text runs either live in an NI
 * text buffer, when FLAG_RICHTEXT is set, or collapse to the cell's font. The font is changed by
 * cloning the format and passing it to the sheet's book. copy takes a wholesale copy for undo
 * sessions and a filtered copy, bracketed by startCellCopy and endCellCopy, for other sessions.
 */
package com.selnotia.ss;

import java.util.Arrays;
import Y.DS;
import Y.SI;
import Y.X_2;
import Y.KB;
import Y.R_2;
import Y.JS;
import N.NI;
import N.T_2;
import N.PI;

public class BaseCell extends DS
{
    /**
     * A cell that implements basic functionality for the spreadsheet model.
     */
    public BaseCell( OH sheet, ZS format )
    {
        this.m_sheet = sheet;
        this.m_format = format;
        // Character.MAX_VALUE (0xFFFF) marks the checked change count as unset.
        m_iLastChangeCountChecked = Character.MAX_VALUE;
    }

    protected BaseCell( BaseCell other, SI siDst )
    {
        super( other, siDst );
        this.m_sheet = (OH)Y.JC.getDstCopy(other.m_sheet, siDst);
        // Only that sentinel is carried over; a source with any other checked count leaves this
        // copy at the char default of 0.
        if( other.m_iLastChangeCountChecked == Character.MAX_VALUE )
            this.m_iLastChangeCountChecked = other.m_iLastChangeCountChecked;
    }

    public void clearValue()
    {
        m_text = null;
        m_eType = 0;
        m_nNumber = 0;
        // 0xf7ff clears only FLAG_RICHTEXT, so getTextRuns and setUsed no longer read m_text as an
        // NI buffer.
        m_nBits &= 0xf7ff;
    }

    public final int getFormulaCellList()
    {
        // The low two bits of m_nBits hold the formula cell list, giving a range of 0–3.
        return m_nBits&0x3;
    }

    public final void setFormulaCellList( int FormulaCellList )
    {
        // The low two bits are cleared and the argument is ORed in unmasked, so callers pass 0–3
        // to leave the flag bits above untouched.
        m_nBits = (short)((m_nBits&0xfffc) | (FormulaCellList));
    }
    public final int getLastChangeCount()
    {
        return  m_iLastChangeCount;
    }
    public final void setLastChangeCount( int LastChangeCount )
    {
        // The char cast keeps the low 16 bits, so 65537 is stored and read back as 1.
        m_iLastChangeCount = (char)LastChangeCount;
    }
    public final int getLastChangeCountChecked()
    {
        return  m_iLastChangeCountChecked;
    }
    public final void setLastChangeCountChecked( int LastChangeCountChecked )
    {
        m_iLastChangeCountChecked = (char)LastChangeCountChecked;
    }
    public void setUsed()
    {
        m_format.setUsed();
        // With rich text, each font in the runs is also marked used, walking from the last index
        // down to 0.
        if( (m_nBits&FLAG_RICHTEXT)!=0 )
        {
            PI tr = ((NI)m_text).getTextRuns();
            if( tr!=null )
            {
                for( int i=tr.getNumFonts(); i-- > 0; )
                    tr.getFont(i).setUsed();
            }
        }
    }

    @Override
    public KB newInstance(SI newSession)
    {//always create BaseCell type
        // Undo sessions get a full copy of this cell; any other session must be an SD and gets an
        // empty cell on its destination sheet with a null format.
        if (newSession != null && newSession.isUndo())
        {
            return new BaseCell(this, newSession);
        }
        else
        {
            return new BaseCell(((SD)newSession).getDstSheet(), null);
        } 
    }

    @Override
    public void copy(X_2 src, SI siDst)
    {
        if (siDst != null && siDst.isUndo())
        {
            final BaseCell bc = (BaseCell)src;
            // Undo copies take every flag bit as is, including busy, circular and rich text,
            // unlike copyCellState, which filters them.
            m_nBits = bc.m_nBits;
            super.copy(src, siDst);
            // The format is mapped into the destination session rather than shared with the
            // source.
            m_format = (ZS)Y.JC.getDstCopy(bc.m_format, siDst);
            if (siDst != null && siDst.isUndoRollback())
            {//after a rollback, the LastChangeCount is reset
                setLastChangeCount(m_sheet.m_book.m_relatedBooks.getNewChangeCount());
            }
        }
        else
        {
            copyWithSession((BaseCell)src, siDst);
        }
    }

    private void copyWithSession(BaseCell other,SI siDst)
    {
        final SD infoDst = (SD) siDst;
        if( infoDst!=null )
        {
            // The session is told about this target and source pair before the state copy and told
            // again when it ends; with no session the state is copied without this bracket.
            infoDst.startCellCopy(this,other);
            copyCellState(other, infoDst);
            infoDst.endCellCopy();
        }
        else
            copyCellState(other, infoDst);
    }

    protected void copyCellState(BaseCell other, SD infoDst)
    {
        super.copy(other);
        // Only the formula bit 0x2000, bit 0x1000 and the matrix bit 0x80 survive, so busy,
        // circular, shared, attention, rich text and the cell list start cleared. Example: source
        // bits 0xA981 become 0x2080. The hyperlink bit is restored in copyFormatAndRuns.
        m_nBits = (short)(other.m_nBits&0x3080);
        if( infoDst != null && infoDst.isUndoRollback() )
            setLastChangeCount(m_sheet.m_book.m_relatedBooks.getNewChangeCount());
        copyFormatAndRuns(other, infoDst);
    }
    
    private void copyFormatAndRuns(BaseCell other, SD infoDst)
    {
        // Copies between books or for undo clone the format and runs into the destination; other
        // copies share the source's format and the same runs object.
        if( infoDst != null && (infoDst.isCopyBetweenBooks() || infoDst.isUndo())) //use clone mechanism
        {
            m_format = (ZS)other.getFormat().getDstCopy(infoDst);
            // m_nBits has just lost FLAG_RICHTEXT in copyCellState, so this test follows the
            // source's rich-text bit.
            if (((m_nBits|other.m_nBits)&FLAG_RICHTEXT) != 0)
            {
                // With this cell's rich bit clear, clearing the runs leaves m_text untouched; the
                // cloned runs are then applied through setTextRuns.
                setTextRuns(null);
                PI fonts = other.getTextRuns();
                if (fonts != null)
                {
                    copyTextRuns(fonts, infoDst);
                }
            }
        }
        else
        {
            m_format = other.m_format;
        	if (((m_nBits|other.m_nBits)&FLAG_RICHTEXT) != 0)
        	{
            	setTextRuns(other.getTextRuns());
        	}
        }
        // Restores the followed-hyperlink bit that the 0x3080 mask in copyCellState dropped.
        setHyperlinkFollowed((other.m_nBits&FLAG_HYPERLINK_FOLLOWED) != 0);
    }
	
    public void copyTextRuns(PI other, SD infoDst)
    {
        // The clone goes through setTextRuns, so a single run becomes the cell font and several
        // runs make the text rich.
        setTextRuns((PI)other.clone(infoDst));
    }

    public void copyValue( DS other )
    {
        super.copy( other );
        // The copied text is plain, null or still owned by the source, so it is never treated
        // as this cell's rich text.
        m_nBits &= 0xf7ff;
    }

    public int getCol() {
        // A base cell stores no position, so column and row report -1 and setRC ignores its
        // arguments.
        return -1;
    }
    
    public void getExcelValue( byte[] buff, int offset )
    {
        if( isNumber() )
            getBytesFromDouble( buff, offset );
        else
        {
            // Non-numbers take eight bytes: a type tag in byte 0 (text and other types 0, logical
            // 1, error 2), the value in byte 2, zeros elsewhere and 0xFF in bytes 6 and 7. TRUE
            // gives 01 00 01 00 00 00 FF FF. The buffer must hold offset+8 bytes.
            Arrays.fill( buff, offset, offset+6, (byte)0 );
            buff[offset+7] = (byte)0xff;
            buff[offset+6] = (byte)0xff;
            if( isText() )
                ;//nothing more to write for text
            else if( isLogical() )
            {
                buff[offset] = 1;
                buff[offset+2] = (byte)(m_nNumber == 0.0 ? 0 : 1);
            }
            else if( isError() )
            {
                buff[offset] = 2;
                buff[offset+2] = (byte)getExcelError();
            }
        }
    }

    public final ZS getFormat()
    {
        return m_format;
    }

    public QZ getFormula()
    {
        return null;
    }

    public int getRow() {
        return -1;
    }

    public final JS getValueFormat()
    {
        return m_format.m_valueFormat;
    }

    public final boolean isLogicalShownAsNumeric()
    {
        // Reads a sheet-wide flag, so every cell on the sheet gives the same answer.
        return m_sheet.m_bLotusEvaluation;
    }

    public boolean hasSubtotal()
    {
        return false;
    }

    public boolean isAlwaysCalc()
    {
        return false;
    }

    public boolean isArrayFormula()
    {
      return false;
    }

    public final boolean isBusy()
    {
        return (m_nBits&(short)0x8000) != 0;
    }

    public final boolean isBusyOrCircular()
    {
        // True when either the busy bit 0x8000 or the circular bit 0x4000 is set.
        return (m_nBits&(short)0xC000) != 0;
    }

    public final boolean isCircular()
    {
      return (m_nBits&(short)0x4000) != 0;
    }

    public final boolean isFormula()
    {
      return (m_nBits&(short)0x2000) != 0;
    }
    
    public final boolean isHyperlinkFollowed()
    {
        return (m_nBits&(short)0x400) != 0;
    }
    
    public final boolean isMatrix()
    {
      return (m_nBits&(short)0x80) != 0;
    }
    public final boolean isExtendedCell()
    {
      // A cell is extended when it carries the formula bit or the matrix bit; Factory.isCopyable
      // refuses such cells.
      return (m_nBits&(short)(BaseCell.FLAG_FORMULA|0x80)) != 0;
    }
    public final boolean isNonMacroFormula()
    {
      // Needs the formula bit 0x2000 with bit 0x1000 clear: 0x2000 passes and 0x3000 does not.
      return (m_nBits&0x3000) == 0x2000;
    }

    public final boolean isSharedFormula()
    {
      return (m_nBits&BaseCell.FLAG_SHARED) != 0;
    }

    public final boolean isUnsharedFormula()
    {
      // Formula bit set and shared bit clear; a shared formula with bits 0x2100 gives false.
      return (m_nBits&(BaseCell.FLAG_FORMULA|BaseCell.FLAG_SHARED)) == BaseCell.FLAG_FORMULA;
    }

    public final boolean needsAttention()
    {
      return (m_nBits & BaseCell.FLAG_ATTENTION) != 0;
    }

    public final void resetBusy()
    {
      m_nBits &= (short)0x7fff;
    }
    
    public final void resetBusyAndCircular() 
    {
      // 0x3fff clears busy and circular together and leaves every other bit.
      m_nBits &= (short)0x3fff;
    }
    
    public final void setBusy() {
    	m_nBits |= 0x8000;
    }
    
    public final void setCircular() 
    {
      m_nBits |= (short)0x4000;
    }
    
    public void setFormula( QZ formula )
    {
    }

    public final void setHyperlinkFollowed( boolean val )
    {
    	if (val)
    	{
    		m_nBits|=FLAG_HYPERLINK_FOLLOWED;
    	}
    	else
    	{
    		// XOR then AND clears only this bit whatever its state: bits 0x0600 become 0x0600 &
    		// 0x0200 = 0x0200, and bits 0x0200 stay 0x0200 because the XOR sets a bit that m_nBits
    		// lacks.
    		m_nBits &= (short)(m_nBits^FLAG_HYPERLINK_FOLLOWED);
    	}
    }
    
    public final void setNeedsAttention( boolean val )
    {
        if( val )
            m_nBits |= BaseCell.FLAG_ATTENTION;
        else
            m_nBits &= (short)(m_nBits^BaseCell.FLAG_ATTENTION);
    }
    
    public void setRC( int row, int col )
    {
    }

    public final void setSharedFormula() 
    {
      m_nBits |= BaseCell.FLAG_SHARED;
    }

    public void visitFormula( boolean recursive, boolean unshare )
    {
        // Unsharing clears FLAG_SHARED; the base cell does nothing else, whatever recursive holds.
        if( unshare )
            m_nBits &= (short)0xfeff;//formula is no longer shared
    }
    
    public void setMFCharBuffer( NI CharBuffer )
    {
        m_text = CharBuffer;
        // FLAG_RICHTEXT makes getTextRuns and setUsed treat m_text as an NI.
        m_eType = 2;
        m_nBits |= FLAG_RICHTEXT;
    }

    public void setTextRuns( PI textRuns )
    {
        if( textRuns!=null && textRuns.getNumFonts()>1 )
        {
            // An existing rich buffer takes the runs in place; otherwise the current characters
            // are wrapped in a new NI, which needs m_text to be non-null.
            if( (m_nBits&FLAG_RICHTEXT) != 0 && m_text instanceof NI )
                ((NI)m_text).setTextRuns( textRuns );
            else
            {
                NI chars = new NI();
                chars.m_chars = m_text.m_chars;
                chars.m_nLength = m_text.m_nLength;
                chars.m_textRuns = textRuns;
                m_text = chars;
                m_nBits |= FLAG_RICHTEXT;
            }
        }
        else
        {   //select a single font
            // With zero or one run the buffer's runs are dropped, but FLAG_RICHTEXT and the NI
            // wrapper are left in place.
            if( m_text!=null && (m_nBits&FLAG_RICHTEXT) != 0 && m_text instanceof NI )
                ((NI)m_text).setTextRuns(null);
            if( textRuns != null && textRuns.getNumFonts() == 1 )
            {//a single text run becomes the cell font
                T_2 singleRun = textRuns.getFont(0);
                // The font is set only when it differs, so an equal font creates no new format.
                if(!m_format.m_font.equals(singleRun))
                {
                    setFont(singleRun);
                }
            }
        }
    }

    public void setFont( T_2 font )
    {
        try
        {
        	// The format is cloned, given the font and passed to the book's newFormat, and only
        	// that result replaces m_format; the old format object is not modified here.
        	ZS format = (ZS)m_format.clone( m_sheet.m_book.getNullCopyInfo() );
        	format.m_font = font;
        	m_format = m_sheet.m_book.newFormat(format);
        }catch( Throwable e ){}//the current format is kept
    }

    public PI getTextRuns()
    {
        // Runs are returned only for text cells with FLAG_RICHTEXT; plain text and other value
        // types give null.
        if( isText() && (m_nBits&FLAG_RICHTEXT) != 0 )
            return ((NI)m_text).getTextRuns();
        return null;
    }

    final boolean hasValidationFormula()
    {
       return m_format.getValidationRule().m_formula!=null;
    }
    
    public final void setFormat( ZS newFormat )
    {
        m_format = newFormat;
    }

    public int set123Prefix( boolean has )
    {
        // A new format is built only when the prefix state changes; the result is 32 then and 0
        // when nothing was done.
        if( is123Prefix() != has )
        {
            ZS newFormat = (ZS)m_format.clone(
            	m_sheet.m_book.getNullCopyInfo());
            newFormat.set123Prefix( has );
            m_format = m_sheet.m_book.newFormat(newFormat);
            return 32;
        }
        return 0;
    }

    public boolean is123Prefix()
    {
        return m_format.is123Prefix();
    }

    public void setEntry( CellEntry entry )
    {
        final DS value = entry.m_value;
        final PI textRuns = entry.m_runs;
        R_2 chars = value.m_text;
        // The rich bit is cleared first so a plain entry leaves no stale rich text; it is set
        // again only for runs with more than one font.
        m_nBits &= 0xf7ff;

        if( textRuns != null )
        {
            final int numFonts = textRuns.getNumFonts();

            if( numFonts > 1 )
            {
                m_nBits |= FLAG_RICHTEXT;
                // Several fonts wrap the entry's text together with its runs; a single font
                // becomes the cell font instead and the text stays plain.
                chars = new NI( value.m_text, textRuns );
            }
            else if( numFonts == 1 )
            {
                T_2 font = textRuns.getFont(0);
                if(!m_format.m_font.equals(font))
                {
                    setFont(font);
                }
            }
        }

        // The value is stored last, with chars being either the entry's own text or the new NI
        // wrapper.
        super.setValueDirect( value.m_eType, chars, value.m_nNumber );
    }

    public static class Factory
    {
        protected BaseCell createCell( OH sheet, ZS format, int row, int col )
        {
            // Row and column are ignored because a base cell stores no position.
            return new BaseCell( sheet, format );
        }

        protected boolean isCopyable( BaseCell cell )
        {
            // Formula and matrix cells are not copyable by this factory.
            return !cell.isExtendedCell();
        }
    }

    /**
     * Unsigned 16-bit counters, set through int setters that truncate.
     */
    public char m_iLastChangeCount;
    public char m_iLastChangeCountChecked;
    public short m_nBits;
    public ZS m_format;
    /**
     * Transient, so Java serialization skips the sheet; final, so it is fixed at construction.
     */
    public transient final OH m_sheet;

    static final short FLAG_RICHTEXT     = (short)0x0800;//text is a RichTextBuffer object

    static final short FLAG_SHARED       = (short)0x0100;//formula is shared
    /**
     * Bit tested by isFormula and kept by copyCellState.
     */
    static final short FLAG_FORMULA      = (short)0x2000;

    static final short FLAG_HYPERLINK_FOLLOWED 	 = (short)0x0400;//hyperlink has been followed

    static final short FLAG_ATTENTION    = (short)0x0200;//cell needs attention
}
