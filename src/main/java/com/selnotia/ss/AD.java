/*
 * Holds one cell's formatting as separate values, each paired with a "defined" flag, and turns the
 * defined ones into an HC cell format. Setters only store values and flags. getCellFormat takes
 * the book from the owning sheet and copies a value only when its own flag and its group flag
 * (font, align, border, protect) are both set. Colours are stored as palette indices and converted
 * to RGB through the book's palette. setCustomFormat and equals work on the font, border and
 * pattern settings, and setCustomFormat also carries wrap and alignment.
 */
package com.selnotia.ss;

import N.Y_2;

import Y.SI;

/**
 * Cell format implementation
 */
public class AD extends Y.FD {
    /**
     * Holds the owning sheet despite its name: getSheet returns it, getBook reads m_book from it,
     * and newInstance passes it on unless the copy goes to another sheet.
     */
    private final transient OH align;
    /**
     * Final and created here, so setCustomFormat copies the source's border values into this
     * object rather than replacing it; getBorder hands out this same instance for callers to
     * change.
     */
    private final N.E_2 border = new N.E_2();
    private boolean pivotRangeButton;

    /**
     * Each flag marks whether its value below is set in this format; getCellFormat skips every
     * value whose flag is false, so an undefined value leaves that property of the HC untouched.
     */
    private boolean alignDefined;
    private boolean hAlignDefined;
    private boolean vAlignDefined;
    private boolean wrapDefined;
    private boolean rotateDefined;
    private boolean justifyDefined;
    private boolean indentDefined;
    private boolean shrinkToFitDefined;

    private int hAlignment;
    private int vAlignment;
    private boolean wrap;
    private int rotation;
    private int indent;
    private boolean shrinkToFit;

    private boolean valueFormatDefined;
    private boolean customValueFormat;
    private Y.JS valueFormat;

    private boolean fontDefined;
    private boolean fontStyleDefined;
    private boolean fontItalicDefined;
    private boolean fontItalic;
    private boolean fontBoldDefined;
    private boolean fontBold;
    private boolean fontStrikeoutDefined;
    private boolean fontStrikeout;
    private boolean fontUnderlineDefined;
    private boolean fontSizeDefined;
    /**
     * Size in twentieths of a point; setFontSizePoints converts from points.
     */
    private int fontSizeTwips;
    private short fontUnderline;
    private boolean fontColorDefined;
    private int fontColor;

    private boolean borderDefined;
    private boolean topBorderDefined;
    private boolean leftBorderDefined;
    private boolean bottomBorderDefined;
    private boolean rightBorderDefined;

    private boolean patternDefined;
    private boolean fillPatternDefined;
    private boolean patternFGDefined;
    private boolean patternBGDefined;
    private byte fillPattern;
    /**
     * setCustomFormat and setFGColor assign the given N.SZ reference, so two formats can end up
     * sharing one colour object; equals compares the two colours with ZS.sameColor.
     */
    private N.SZ fgColor = new N.SZ( 0 );
    private N.SZ bgColor = new N.SZ( 0 );

    private boolean protectDefined;
    private boolean locked;
    private boolean lockedDefined;
    private boolean hidden;
    private boolean hiddenDefined;

    public AD( final OH s ) {
        align = s;
    }

    // When the format is copied between worksheets, the new instance
    //   belongs to the destination sheet.
    public Y.KB newInstance( final SI ctx ) {
        // Throws ClassCastException unless the context is an SD; the new format has no values or
        // flags set until copy is called.
        final SD sc = (SD) ctx;
        return new AD(sc.isCopyBetweenSheets() ? sc.getDstSheet() : align);
    }

    public void copy( final Y.X_2 x_2, final SI si) {
        // Throws ClassCastException unless the source is an AD.
        setCustomFormat( (AD) x_2 );
    }

