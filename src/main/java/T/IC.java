package T;

/**
 * A calculated item of a cache field; its value comes from the formula of its entry.
 */
public class IC extends WZ
{
  final OB entry;

  IC(OB entry, String name) {
    super(eText, 0, name);
    this.entry = entry;
  }

  public boolean isCalculated() {
    return true;
  }
}
