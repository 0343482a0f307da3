package Y;

/**
 * Thrown when the view cannot be split as asked.
 */
public class YI extends SF {
}
