/*
 * Finds a root by Newton's method from a starting point, using slopes from numericDerivative. Each
 * sample is also fed to updateBracket, so an exact zero ends the search at once. The search fails
 * on a failed evaluation, a zero slope, a point outside the range, or after 150 iterations.
 */
package math.solver;

import util.DoubleRef;

public abstract class NewtonRootFinder extends BracketSolver
{
  private DoubleRef m_value = new DoubleRef();

  /**
   * The step is a millionth of |point|. Near zero, it is a millionth of the bracket width, or of
   * the whole range: 2e10/1e6 = 2e4 after reset.
   */
  protected double getStep(double point)
  {
    if(Math.abs(point) < 1e-4)
    {
      return (hasNegative && hasPositive) ? Math.abs(
        positivePoint - negativePoint) / 1e6 : (upperBound - lowerBound) / 1e6;
    }
    else
      return Math.abs(point) / 1e6;
  }

  protected final boolean findRoot(double point)
  {
    double value;
    double change;
    double prevPoint = 0.0;
    double slope;

    double tolerance = this.tolerance / 2.0;
    int iteration = 0;
    boolean lowerBoundHit = false;
    boolean upperBoundHit = false;

    while(iteration < 150)
    {
      if(point < this.lowerBound || point > this.upperBound)
        return false;

      if(!evaluate(point, m_value))
        return false;

      value = m_value.m_value;

      if(updateBracket(point, value))
        return true;

      // Compute the next value for x.

      if(!numericDerivative(point, m_value))
        return false;

      slope = m_value.m_value;

      if(slope == 0.0)
        return false;

      change = 1.000001 * value / slope;
      prevPoint = point;
      point -= change;
      if(point == prevPoint)
      {
        root = point;
        return true;
      }

      // Convergence compares the relative move with half the tolerance. With the default 1e-10,
      // moving from 2 to 2 - 1e-10 gives 1e-10/4 = 2.5e-11, which is below 5e-11.
      change = Math.abs((prevPoint - point) /
        (Math.abs(point) + Math.abs(prevPoint)));
      if(change < tolerance)
      {
        root = point;
        return true;
      }

      // The first overshoot past a bound clamps to that bound; a later one
      // jumps to the opposite bound.
      if(point < this.lowerBound)
      {
        if(lowerBoundHit)
          point = this.upperBound;
        else
          point = this.lowerBound;
        lowerBoundHit = true;
      }
      else if(point > this.upperBound)
      {
        if(upperBoundHit)
          point = this.lowerBound;
        else
          point = this.upperBound;
        upperBoundHit = true;
      }

      iteration ++;
    }

    return false;
  }
}
