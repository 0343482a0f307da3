package T;

/**
 * Public face of an area (rows, columns, pages or data) of a pivot range.
 */
public class Q_2
{
  final V_2 area;

  Q_2(V_2 area) {
    this.area = area;
  }
}
