package com.selnotia.ss;

/**
 * Listener of the drop-down of a cell button (a pivot range field button, T.CC).
 */
public abstract class BB
{
}
