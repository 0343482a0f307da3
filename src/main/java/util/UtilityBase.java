package util;

public class UtilityBase
{
  // Trigonometry on angles in degrees, as the geometry helpers give them.
  public static class Trig
  {
    public static double sin(double angle)
    {
      return Math.sin(Math.toRadians(angle));
    }

    public static double cos(double angle)
    {
      return Math.cos(Math.toRadians(angle));
    }
  }
}