    /**
     * Copies the font, border, pattern, wrap and alignment values together with their defined
     * flags. The pattern colours are assigned by reference, while the border values are copied
     * into this format's own border object.
     */
    public void setCustomFormat( final AD xf ) {
        // font
        fontDefined = xf.fontDefined;
        fontStyleDefined = xf.fontStyleDefined;
        fontItalicDefined = xf.fontItalicDefined;
        fontItalic = xf.fontItalic;
        fontBoldDefined = xf.fontBoldDefined;
        fontBold = xf.fontBold;
        fontStrikeoutDefined = xf.fontStrikeoutDefined;
        fontStrikeout = xf.fontStrikeout;
        fontUnderlineDefined = xf.fontUnderlineDefined;
        fontUnderline = xf.fontUnderline;
        fontColorDefined = xf.fontColorDefined;
        fontColor = xf.fontColor;
        // border
        borderDefined = xf.borderDefined;
        topBorderDefined = xf.topBorderDefined;
        leftBorderDefined = xf.leftBorderDefined;
        bottomBorderDefined = xf.bottomBorderDefined;
        rightBorderDefined = xf.rightBorderDefined;
        border.copy( xf.border );
        // pattern
        patternDefined = xf.patternDefined;
        fillPatternDefined = xf.fillPatternDefined;
        patternFGDefined = xf.patternFGDefined;
        patternBGDefined = xf.patternBGDefined;
        fillPattern = xf.fillPattern;
        fgColor =  xf.fgColor ;
        bgColor = xf.bgColor ;

        wrapDefined = xf.wrapDefined;
        wrap = xf.wrap;

        alignDefined = xf.alignDefined;
        hAlignDefined = xf.hAlignDefined;
        hAlignment = xf.hAlignment;
        vAlignDefined = xf.vAlignDefined;
        vAlignment = xf.vAlignment;
    }

    /**
     * Overloads rather than overrides Object.equals because its parameter type is Y.X_2. It
     * compares the font, border and pattern groups, flags included, so two formats are unequal if
     * one has a value defined and the other does not, even when the stored values match.
     */
    public boolean equals( final Y.X_2 x_2 ) {
        if (!(x_2 instanceof AD)) return false;

        final AD xf = (AD) x_2;

        return fontDefined == xf.fontDefined &&
            fontStyleDefined == xf.fontStyleDefined &&
            fontItalicDefined == xf.fontItalicDefined &&
            fontItalic == xf.fontItalic &&
            fontBoldDefined == xf.fontBoldDefined &&
            fontBold == xf.fontBold &&
            fontStrikeoutDefined == xf.fontStrikeoutDefined &&
            fontStrikeout == xf.fontStrikeout &&
            fontUnderlineDefined == xf.fontUnderlineDefined &&
            fontUnderline == xf.fontUnderline &&
            fontColorDefined == xf.fontColorDefined &&
            fontColor == xf.fontColor &&

            borderDefined == xf.borderDefined &&
            topBorderDefined == xf.topBorderDefined &&
            leftBorderDefined == xf.leftBorderDefined &&
            bottomBorderDefined == xf.bottomBorderDefined &&
            rightBorderDefined == xf.rightBorderDefined &&
            border.equals(xf.border) &&

            patternDefined == xf.patternDefined &&
            fillPatternDefined == xf.fillPatternDefined &&
            patternFGDefined == xf.patternFGDefined &&
            patternBGDefined == xf.patternBGDefined &&
            fillPattern == xf.fillPattern &&
            ZS.sameColor(fgColor, xf.fgColor) &&
            ZS.sameColor(bgColor, xf.bgColor);
    }

    public N.E_2 getBorder() {
        return border;
    }

    public OH getSheet() {
        return align;
    }

    /**
     * Fails with NullPointerException if the sheet passed to the constructor was null.
     */
    public TI getBook() {
        return getSheet().m_book;
    }

    public boolean isPivotRangeButton() {
        return pivotRangeButton;
    }

    public void setIsPivotRangeButton( final boolean b) {
        pivotRangeButton = b;
    }

    public void setIsAlignDefined( final boolean b) {
        alignDefined = b;
    }

    public boolean isAlignDefined() {
        return alignDefined;
    }

    public void setIsHAlignDefined( final boolean b) {
        hAlignDefined = b;
    }

    public boolean isHAlignDefined() {
        return hAlignDefined;
    }

    public void setIsVAlignDefined( final boolean b) {
        vAlignDefined = b;
    }

    public boolean isVAlignDefined() {
        return vAlignDefined;
    }

    public void setIsWrapDefined( final boolean b) {
        wrapDefined = b;
    }

