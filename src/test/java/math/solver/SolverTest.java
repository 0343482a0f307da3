/*
 * Checks the Newton root finder on x² − 2, with and without a lower bound, and that GeometryUtils
 * takes its angles in degrees.
 */
package math.solver;

import static org.junit.Assert.*;

import geom.IntPoint;
import org.junit.Test;
import util.DoubleRef;

public class SolverTest
{
  static class Square extends NewtonRootFinder
  {
    protected boolean evaluate(double point, DoubleRef value)
    {
      value.m_value = point * point - 2.0;
      return true;
    }
  }

  @Test
  public void newtonFindsTheRootInsideTheBounds()
  {
    Square s = new Square();
    s.reset();
    assertTrue(s.findRoot(1.0));
    assertEquals(Math.sqrt(2.0), s.root, 1e-8);
    s.reset();
    // A lower bound of 5 puts the positive root, about 1.414, out of range, so the search from 1.0
    // must fail.
    s.lowerBound = 5.0;
    assertFalse(s.findRoot(1.0));
  }

  @Test
  public void geometryTakesAnglesInDegrees()
  {
    assertEquals(1.0, GeometryUtils.getAdjacent(2.0, 60.0), 1e-12);
    assertEquals(-90.0, GeometryUtils.getAngle(0, 0, 0, 1), 1e-12);
    IntPoint a = new IntPoint(), b = new IntPoint();
    GeometryUtils.getPerpendicularLine(10, 20, 10.0, 90.0, a, b);
    assertEquals(5, a.x);
    assertEquals(20, a.y);
    assertEquals(15, b.x);
  }
}
