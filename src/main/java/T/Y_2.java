package T;

/**
 * The auto-format of a pivot range: classic (0), reports 1 to 10, tables 11 to 20 or none (21),
 * with the print title options. Formats other than classic and none bring format rules for the
 * field buttons and the total lines.
 */
public class Y_2
{
  final TF table;
  private short code;
  private boolean fieldPrintTitles;
  private boolean itemPrintTitles;
  String caption;
  private AS buttons;
  private AS totals;
  private AS range;

  Y_2(TF table) {
    this.table = table;
  }

  public short F() {
    return code;
  }

  public void I(short code) {
    this.code = code;
    buttons = null;
    totals = null;
    range = null;
  }

  /**
   * Back to classic, the format without auto-formatting.
   */
  public void J() {
    I((short)0);
  }

  public boolean isClassic() {
    return code == 0;
  }

  /**
   * True for the report formats, which indent all fields in the rows.
   */
  public boolean E() {
    return (code >= 1) && (code <= 10);
  }

  /**
   * True for the table formats.
   */
  public boolean A() {
    return (code >= 11) && (code <= 20);
  }

  /**
   * Report formats put their fields in outline form.
   */
  public boolean I() {
    return E();
  }

  /**
   * Report formats leave a blank line after each item.
   */
  public boolean Z() {
    return E();
  }

  public boolean B() {
    return fieldPrintTitles;
  }

  public void I(boolean value) {
    fieldPrintTitles = value;
  }

  public boolean D() {
    return itemPrintTitles;
  }

  public void Z(boolean value) {
    itemPrintTitles = value;
  }

  /**
   * The data caption the format brings, or null.
   */
  public String G() {
    return caption;
  }

  private AS rules(int kind, boolean bold, boolean italic) {
    AS rules = new AS();
    VJ rule = new VJ(table, kind);
    HB format = new HB(table);
    format.setIsFontStyleDefined(true);
    format.setIsFontBoldDefined(true);
    format.setIsFontBold(bold);
    format.setIsFontItalicDefined(true);
    format.setIsFontItalic(italic);
    format.setData(rule);
    rule.setData(format);
    rules.I(rule);
    return rules;
  }

  /**
   * Rules of the whole range: a plain font, so the button and total rules stand out; null for
   * classic and none.
   */
  public AS K() {
    if (!E() && !A())
      return null;
    if (range == null)
      range = rules(VJ.eRange, false, false);
    return range;
  }

  /**
   * Rules of the field buttons and the caption: bold.
   */
  public AS H() {
    if (!E() && !A())
      return null;
    if (buttons == null)
      buttons = rules(VJ.eButtons, true, false);
    return buttons;
  }

  /**
   * Rules of the total lines: bold, and italic in the report formats.
   */
  public AS L() {
    if (!E() && !A())
      return null;
    if (totals == null)
      totals = rules(VJ.eTotals, true, E());
    return totals;
  }

  public void copy(Y_2 other, Y.SI copyInfo) {
    I(other.code);
    fieldPrintTitles = other.fieldPrintTitles;
    itemPrintTitles = other.itemPrintTitles;
    caption = other.caption;
  }
}
