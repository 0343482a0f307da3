/*
 * Holds one data-validation rule: its condition type, comparison operator, error-alert style,
 * prompt and error box texts, up to two formulas and the cell areas it covers. The type, error
 * style and operator live in separate fields but are packed into one flags int for storage.
 * ParseStructure unpacks a stored record and InfillInternalData repacks and writes it, with both
 * using the same field order. Formulas are parsed and unparsed relative to a row and column while
 * holding the owning book's lock. Array is a typed container of these rules.
 */
package com.selnotia.ss;

import I.VC;

import Y.SI;

import java.io.IOException;

public class GD extends Y.FD {
    /**
     * Condition types. They are stored in bits 0-3 of flags.
     */
    public static int eAny = 0;

    public static int eInteger = 1;

    public static int eDecimal = 2;

    public static int eUser = 3;

    public static int eDate = 4;

    public static int eTime = 5;

    public static int eTextLength = 6;

    public static int eFormula = 7;

    /**
     * Error alert styles. They are stored in bits 4-6 of flags (ErrorStyleBitMask, shifted by
     * ErrorStyleStartBit).
     */
    public static int eStop = 0;

    public static int eWarning = 1;

    public static int eInfo = 2;

    /**
     * Comparison operators. They are stored in bits 20-23 of flags.
     */
    public static int eBetween = 0;

    public static int eNotBetween = 1;

    public static int eEqual = 2;

    public static int eNotEqual = 3;

    public static int eGreater = 4;

    public static int eLess = 5;

    public static int eGreaterOrEqual = 6;

    public static int eLessOrEqual = 7;

    /**
     * Formula tokens for the first condition value, written and read with a size prefix and a
     * reserved short.
     */
    public QZ m_FirstFormula;

    public QZ m_SecondFormula;

    /**
     * Sheet whose book supplies the lock, calc engine and locale for formula work.
     */
    private OH sheet;

    /* Type of the condition */
    private int type;

    /* Operator used in the condition */
    private int operator;

    /* The error style, ie. type of alert displayed in case of invalid entry */
    private int errorStyle;

    /* The prompt box title */
    private String promptBoxTitle;

    /* The error box title */
    private String errorBoxTitle;

    /* The prompt box text */
    private String promptBoxText;

    /* The error box text */
    private String errorBoxText;

    /* The areas (ranges as references) covered by this object */
    private ZG areas = new ZG ();

    public int ErrorStyleBitMask = 0x70;
    public int ErrorStyleStartBit = 4;

    public GD (OH sheet)
    {
        this ();
        this.sheet = sheet;
    }

    /**
     * Packed stored form of type, error style and operator plus other bits kept as read. Zero
     * means no record was read yet.
     */
    private int flags;

    public String StringEmpty = "\0";

    public GD ()

    {

        promptBoxTitle = "";

        errorBoxTitle = "";

        promptBoxText = "";

        errorBoxText = "";

    }

    public Y.KB newInstance (SI ctx)

    {
        SD csi = SD.getCopyInfo (ctx, null);

        // An undo or a copy between sheets ties the new rule to the destination sheet from the
        // copy info. Otherwise it stays on this rule's sheet.
        return new GD (!csi.isUndo () && !csi.isCopyBetweenSheets () ? getSheet () : csi.getDstSheet ());

    }

    public OH getSheet ()

    {

        return sheet;

    }

    public void copy (Y.X_2 src, SI ctx)

    {
        super.copy (src, ctx);

        GD dv = (GD)src;

        SD csi = SD.getCopyInfo (ctx, null);

        flags = (dv.flags);

        type = (dv.type);

        operator = (dv.operator);

        errorStyle = (dv.errorStyle);

        errorBoxText = (dv.errorBoxText);

        errorBoxTitle = (dv.errorBoxTitle);

        promptBoxText = (dv.promptBoxText);

        promptBoxTitle = (dv.promptBoxTitle);

        // Formulas are cloned through the copy info rather than shared, so the copy's formulas can
        // follow the destination.
        this.m_FirstFormula = (dv.m_FirstFormula == null ? null : dv.m_FirstFormula.clone (csi));

        this.m_SecondFormula = (dv.m_SecondFormula == null ? null : dv.m_SecondFormula.clone (csi));

        this.areas.copy (dv.areas, ctx);

    }

