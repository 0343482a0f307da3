package T;

/**
 * The pivot range model of a book view (ZZ), reached by its public face UF.
 */
public class WF
{
  final com.selnotia.ss.ZZ view;
  private UF api;

  public WF(com.selnotia.ss.ZZ view) {
    this.view = view;
  }

  public UF getAPI() {
    if (api == null)
      api = new UF(this);
    return api;
  }
}
