/*
 * A mutable pair of integer coordinates, x and y, set together by set.
 */
package geom;

public class IntPoint
{
  public int x;
  public int y;

  /**
   * Overwrites both coordinates without checking their range.
   */
  public void set(int x, int y)
  {
    this.x = x;
    this.y = y;
  }
}