    public boolean isWrapDefined() {
        return wrapDefined;
    }

    public void setIsRotateDefined( final boolean b) {
        rotateDefined = b;
    }

    public boolean isRotateDefined() {
        return rotateDefined;
    }
    public void setIsJustifyDefined(final boolean b) { justifyDefined = b; }

    public boolean isJustifyDefined() { return justifyDefined; }
    public void setIsIndentDefined(final boolean b) { indentDefined = b; }

    public boolean isIndentDefined() { return indentDefined; }
    public void setIsShrinkToFitDefined(final boolean b) { shrinkToFitDefined = b; }

    public boolean isShrinkToFitDefined() { return shrinkToFitDefined; }

    public void setHAlignment( final int n ) {
        hAlignment = n;
    }

    public int getHAlignment() {
        return hAlignment;
    }

    public void setVAlignment( final int v ) {
        vAlignment = v;
    }

    public int getVAlignment() {
        return vAlignment;
    }

    public void setIsWrap( final boolean b ) {
        wrap = b;
    }

    public boolean isWrap() {
        return wrap;
    }

    public void setRotation( final int r ) {
        rotation = r;
    }

    public int getRotation() {
        return rotation;
    }

    public void setIndent( final int i ) { indent = i; }

    public int getIndent() { return indent; }

    public void setIsShrinkToFit( final boolean b ) { shrinkToFit = b; }

    public boolean isShrinkToFit() { return shrinkToFit; }

    public void setIsValueFormatDefined( final boolean b) {
        valueFormatDefined = b;
    }

    public boolean isValueFormatDefined() {
        return valueFormatDefined;
    }

    public void setIsCustomValueFormat( final boolean b) {
        customValueFormat = b;
    }

    public boolean isCustomValueFormat() {
        return customValueFormat;
    }

    public void setValueFormat( final Y.JS instance ) {
        valueFormat = instance;
    }

    public Y.JS getValueFormat() {
        return valueFormat;
    }

    public void setIsFontDefined( final boolean b) {
        fontDefined = b;
    }

    public boolean isFontDefined() {
        return fontDefined;
    }

    public void setIsFontStyleDefined( final boolean b) {
        fontStyleDefined = b;
    }

    public boolean isFontStyleDefined() {
        return fontStyleDefined;
    }

    public void setIsFontItalicDefined( final boolean b) {
        fontItalicDefined = b;
    }

    public boolean isFontItalicDefined() {
        return fontItalicDefined;
    }

    public void setIsFontItalic( final boolean b) {
        fontItalic = b;
        // Unlike setIsFontStrikeout, this also marks the value as defined. getCellFormat still
        // applies italic only when the font and font-style flags are set as well.
        setIsFontItalicDefined(true);
    }

    public boolean isFontItalic() {
        return fontItalic;
    }

    public void setIsFontBoldDefined( final boolean b) {
        fontBoldDefined = b;
    }

    public boolean isFontBoldDefined() {
        return fontBoldDefined;
    }

    public void setIsFontBold( final boolean b) {
        fontBold = b;
        // Also marks bold as defined, but getCellFormat needs fontDefined and fontStyleDefined too
        // before it writes bold.
        setIsFontBoldDefined(true);
    }

    public boolean isFontBold() {
        return fontBold;
    }

    public void setIsFontStrikeoutDefined( final boolean b ) {
        fontStrikeoutDefined = b;
    }

    public boolean isFontStrikeoutDefined() {
        return fontStrikeoutDefined;
    }

    public void setIsFontStrikeout( final boolean b ) {
        fontStrikeout = b;
    }

    public boolean isFontStrikeout() {
        return fontStrikeout;
    }

    public void setIsFontUnderlineDefined( final boolean b ) {
        fontUnderlineDefined = b;
    }

    public boolean isFontUnderlineDefined() {
        return fontUnderlineDefined;
    }

    public void setIsFontSizeDefined( final boolean b) {
        fontSizeDefined = b;
    }

    public boolean isFontSizeDefined() {
        return fontSizeDefined;
    }

    public void setFontSizeTwips( final int n ) {
        fontSizeTwips = n;
    }

    public int getFontSizeTwips() {
        return fontSizeTwips;
    }

