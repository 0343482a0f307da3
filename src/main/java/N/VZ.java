package N;

/**
 * Extent: width cx and height cy.
 */
public class VZ {
    public int cx;
    public int cy;
}
