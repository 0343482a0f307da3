package T;

/**
 * A pivot range as an object of its sheet (implemented by TF).
 */
public interface R_2
{
}
