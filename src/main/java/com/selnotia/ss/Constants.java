package com.selnotia.ss;

/**
 * Marker shared by the book, its options and its models; it declares no members of its own.
 */
public interface Constants {
}
