/*
 * A title label whose text is produced from a DS value that loadValue reads from
 * E().getTitleValue(). getText and isVisible both format that value into I's text buffer through
 * I.formatValue, so a null value gives null text and an invisible title. Text passed to appendText
 * collects in a separate buffer that getText does not read.
 */
package C;

import Y.DS;

public class JF extends MZ {
  DS value;

  private final StringBuffer append = new StringBuffer();

  JF(II_2 source) {
    super(source);
  }

  protected JF(JF source, Y.SI context) {
    super(source, context);
  }

  public Y.KB D(Y.SI context) {
    throw new UnsupportedOperationException();
  }

  public void Z(Y.X_2 t, Y.SI context) {
    super.Z(t, context);
  }
  
  public String getText() {
    return (value != null)
            ? valueToBuffer(I.textBuffer()).toString() : null;
  }

  public boolean isVisible() {
    if (value == null) return false;
    // A non-null value can still be invisible when its formatted text is empty.
    return valueToBuffer(I.textBuffer()).getLength() > 0;
  }

  public Y.NZ valueToBuffer(Y.NZ buffer) {
    return I.formatValue(value, null, buffer);
  }
  
  MZ getParentLabel(){
    return I.m_label;
  }

  void reset() {
    // Only forwards a notification to I; the loaded value is not cleared.
    I.notifyTitleChanged(1536);
  }

  /**
   * Refreshes what the title takes from the data: its value.
   */
  void Z() {
    loadValue();
  }

  void loadValue() {
    value = E().getTitleValue();
  }
  
  public void appendText(String text) {
    append.append(text);
  }
  
  public StringBuffer getBuffer(){
    return append;
  }
}
