package J;

/**
 * The owner of a drawing group (a book): its colours and its group.
 */
public interface ZZ {
   N.UI getPalette();

   Y.IC getGroup();
}
