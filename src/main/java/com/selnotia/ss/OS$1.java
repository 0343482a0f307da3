/*
 * Declares an empty package-private class with no members or behavior.
 */
package com.selnotia.ss;

class OS$1
{
}
