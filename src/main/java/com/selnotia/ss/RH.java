package com.selnotia.ss;

/**
 * API of a sheet's view information; each call holds the sheet's lock while it runs.
 */
public interface RH {
}