    public void InfillInternalData (CI_2 fmtwrt) throws Exception

    {

        // Only a rule that was never read from storage gets default flags, and there are two
        // default sets depending on whether the first formula starts with a VI token. Flags read
        // by ParseStructure keep their other bits.
        if (this.flags == 0)// if not parsed
        {
            // default flags for a validation that was not read from a file
            if (firstFormulaIsName ()) flags = 786816;
            else flags = 786688;
        }

        // Type, error style and operator replace their bits. For example, eDecimal (2) with eLess (5)
        // sets 2 | 5<<20 = 0x500002.
        flags = (flags & ~0xf) | (type & 0xf);

        // The error style is shifted into bits 4-6 and masked, so values above 7 lose their high
        // bits.
        flags = (flags & ~ErrorStyleBitMask) | ((errorStyle << ErrorStyleStartBit) & ErrorStyleBitMask);

        flags = (flags & ~0xf00000) | ((operator & 0xf) << 20);

        short areaCount = (short)areas.getAreaCount ();

        // A rule that covers no areas writes nothing at all.
        if (areaCount < 1) return;

        // The write order must match ParseStructure: flags, four strings, then for each formula
        // its size, a reserved short and its bytes, then the area count and each area as row1,
        // row2, col1, col2.
        fmtwrt.start (446);

        fmtwrt.putInt (flags);

        fmtwrt.writeString (toStoredString (promptBoxTitle));

        fmtwrt.writeString (toStoredString (errorBoxTitle));

        fmtwrt.writeString (toStoredString (promptBoxText));

        fmtwrt.writeString (toStoredString (errorBoxText));

        // prepareFormula returns the byte size that is written ahead of the formula bytes, which
        // writeFormula then emits.
        fmtwrt.putShort ((short)fmtwrt.prepareFormula (m_FirstFormula, 0, 0, 0));

        fmtwrt.putShort ((short)0); // reserved

        fmtwrt.writeFormula ();

        fmtwrt.putShort ((short)fmtwrt.prepareFormula (m_SecondFormula, 0, 0, 0));

        fmtwrt.putShort ((short)0); // reserved

        fmtwrt.writeFormula ();

        fmtwrt.putShort (areaCount);

        for (int i = 0; i < areaCount; ++i) {

            ZK ref = this.areas.getArea (i);
            fmtwrt.writeRow (ref.getRow1 ());
            fmtwrt.writeRow (ref.getRow2 ());
            fmtwrt.writeCol (ref.getCol1 ());
            fmtwrt.writeCol (ref.getCol2 ());
        }
        fmtwrt.write ();
    }
    private boolean firstFormulaIsName ()

    {

        if (m_FirstFormula != null) {

            I.TC tk = ((I.EI)m_FirstFormula).m_firstToken;

            if (tk != null && tk instanceof Z.VI) return true;

        }

        return false;

    }
    /**
     * Pairs with fromStoredString, so that "" is written as "\0" and read back as "".
     */
    private String toStoredString (String s)

    {

        // empty strings are stored as a single NUL character
        if (s == null || s.length () == 0) s = "\0";

        return s;
    }

    private String fromStoredString (String s)

    {

        if (s != null && s.equalsIgnoreCase ("\0")) s = "";

        return s;

    }

    public void ParseStructure (II_2 in) throws Exception, Y.SF