    public void setFontSizePoints( final double p ) {
        // Rounds to the nearest twip by adding 0.5 before the int cast truncates: 11 pt gives
        // 220.5, which becomes 220, and 10.03 pt gives 201.1, which becomes 201. For negative
        // input the cast truncates toward zero, so the result is not rounded.
        setFontSizeTwips((int) (p * 20 + 0.5));
    }

    public void setFontUnderline( final short u ) {
        fontUnderline = u;
    }

    public short getFontUnderline() {
        return fontUnderline;
    }

    public void setIsFontColorDefined( final boolean b) {
        fontColorDefined = b;
    }

    public boolean isFontColorDefined() {
        return fontColorDefined;
    }

    public void setFontColor( final int n ) {
        fontColor = n;
    }

    public int getFontColor() {
        return fontColor;
    }

    public void setIsBorderDefined( final boolean b) {
        borderDefined = b;
    }

    public boolean isBorderDefined() {
        return borderDefined;
    }

    public void setIsTopBorderDefined( final boolean b) {
        topBorderDefined = b;
    }

    public boolean isTopBorderDefined() {
        return topBorderDefined;
    }

    public void setIsLeftBorderDefined( final boolean b) {
        leftBorderDefined = b;
    }

    public boolean isLeftBorderDefined() {
        return leftBorderDefined;
    }

    public void setIsBottomBorderDefined( final boolean b) {
        bottomBorderDefined = b;
    }

    public boolean isBottomBorderDefined() {
        return bottomBorderDefined;
    }

    public void setIsRightBorderDefined( final boolean b) {
        rightBorderDefined = b;
    }

    public boolean isRightBorderDefined() {
        return rightBorderDefined;
    }

    public void setIsPatternDefined( final boolean b) {
        patternDefined = b;
    }

    public boolean isPatternDefined() {
        return patternDefined;
    }

    public void setIsFillPatternDefined( final boolean b) {
        fillPatternDefined = b;
    }

    public boolean isFillPatternDefined() {
        return fillPatternDefined;
    }

    public void setIsPatternFGDefined( final boolean b ) {
        patternFGDefined = b;
    }

    public boolean isPatternFGDefined() {
        return patternFGDefined;
    }

    public void setIsPatternBGDefined( final boolean b ) {
        patternBGDefined = b;
    }

    public boolean isPatternBGDefined() {
        return patternBGDefined;
    }

    public void setFillPattern( final byte p ) {
        fillPattern = p;
    }

    public byte getFillPattern() {
        return fillPattern;
    }

    public void setFGColor( final N.SZ nFGColor) { fgColor = nFGColor; }

    public N.SZ getFGColor() { return fgColor; }

    public void setBGColor( final N.SZ nBGColor) { bgColor = nBGColor; }

    public N.SZ getBGColor() { return bgColor; }

    public void setIsProtectDefined( final boolean b) {
        protectDefined = b;
    }

    public boolean isProtectDefined() {
        return protectDefined;
    }

    public void setIsLocked( final boolean b) {
        locked = b;
    }

    public boolean isLocked() {
        return locked;
    }

    public void setIsHidden( final boolean b) {
        hidden = b;
    }

    public boolean isHidden() {
        return hidden;
    }

    public void setIsLockedDefined( final boolean b ) {
        lockedDefined = b;
    }

    public boolean isLockedDefined() {
        return lockedDefined;
    }

    public void setIsHiddenDefined( final boolean b ) {
        hiddenDefined = b;
    }

    public boolean isHiddenDefined() {
        return hiddenDefined;
    }

