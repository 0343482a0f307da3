package com.selnotia.ss;

/**
 * A holder of one formula that the calc engine evaluates and rewrites in place: formula cells,
 * conditional format formulas and shape formulas.
 */
public interface RZ {
}
