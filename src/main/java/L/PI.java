package L;

/**
 * A change that can be taken back and made again.
 */
public interface PI {
}
