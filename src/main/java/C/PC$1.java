/*
 * Declares an empty package-private class in package C, with no fields or methods.
 */
package C;

class PC$1 {
}
