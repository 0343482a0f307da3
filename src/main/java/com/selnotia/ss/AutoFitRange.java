package com.selnotia.ss;

/**
 * The rows and columns whose sizes a view handler fits to their contents.
 */
public class AutoFitRange extends ZK {
}
