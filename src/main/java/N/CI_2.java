package N;

/**
 * Owner of property sets (Y.MZ): the format that a set belongs to.
 */
public interface CI_2 {
}
