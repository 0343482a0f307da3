package com.selnotia.ss;

/**
 * Properties part of a shape format (see PG): placement and printing of the shape.
 */
public interface TG {
}
