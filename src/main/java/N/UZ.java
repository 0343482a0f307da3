package N;

/**
 * Line segment from (x1, y1) to (x2, y2).
 */
public class UZ {
    public int x1;
    public int y1;
    public int x2;
    public int y2;
}
