package T;

/**
 * Listens to the drop-down of a field button of a pivot range area.
 */
public class CC extends com.selnotia.ss.BB
{
  final V_2 area;
  final UD field;

  CC(V_2 area, UD field) {
    this.area = area;
    this.field = field;
  }
}
