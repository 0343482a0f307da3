package T;

/**
 * A pivot range as the place of names in pivot formulas and references (implemented by TF).
 */
public interface E_2
{
}
