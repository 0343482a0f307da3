package com.selnotia.ss;

/**
 * The editor whose canvas (an LF) PF drags; PF knows it only as its handler's target.
 */
class MF {
}
