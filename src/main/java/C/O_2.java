package C;

/**
 * Layout of an axis title; axes without a title (JD) have none.
 */
class O_2 {
}
