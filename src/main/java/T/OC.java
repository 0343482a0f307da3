package T;

/**
 * Public face of a field of a pivot range.
 */
public class OC
{
  final UD field;

  OC(UD field) {
    this.field = field;
  }
}
