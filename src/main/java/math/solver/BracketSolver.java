/*
 * Holds the state that one-dimensional root solvers share: a search range, a tolerance, the
 * nearest points seen with positive and with negative function values, and the found root.
 * Subclasses supply evaluate and getStep. updateBracket records each sample, and numericDerivative
 * estimates slopes.
 */
package math.solver;

import util.DoubleRef;

public abstract class BracketSolver
{
  protected double lowerBound;
  protected double upperBound;
  protected double tolerance;
  protected boolean hasPositive;
  protected double positivePoint;
  protected double positiveValue;
  protected boolean hasNegative;
  protected double negativePoint;
  protected double negativeValue;
  protected double root;
  private DoubleRef m_value = new DoubleRef();

  /**
   * Returns true only for an exactly zero value, storing point as root. Otherwise it updates the
   * cached point of value's sign and returns false.
   */
  protected boolean updateBracket(double point, double value)
  {
    if(value > 0.0)
    {
      if(hasPositive)
      {
        // Once both signs are known, a new positive point replaces the old one only if it is
        // closer to the negative point, which narrows the bracket.
        if(hasNegative)
        {
// Should we replace the cached positive value?

          if(Math.abs(point - negativePoint) <
              Math.abs(positivePoint - negativePoint))
          {
            positivePoint = point;
            positiveValue = value;
          }
        }
// Should we replace the cached positive value?
        else if(value < positiveValue)
        {
          // With no negative point yet, the value nearest zero is kept; for example, 0.5 replaces
          // 2.0.
          positivePoint = point;
          positiveValue = value;
        }
      }
      else
      {
        positivePoint = point;
        positiveValue = value;
        hasPositive = true;
      }

      return false;
    }

    if(value < 0.0)
    {
      if(hasNegative)
      {
        if(hasPositive)
        {
// Should we replace the cached negative value?

          if(Math.abs(point - positivePoint) <
              Math.abs(positivePoint - negativePoint))
          {
            negativePoint = point;
            negativeValue = value;
          }
        }
// Should we replace the cached negative value?
        else if(-value < -negativeValue)
        {
          // Negating both sides keeps the negative value nearest zero; for example, -0.5 replaces
          // -3.0.
          negativePoint = point;
          negativeValue = value;
        }
      }
      else
      {
        negativePoint = point;
        negativeValue = value;
        hasNegative = true;
      }

      return false;
    }

// We found a root!

    root = point;
    return true;
  }

  protected double getStep(double point)
  {
    return Double.NaN;
  }

  /**
   * Takes a central difference over point ± step. A side outside the range is pinned to point,
   * which makes the difference one-sided. Fails if both sides are pinned, if either evaluation
   * fails, or if the quotient is infinite.
   */
  protected boolean numericDerivative(double point, DoubleRef derivative)
  {
    double step = getStep(point);

    double x1 = point - step;
    if(x1 < lowerBound)
      x1 = point;

    double x2 = point + step;
    if(x2 > upperBound)
      x2 = point;

    if(x1 == x2)
      return false;

    if(!evaluate(x1, m_value))
      return false;

    // y1 is copied out because m_value is reused for the second evaluation.
    double y1 = m_value.m_value;
    if(!evaluate(x2, m_value))
      return false;

    derivative.m_value = (m_value.m_value - y1) / (x2 - x1);
    return !Double.isInfinite(derivative.m_value);
  }

  protected abstract boolean evaluate(double point, DoubleRef value);

  protected void reset()
  {
    hasNegative = false;
    hasPositive = false;
    lowerBound = -1.0e10;
    upperBound = 1.0e10;
    tolerance = 1.0e-10;
  }
}
