package math.solver;

import geom.IntPoint;

import util.UtilityBase;

public class GeometryUtils extends UtilityBase
{
  // Return the length of the side of the right triangle that is adjacent to
  // the indicated angle.
  public static double getAdjacent(double hypotenuse, double angle)
  {
    return hypotenuse * Trig.cos(angle);
  }

  // Return the angle (in degrees) at point 2 between the line from point 1 to
  // point 2 and horizontal.
  public static double getAngle(int x1, int y1, int x2, int y2)
  {
    // The angle lies in (-180, 180]. With point 1 at (0, 0) and point 2 at (1, 0), the result is
    // 180.
    return Math.atan2(y1 - y2, x1 - x2) * 180.0 / Math.PI;
  }

  // Return the length of the hypotenuse of the right triangle whose sides
  // (other than the hypotenuse) are the indicated lengths.
  public static double getHypotenuse(int side1, int side2)
  {
    return Math.sqrt(side1 * side1 + side2 * side2);
  }

  // Return the length of the side of the right triangle that is opposite the
  // indicated angle.
  public static double getOpposite(double hypotenuse, double angle)
  {
    return hypotenuse * Trig.sin(angle);
  }

  // Set the end points of a line of the specified length, centred on (x, y)
  // and perpendicular to a line at the given angle.
  public static void getPerpendicularLine(
    int x,
    int y,
    double length,
    double angle,
    IntPoint startPoint,
    IntPoint endPoint
    )
  {
    // The length parameter is reused as the x offset, and halfLength becomes the y offset. For
    // length 10 and angle 0, the end points are (x, y + 5) and (x, y - 5).
    double halfLength = length / 2.0;
    length = halfLength * Trig.sin(angle);
    halfLength *= Trig.cos(angle);

    startPoint.set((int)(x - length), (int)(y + halfLength));
    endPoint.set((int)(x + length), (int)(y - halfLength));
  }

  // Return the radius of a circle centred at point 1 that passes through
  // point 2.
  public static double getRadius(int x1, int y1, int x2, int y2)
  {
    return getHypotenuse(x1 - x2, y1 - y2);
  }
}
