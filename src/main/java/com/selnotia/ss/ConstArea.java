package com.selnotia.ss;

/**
 * An area of an area collection as it is handed out for reading.
 */
public class ConstArea extends ZK {
}
