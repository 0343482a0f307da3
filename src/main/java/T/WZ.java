package T;

/**
 * A shared item of a cache field: a number, text, logical, error or missing value. Its legacy new
 * index is its position in the field's item list.
 */
public class WZ
{
  static final byte eMissing = 0;
  static final byte eNumber = 1;
  static final byte eText = 2;
  static final byte eLogical = 3;
  static final byte eError = 4;

  final byte kind;
  final double number;
  final String text;
  private int newIndex;
  private boolean unused;

  WZ(byte kind, double number, String text) {
    this.kind = kind;
    this.number = number;
    this.text = text;
  }

  /**
   * The numeric value: the number, 1 or 0 for a logical, the serial for a date.
   */
  public double C() {
    return number;
  }

  public Y.R_2 getValueAsCharBuffer(Y.IC group) {
    return new Y.R_2(toString());
  }

  public String toString() {
    switch (kind) {
    case eNumber:
      return numberText(number);
    case eLogical:
      return number != 0 ? "TRUE" : "FALSE";
    case eMissing:
      return "";
    default:
      return text;
    }
  }

  static String numberText(double value) {
    long whole = (long)value;
    return whole == value ? Long.toString(whole) : Double.toString(value);
  }

  public int getLegacyNewIndex() {
    return newIndex;
  }

  void setLegacyNewIndex(int index) {
    newIndex = index;
    unused = false;
  }

  public boolean isCalculated() {
    return false;
  }

  public boolean isUnusedIndexFlag() {
    return unused;
  }

  void setUnused() {
    unused = true;
  }

  /**
   * Sort order: numbers and dates, texts ignoring case, logicals, errors, missing values last.
   */
  int compareTo(WZ other) {
    if (kind != other.kind) {
      if (kind == eMissing)
        return 1;
      if (other.kind == eMissing)
        return -1;
      return kind - other.kind;
    }
    if (kind == eText || kind == eError)
      return text.compareToIgnoreCase(other.text);
    return Double.compare(number, other.number);
  }

  /**
   * Key of the value for lookups while a field's items are gathered.
   */
  String key() {
    return kind == eText || kind == eError ? kind + text.toLowerCase() : kind + numberText(number);
  }

  static WZ fromCell(Y.DS value, Y.IC group) {
    if (value == null || value.isEmpty())
      return new WZ(eMissing, 0, null);
    if (value.isNumber())
      return new WZ(eNumber, value.getNumber(), null);
    if (value.isLogical())
      return new WZ(eLogical, value.getLogical() ? 1 : 0, null);
    Y.R_2 buffer = new Y.R_2();
    value.getText(buffer, group);
    return new WZ(value.isError() ? eError : eText, 0, buffer.toString());
  }
}
