package Y;

/**
 * A record that a setter may be given to note its change in; callers that keep none pass null.
 */
public class TD {
}
