package com.selnotia.ss;

/**
 * Marks an object whose steps can be saved and rolled back (see WZ).
 */
public interface LK {
}