    /**
     * Builds a new HC for the book and copies into it every value whose flags are set. If any step
     * throws, the format is returned as far as it was built.
     */
    public HC getCellFormat() {
        final TI book = getBook();
        // Paired with releaseLock below the try. The catch takes every Throwable, so releaseLock
        // is reached whether or not a step fails.
        book.getLock();
        final HC format = new HC(book);
        try {
            // Set before any value is copied in, because the following steps write only the
            // defined properties.
            format.setUndefinedAlwaysAllowed(true);

            final N.UI palette = book.getPalette();

            if (isValueFormatDefined())
                format.setValueFormat(getValueFormat());

            if (isFontDefined()) {
                final Y_2 font = format.getFontFormat();
                if (isFontSizeDefined()) font.setSizeTwips(getFontSizeTwips());
                // Italic and bold need the font flag, the style flag and their own flag. Size,
                // strikeout, underline and colour need only the font flag and their own flag.
                if (isFontStyleDefined()) {
                    if (isFontItalicDefined()) font.setItalic(isFontItalic());
                    if (isFontBoldDefined()) font.setBold(isFontBold());
                }
                if (isFontStrikeoutDefined()) format.setFontStrikeout(isFontStrikeout());
                // Any nonzero underline code becomes true, so different underline kinds all map to
                // one plain on/off setting.
                if (isFontUnderlineDefined()) format.setFontUnderline(getFontUnderline() != 0);
                // Font colour is kept as a palette index; getRGB turns it into the colour value HC
                // expects.
                if (isFontColorDefined()) font.setColor(palette.getRGB(getFontColor()));
            }

            if (isAlignDefined()) {
                final H_2 align = (H_2) format.align();
                // The int alignment values are narrowed to short, so only values in the short
                // range survive unchanged.
                if (isHAlignDefined()) align.setHorizontalAlignment((short) getHAlignment());
                if (isVAlignDefined()) align.setVerticalAlignment((short) getVAlignment());
                if (isWrapDefined()) align.setWordWrap(isWrap());
                if (isRotateDefined()) align.setRotation((short) getRotation());
            }

            if (isBorderDefined()) {
                final N.E_2 border = getBorder();
                // Each side needs both borderDefined and its own flag; then its style and its
                // palette-resolved colour are set together.
                if (isTopBorderDefined()) {
                    format.getBorderFormat().setStyle(GZ.eBorderTop, (short) border.m_nTopStyle);
                    format.getBorderFormat().setColor(GZ.eBorderTop, palette.getRGB(border.m_nTopColor));
                }
                if (isLeftBorderDefined()) {
                    format.getBorderFormat().setStyle(GZ.eBorderLeft, (short) border.m_nLeftStyle);
                    format.getBorderFormat().setColor(GZ.eBorderLeft, palette.getRGB(border.m_nLeftColor));
                }
                if (isBottomBorderDefined()) {
                    format.getBorderFormat().setStyle(GZ.eBorderBottom, (short) border.m_nBottomStyle);
                    format.getBorderFormat().setColor(GZ.eBorderBottom, palette.getRGB(border.m_nBottomColor));
                }
                if (isRightBorderDefined()) {
                    format.getBorderFormat().setStyle(GZ.eBorderRight, (short) border.m_nRightStyle);
                    format.getBorderFormat().setColor(GZ.eBorderRight, palette.getRGB(border.m_nRightColor));
                }
            }

            // The fill pattern needs only its own flag. Unlike font, align and border, no group
            // flag is checked here, and patternDefined is not read.
            if (isFillPatternDefined()) format.setPattern((short) getFillPattern());
            if (isPatternFGDefined()) {
                // The same foreground colour goes to both the pattern foreground and the plain
                // foreground of the HC; the background below is handled the same way.
                format.setPatternFG(getFGColor());
                format.setFG(getFGColor());
            }
            if (isPatternBGDefined()) {
                format.setPatternBG(getBGColor());
                format.setBG(getBGColor());
            }
            // Locked and hidden each need protectDefined plus their own flag.
            if (isProtectDefined()) {
                final WA protect = format.protection();
                if (isLockedDefined()) {
                    protect.setLocked(isLocked());
                }
                if (isHiddenDefined()) {
                    protect.setHidden(isHidden());
                }
            }
            // Only switches the button on, so a false value leaves the HC as it was created.
            if (isPivotRangeButton())
                format.setPivotRangeButton(true);
        } catch (Throwable e) {
            // a failure leaves the format as far as it was built
        }
        book.releaseLock();

        return format;
    }

    public void clearOrientation() {
        // Setting both flags makes getCellFormat write the rotation, replacing any rotation the
        // target format had.
        setIsAlignDefined(true);
        setIsRotateDefined(true);
        setRotation(G_2.eOrientationNone.getValue());
    }

    @Override public String toString() {
        return super.toString();
    }
}
