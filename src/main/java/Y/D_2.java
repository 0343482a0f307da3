package Y;

/**
 * Thrown when the change is not allowed on this object.
 */
public class D_2 extends SF {
    public D_2() {
    }
}
