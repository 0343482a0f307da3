package com.selnotia.ss;

/**
 * An area that an area collection copies one of its areas into.
 */
public class Area extends ConstArea {
}
