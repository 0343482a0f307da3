package com.selnotia.ss;

/**
 * A hook bound to a range (QE) that the range validates and unhooks; see GE.
 */
public interface EE {
}
