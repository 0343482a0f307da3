package com.selnotia.ss;

/**
 * A source that a pivot cache or formula reference can be built on; pivot ranges ask their cache
 * whether it uses a given source.
 */
public interface YB {
    void refresh(XB target) throws Y.SF;

    void finishRead();
}
