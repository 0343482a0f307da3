package Q;

/**
 * The public interface of an auto filter (see AutoFilter.API).
 */
public interface S_2 {
}
