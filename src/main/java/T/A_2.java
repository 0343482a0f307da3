package T;

/**
 * Something of a pivot range that has a name: a field, the data field or a data item.
 */
public abstract class A_2
{
  Y.R_2 name;

  public Y.R_2 getName() {
    return name;
  }

  public void setName(Y.R_2 value) {
    name = value;
  }
}
