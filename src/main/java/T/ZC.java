package T;

/**
 * A calculated cache field. It has no items; its value for a record is its formula over the
 * record's values of the fields it names.
 */
public class ZC extends BZ
{
  OB.Field formula;

  ZC(UZ cache, Y.R_2 name, OB.Field formula) {
    super(cache, name);
    this.formula = formula;
  }

  public OB.Field ZI() {
    return formula;
  }

  public Y.R_2 I(HD nameSource) {
    return getName();
  }

  public Y.R_2 Z(HD nameSource) {
    return formula.I(nameSource, cache.book.getGroup().getBasicLocaleInfo());
  }

  public WZ S(int record) {
    return F(record);
  }

  public WZ F(int record) {
    return new WZ(WZ.eNumber, formula.value(reference -> reference.field.F(record).C()), null);
  }

  public boolean B() {
    return true;
  }

  public boolean T() {
    return false;
  }
}
