package com.selnotia.ss;

/**
 * What an anchored object draws into the cells under it, such as the drop-down button of a
 * filter.
 */
public interface SC {
}