    {
        short size;
        flags = in.getInt ();

        promptBoxTitle = fromStoredString (in.readString ());

        errorBoxTitle = fromStoredString (in.readString ());

        promptBoxText = fromStoredString (in.readString ());

        errorBoxText = fromStoredString (in.readString ());

        type = (flags & 0xf);

        errorStyle = (flags & 0x70) >> 4;

        operator = (flags & 0xf00000) >> 20;

        size = in.getShort ();

        in.getShort (); // reserved

        // The parser reads size bytes starting at in.B. Moving in.B forward by size afterwards
        // puts the reader at the next field.
        this.m_FirstFormula = (I.EI)in.I (sheet, 0, 0, in.B, size, size, 0);

        in.B += size;

        size = in.getShort ();

        in.getShort (); // reserved

        this.m_SecondFormula = (I.EI)in.I (sheet, 0, 0, in.B, size, size, 0);

        in.B += size;

        // The area count reuses size and is read as a signed short.
        size = in.getShort ();

        for (int i = 0; i < size; ++i)

        {
            ZK area = readRange (in);

            this.areas.add (area);

        }

    }
    protected ZK readRange (II_2 fmtreader) throws IOException, Y.OC

    {

        ZK areaRef = new ZK ();

        areaRef.setRow1 (fmtreader.getShort ());

        areaRef.setRow2 (fmtreader.getShort ());

        areaRef.setCol1 (fmtreader.getShort ());

        areaRef.setCol2 (fmtreader.getShort ());

        return areaRef;

    }
    public String getFormula1 (int row, int col)

    {
        TI queryBook = sheet.getBook ();

        // The lock is held while unparsing, and the formula is rendered relative to row and col. A
        // null formula returns null.
        queryBook.getLock ();
        String ret = ((this.m_FirstFormula == null) ? null

                : queryBook.getCalcEngine ().unparse (m_FirstFormula, queryBook, null, row, col, queryBook.getGroup ().getBasicLocaleInfo ()).toString ());

        queryBook.releaseLock ();
        return ret;
    }

    public void setFormula1 (String formula, int row, int col) throws Y.SF

    {
        TI queryBook = sheet.getBook ();

        queryBook.getLock ();
        try {
            // parseFormula takes the book lock itself as well, so it is taken twice here.
            this.m_FirstFormula = parseFormula (formula, row, col);
        } finally {
            queryBook.releaseLock ();
        }
    }

    public String getFormula2 (int row, int col)

    {

        TI queryBook = sheet.getBook ();

        queryBook.getLock ();
        String ret =

                ((this.m_SecondFormula == null) ? null

                        : queryBook.getCalcEngine ().unparse (this.m_SecondFormula, queryBook, null, row, col, queryBook.getGroup ().getBasicLocaleInfo ()).toString ());

        queryBook.releaseLock ();
        return ret;
    }

    public void setFormula2 (String formula, int row, int col) throws Y.SF

    {

        Book queryBook = sheet.getBook ();

        queryBook.getLock ();
        try {
            this.m_SecondFormula =

                    parseFormula (formula, row, col);
        } finally {
            queryBook.releaseLock ();
        }
    }
    protected I.EI parseFormula (String formula, int row, int col) throws Y.SF

    {
        TI queryBook = sheet.getBook ();

        queryBook.getLock ();
        I.EI ret;
        try {
            // A null formula string yields a null formula.
            ret = (formula == null ? null : (I.EI)queryBook.getCalcEngine ().parse (formula, queryBook, null, row, col, -12288, null, queryBook.getGroup ().getBasicLocaleInfo ()));
        } finally {
            queryBook.releaseLock ();
        }

        if (ret != null) {

            I.TC tk = ret.m_firstToken;

            // When the parsed formula starts with a VC token, that token's kind is set to 37.
            if (tk != null && tk instanceof VC) tk.m_eToken = 37;

        }

        return ret;
    }

    protected final boolean containsCell (int row, int col)

    {

        return this.areas.contains (row, col);

    }

    protected final boolean intersectsRange (int row1, int col1, int row2, int col2)

