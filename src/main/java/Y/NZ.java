package Y;

/**
 * A buffer that receives formatted text (see DS.getFormattedText and JS.format).
 */
public class NZ extends R_2 {
    public NZ() {
    }
}
