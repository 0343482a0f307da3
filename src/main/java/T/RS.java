package T;

/**
 * A data item: the values of a table field summarized with a function, and optionally shown
 * relative to other cells (show data as).
 */
public class RS extends UD
{
  static final int eSum = 0, eCount = 1, eAverage = 2, eMax = 3, eMin = 4, eProduct = 5,
    eCountNums = 6, eStdDev = 7, eStdDevP = 8, eVar = 9, eVarP = 10;
  static final int eNormal = 0, eDifference = 1, ePercent = 2, ePercentDiff = 3, eRunTotal = 4,
    ePercentOfRow = 5, ePercentOfCol = 6, ePercentOfTotal = 7, eIndex = 8;

  CB source;
  int function;
  int showAs;
  int baseField = -1;
  int baseItem = -1;
  Y.JS format;

  RS(TF table, CB source, int function, Y.R_2 name) {
    super(table);
    this.source = source;
    this.function = function;
    this.name = name;
  }

  /**
   * The table field summarized.
   */
  public CB T() {
    return source;
  }

  public boolean isSummary() {
    return true;
  }

  /**
   * Without a name of its own, the function's name and the field's name.
   */
  public Y.R_2 getName() {
    if (name == null)
      return new Y.R_2(table.Z((short)function) + " " + source.getName());
    return name;
  }

  /**
   * The summary of the given records: a calculated field applies its formula to the sums of the
   * fields it names.
   */
  double value(int[] records, int count) {
    BZ field = source.u();
    if (field instanceof ZC)
      return ((ZC)field).formula.value(reference -> aggregate(eSum, reference.field, records, count));
    return aggregate(function, field, records, count);
  }

  /**
   * Count counts the values that are not missing; the other functions take only numbers. Sum,
   * count, product, max and min of nothing are 0; the others are NaN (an error cell).
   */
  static double aggregate(int function, BZ field, int[] records, int count) {
    int n = 0;
    int filled = 0;
    double sum = 0;
    double squares = 0;
    double product = 1;
    double max = Double.NEGATIVE_INFINITY;
    double min = Double.POSITIVE_INFINITY;
    for (int i = 0; i < count; i++) {
      WZ value = field.F(records[i]);
      if (value.kind != WZ.eMissing)
        filled++;
      if (value.kind != WZ.eNumber)
        continue;
      double v = value.C();
      n++;
      sum += v;
      squares += v * v;
      product *= v;
      max = Math.max(max, v);
      min = Math.min(min, v);
    }
    switch (function) {
    case eCount:
      return filled;
    case eCountNums:
      return n;
    case eAverage:
      return n == 0 ? Double.NaN : sum / n;
    case eMax:
      return n == 0 ? 0 : max;
    case eMin:
      return n == 0 ? 0 : min;
    case eProduct:
      return n == 0 ? 0 : product;
    case eVar:
    case eStdDev:
      if (n < 2)
        return Double.NaN;
      double var = (squares - sum * sum / n) / (n - 1);
      return function == eVar ? var : Math.sqrt(var);
    case eVarP:
    case eStdDevP:
      if (n < 1)
        return Double.NaN;
      double varP = (squares - sum * sum / n) / n;
      return function == eVarP ? varP : Math.sqrt(varP);
    default:
      return sum;
    }
  }
}
