package T;

/**
 * Refusal of a pivot format to take a region.
 */
public class KS extends Y.SF {
}
