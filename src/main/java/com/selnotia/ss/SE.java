package com.selnotia.ss;

/**
 * A range of cells as the API hands it out (TE is the one made from a QE).
 */
public interface SE
{
}
