package L;

/**
 * Base of the copyable models that views show (see T_2).
 */
public abstract class Q_2 extends Y.BJ {
}
