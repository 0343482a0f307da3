package L;

/**
 * The model that a view shows, as far as the view needs it: the group whose locale and lock it
 * shares, and its colours.
 */
public interface T_2 {
    Y.IC getGroup();

    N.UI getPalette();
}
