package C;

/**
 * Layout helper an axis painter may hand its work to; axes that lay out themselves (JD) have
 * none.
 */
class S_2 {
}