    {

        return this.areas.intersects (row1, col1, row2, col2);

    }
    public void remove (int row1, int col1, int row2, int col2) {
        // Removes the rectangle from the covered areas, which may split or shrink them.
        this.areas.subtract (new ZK (row1, col1, row2, col2));
    }

    public final int getAreaCount ()

    {

        return this.areas.getAreaCount ();

    }

    protected final ZK getRange (int anum)

    {

        return this.areas.getArea (anum);

    }

    protected void addAreas (ZG augend)

    {

        this.areas.add (augend);

    }
    /**
	 * Returns the type of condition
	 */

    public int getType () {

        return this.type;

    }

    /**

	 * Sets the type of condition

	 */

    public void setType (int ntype) {

        this.type = ntype;

    }

    /**

	 * Gets the error box text

	 */

    public String getErrorBoxText () {

        return this.errorBoxText;

    }

    /**
	 * Sets the error box text
	 */

    public void setErrorBoxText (String errorBoxText_) {

        this.errorBoxText = errorBoxText_;

    }

    /**
	 * Gets the error box title
	 */

    public String getErrorBoxTitle () {

        return this.errorBoxTitle;

    }

    /**
	 * Sets the error box title

	 */

    public void setErrorBoxTitle (String errorBoxTitle_) {

        this.errorBoxTitle = errorBoxTitle_;

    }

    /**

	 * Gets the prompt box text

	 */

    public String getPromtBoxText () {

        return this.promptBoxText;

    }

    /**

	 * Sets the prompt box content

	 */

    public void setPromtBoxText (String promtBoxText) {

        this.promptBoxText = promtBoxText;

    }

    /**

	 * Gets the prompt box title

	 */

    public String getPromtBoxTitle () {

        return this.promptBoxTitle;

    }

    /**

	 * Sets the prompt box title

	 */

    public void setPromtBoxTitle (String promtBoxTitle) {

        this.promptBoxTitle = promtBoxTitle;

    }

    /**

	 * Returns the operator

	 */

    public int getOperator () {

        return this.operator;

    }

    /**

	 * Sets the operator

	 */

    public void setOperator (int nOperator) {

        this.operator = nOperator;

    }

    /**

	 * Returns the error style

	 */

    public int getErrorStyle () {

        return this.errorStyle;

    }

    /**

	 * Sets the error style

	 */

    public void setErrorStyle (int nErrorStyle) {

        this.errorStyle = nErrorStyle;

    }

    /**
     * Returns 0 when equal and 1 otherwise. The texts are compared ignoring case, and the areas
     * and flags are not compared.
     */
    public int compare (Y.X_2 _xo) {

        GD xo = (GD)_xo;

        return this.type == xo.type &&

                this.operator == xo.operator &&

				this.errorStyle == xo.errorStyle &&

                this.m_FirstFormula == xo.m_FirstFormula && // compared by reference

                this.m_SecondFormula == xo.m_SecondFormula && // compared by reference

                this.errorBoxText.equalsIgnoreCase (xo.errorBoxText) &&

                this.errorBoxTitle.equalsIgnoreCase (xo.errorBoxTitle) &&

                this.promptBoxText.equalsIgnoreCase (xo.promptBoxText) &&

                this.promptBoxTitle.equalsIgnoreCase (xo.promptBoxTitle)

                ? 0 : 1;

    }

    /**
     * Typed array of rules. cachedClass is resolved by name once, on first construction, and
     * reused after that.
     */
    public static class Array extends Y.S_2 {

        private GD[] items;

        static Class cachedClass;

        public Array () {

            super (cachedClass != null ? cachedClass : (cachedClass = Y.ZS.classForName ("com.selnotia.ss.GD")));

        }

        /**
         * Keeps a typed reference to the backing storage so that get returns a GD without a cast.
         */
        protected void I (Object[] rawArray) {

            super.I (rawArray);

            this.items = (GD[])rawArray;

        }

        public GD get (int ndx) {

            return this.items[ndx];

        }

        public Y.KB newInstance (SI ctx) {
            return new GD.Array ();

        }

    }

}
