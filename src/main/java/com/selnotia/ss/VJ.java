package com.selnotia.ss;

/**
 * The helpers of the sheet API (OS) as a type of their own: range checks, reference texts and the
 * order of sheets.
 */
public interface VJ {
}
