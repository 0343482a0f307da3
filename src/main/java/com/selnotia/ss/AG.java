package com.selnotia.ss;

/**
 * down, move and up always return true, so only hit filters events.
 */
class AG extends L.V_2 implements Constants {
    public boolean down() { return true;}
    public boolean hit() {
        final FD file = (FD) A;
        // hits only while the view is in scroll mode
        return ((DL) getView()).m_bInScrollMode;
    }
    public boolean move() { return true; }
    public boolean up() { return true; }
    AG(final FD UFile) { super(UFile, (short) 19, true); }
}
