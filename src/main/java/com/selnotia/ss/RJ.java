package com.selnotia.ss;

/**
 * Font part of a shape format (see PG).
 */
public interface RJ {
}
