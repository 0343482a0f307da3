package com.selnotia.ss;

/**
 * Describes a fill of cells (a replication) to the anchors that lie in it.
 */
public interface JC {
}
