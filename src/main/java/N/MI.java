package N;

/**
 * Size of a shape, filled in by a drawing client.
 */
public class MI {
}
