package T;

/**
 * Public face of a pivot range definition (MF).
 */
public abstract class LF
{
}
