package T;

/**
 * Public face of the pivot range model of a book view (WF).
 */
public class UF
{
  final WF model;

  UF(WF model) {
    this.model = model;
  }
}
