package util;

// A double passed by reference: the solvers return their values through it.
public class DoubleRef
{
  public double m_value;
}
