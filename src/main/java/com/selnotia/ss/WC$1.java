/*
 * Empty class with no fields or methods; it holds no state.
 */
package com.selnotia.ss;

class WC$1 {
}
