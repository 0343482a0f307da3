package T;

/**
 * Source of the names a formula builder offers for a pivot range.
 */
public abstract class GI
{
}
