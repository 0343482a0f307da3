package J;

/**
 * Drawing content held on the clipboard.
 */
public interface BZ {
}
