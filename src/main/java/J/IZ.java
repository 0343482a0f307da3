package J;

/**
 * The public form of a shape format (see CZ).
 */
public interface IZ {
}
